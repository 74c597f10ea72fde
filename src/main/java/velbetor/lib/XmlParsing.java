/*
 * Builds an in-memory tree of XmlData nodes from pull-parser events delivered to start, text and
 * end in document order. start creates the node for each element and copies its tag and
 * attributes. text stores the element's character data. end links finished nodes into xmlData or
 * steps back up to the parent. depthSizeArray counts the nodes linked at each depth, so the path
 * from the root to the current parent can be rebuilt by taking the latest child at every level. A
 * node is linked either when its first child starts or when it ends with no children.
 */
package velbetor.lib;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParsing extends XmlDataParser {
    /**
     * Gates all debug logging in this class; while false, no MyLogger calls are made.
     */
    private static boolean isDebug = false;
    
    private XmlData xmlData;
    public XmlData getXmlData()
    {
    	return xmlData;
    }
    
    int preview_depth = 0;
    /**
     * dataNode is the node whose tag, attributes and text are being filled; start moves it down or
     * sideways, and end moves it back up to its parent.
     */
    XmlData.DataNode dataNode, parentNode;

    /**
     * Entry k counts the nodes at depth k+1 linked under the current path, so count-1 is the index
     * of the latest one. The list's size equals the depth of the deepest level opened so far; end
     * removes an entry when that level closes.
     */
    ArrayList<Integer> depthSizeArray = new ArrayList<Integer>();
    
    public XmlParsing(){
    	xmlData = new XmlData();
    }
    
    public XmlParsing(int timeout)
    {
    	setReadTimeout(timeout);
    	xmlData = new XmlData();
    }

	@Override
	public void init(XmlPullParser xpp) {
	}

	@Override
	public int checkTag(XmlPullParser xpp) {
		return 0;
	};    
    
	@Override
	public void start(XmlPullParser xpp) {
		if(isDebug)MyLogger.log("[start] tag(" + xpp.getName() + "), depth: " + xpp.getDepth() + 
			", depthArray size: " + depthSizeArray.size() + ", attrs: " + xpp.getAttributeCount());
		
		int depth = xpp.getDepth();
		
		// A deeper element has started, so the node still in dataNode is its parent. That parent
		// is linked into the tree now, before the child node is created under it.
		if(depth > depthSizeArray.size()){	//new depth
			if(dataNode != null){
				if(depth == 2){
					xmlData.nodeRoot = dataNode;							
				}else if(depth == 3){
					if(xmlData.nodeRoot.nodeChildren == null) xmlData.nodeRoot.nodeChildren = xmlData.new DataNodes();
					xmlData.nodeRoot.nodeChildren.indexAdd(dataNode);
				}else if(depth >=4 ){
					XmlData.DataNode e = xmlData.nodeRoot;
					
					// Walks from the root through the latest child at each level down to the
					// grandparent of the new element. For a start at depth 4 this is one step:
					// root's child at index depthSizeArray[1]-1.
					for(int i=2; i < depth-1; i++){
						e = e.nodeChildren.get(depthSizeArray.get(i-1)-1);
					}
					if(e.nodeChildren == null) e.nodeChildren = xmlData.new DataNodes();
					e.nodeChildren.indexAdd(dataNode);
				}
				
				// Records that one more node at depth-1 is now linked, so later walks pick it as
				// the latest at that level.
				depthSizeArray.set(depth-2, depthSizeArray.get(depth-2)+1);
			}
			if(isDebug)MyLogger.log("new childNode");
			dataNode = xmlData.new DataNode(dataNode);
			dataNode.depath = depth;
			depthSizeArray.add(0);
		}else if(depth == depthSizeArray.size()){
			if(isDebug)MyLogger.log("new sibling (" + dataNode.parentNode.tag + ")");
			dataNode = xmlData.new DataNode(dataNode.parentNode);	//add sibling
			dataNode.depath = depth;			
		}else if(depth == depthSizeArray.size()-1){
			if(isDebug)MyLogger.log("new parent sibling");
			dataNode = xmlData.new DataNode(dataNode.parentNode.parentNode);
			dataNode.depath = depth;
		}
		

		dataNode.tag = xpp.getName();
		if(xpp.getAttributeCount() > 0){
			for(int i = 0; i < xpp.getAttributeCount(); i++){
				dataNode.appendAttr(xmlData.new Attribute(xpp.getAttributeName(i), xpp.getAttributeValue(i)));
			}
		}
	}
	
	@Override
	public void text(XmlPullParser xpp) {
		try {			
			if(isDebug)MyLogger.log("[text] tag(" + dataNode.tag + "), data(" + xpp.getText() + ") isWhitespace: " + xpp.isWhitespace());

			// Text is stored unless it is whitespace-only and null or empty. A later text event
			// for the same node replaces the earlier value.
			if(!xpp.isWhitespace() || (xpp.isWhitespace() && xpp.getText() != null && xpp.getText().length() > 0)){
				dataNode.data = new String(xpp.getText());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}						
	}

	@Override
	public void end(XmlPullParser xpp) {
		if(isDebug)MyLogger.log("[end] tag(" + xpp.getName() + "), depth: " + xpp.getDepth() + ", depthArray size: " + 
			depthSizeArray.size() + ", attrs: " + xpp.getAttributeCount());
		int depth = xpp.getDepth();
		
		// Closing an element that has no open children: it is linked under the latest node of each
		// shallower level. At depth 1 it becomes the root itself.
		if(depth == depthSizeArray.size()){
			if(depth == 1){
				xmlData.nodeRoot = dataNode; 
			}else if(depth == 2){
				if(xmlData.nodeRoot.nodeChildren == null) xmlData.nodeRoot.nodeChildren = xmlData.new DataNodes();
				xmlData.nodeRoot.nodeChildren.indexAdd(dataNode);
			}else if(depth >= 3){
				XmlData.DataNode e = xmlData.nodeRoot;			
				for(int i=2; i < depth; i++){
					e = e.getNodeChildren().get(depthSizeArray.get(i-1)-1);
				}
				if(e.nodeChildren == null) e.nodeChildren = xmlData.new DataNodes();
				e.nodeChildren.indexAdd(dataNode);	
			}

			depthSizeArray.set(depth-1, depthSizeArray.get(depth-1)+1);
		}else if(depth == depthSizeArray.size()-1){
			if(isDebug)MyLogger.log("depth(" + depth + ") backward");
			if(dataNode.parentNode != null) dataNode = dataNode.parentNode;
			
			depthSizeArray.remove(depth);
		}
		
	}

}
