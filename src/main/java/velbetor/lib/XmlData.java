/*
 * Holds a parsed XML document as an in-memory tree and answers dotted path queries against it.
 * Each DataNode keeps its tag, text, attributes, parent and depth, an ordered child list
 * (DataNodes), and an index (keyDuplicatableMap) from each child tag to the positions of the
 * children carrying it. The list and the index must change together, which is why children are
 * added and removed through appendChildNode, removeChildNode, indexAdd and indexRemove. Queries
 * use segments like "tag{n}" joined by "."; XmlData matches the first segment against the root tag
 * and hands the rest to the root node, which resolves one segment per level.
 */
package velbetor.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class XmlData
{
	private String rule = null;

	/**
	 * Root of the tree, created without a parent so its depth is 1; clear() sets it to null.
	 */
	public DataNode nodeRoot = null ;

	public XmlData ()
	{
		nodeRoot = new DataNode(null);
	}

	/**
	 * A null or empty name leaves the root tag empty, and the first segment of every query must
	 * match that tag.
	 */
	public XmlData(String root_name)
	{
		nodeRoot = new DataNode(null);
		if (root_name != null && root_name.length() > 0)
			nodeRoot.tag = root_name;
	}

	/**
	 * One element of the tree. mapChildren maps each child tag to that tag's positions in
	 * nodeChildren, in insertion order. Both stay null until the first child is appended, and
	 * isEndNode relies on nodeChildren being null.
	 */
	public class DataNode
	{
		public String tag;
		public String data;
		public HashMap <String, Attribute> attributes;

		/**
		 * Depth is 1 for a node without a parent and the parent's depth plus one otherwise;
		 * printData uses it as the indent width.
		 */
		public int depath = 0;
		public DataNode parentNode = null;
		public DataNodes nodeChildren;
		public keyDuplicatableMap mapChildren;
		private String rule = null;

		/**
		 * Sets only the parent link and the depth; the node is not added to the parent's children,
		 * so appendChildNode is still needed before queries can reach it.
		 */
		public DataNode(DataNode parent)
		{
			tag = new String();
			//create a reference node
			if (parent != null)
			{
				parentNode = parent ;
				this.depath = parent.getDepath() + 1;
			}
			else
			{
				this.depath = 1;
			}
		}
		public DataNode(DataNode parent, String _tag)
		{
			tag = _tag;
			//create a reference node
			if (parent != null)
			{
				parentNode = parent;
				this.depath = parent.getDepath() + 1;
			}
			else
			{
				this.depath = 1;
			}
		}

		/**
		 * Logs this node on one line, then each child in order, depth first. The caller is logged
		 * unless the recorded caller mentions both printData() and this class's name, so the
		 * recursive calls do not log it again.
		 */
		public void printData ()
		{
			if (!MyLogger.getCallBy().contains("printData()") || !MyLogger.getCallBy().contains(this.getClass().getSimpleName ()))
				MyLogger.log(MyLogger.getCallBy());

			StringBuilder sb = new StringBuilder ();
			// The indent is depath zeros: a node at depth 3 formats 0 with "%03d", giving "000".
			String indent = String.format("%0" + depath + "d", 0);
			sb.append (indent);

			if (tag != null || data != null || attributes != null)
				sb.append ("[");

			if (tag != null && tag.length() > 0)
				sb.append (tag);
			if (this.data != null)
				sb.append (", " + data);

			if (this.attributes != null)
			{
				Set <String> keySet = this.attributes.keySet();
				sb.append (", " + attributes.size() + " attrs:{ ");
				for (String key : keySet)
				{
					sb.append (key + "(" + attributes.get(key).value + "),");
				}
				sb.append (" }");
			}
			if (nodeChildren != null)
				sb.append (", " + nodeChildren.size() + " children");

			if (tag != null || data != null || attributes != null)
				sb.append ("]");

			// The last child of its parent, and any node without a parent, is marked with "|_".
			if (this.isLastSibling())
				sb.append ("|_");

			MyLogger.log(sb.toString());

			if (nodeChildren != null)
			{
				for (DataNode childNode : nodeChildren)
					childNode.printData ();
			}
		}

		/**
		 * Empties this node and all its descendants, recursively, dropping the children, the tag
		 * index and the attributes; the node keeps its parent link and depth.
		 */
		public void clear ()
		{
			tag = null;
			data = null;
			if (nodeChildren != null)
			{
				for (DataNode childNode : nodeChildren)
					childNode.clear ();
				nodeChildren = null;
				if (mapChildren != null)
					mapChildren.clear();
			}
			if (attributes != null)
			{
				attributes.clear();
				attributes = null;
			}
		}

		public boolean haveAttributeNamed(String attr_name)
		{
			if (attr_name != null && attr_name.length() > 0)
				if (this.attributes != null && this.attributes.containsKey(attr_name))
					return true;

			return false;
		}
		public String getAttributeValue(String attr_name)
		{
			if (this.haveAttributeNamed(attr_name))
				return this.attributes.get(attr_name).value;

			return null;
		}
		/**
		 * Resolves one path segment and recurses on the rest. "item" returns every child tagged
		 * item, in child order; "item{1}" returns only the second; "item.sub" descends into the
		 * first item (or into the indexed one for "item{1}.sub") and returns its matches. A null,
		 * unmatched or malformed segment (a "{" with no later "}") gives an empty list, and a
		 * non-numeric index throws NumberFormatException.
		 */
		public DataNodes getNodeChildrenByTag(String node_tag)
		{
			DataNodes result = new DataNodes ();
			if (node_tag == null)
				return result;

			String tag =null;
			String[] detailRule = null;
			int index =0;

			// The path is split at the first dot only: "a.b.c" becomes "a" and "b.c", and the
			// recursive call resolves the remainder.
			if (node_tag.contains ("."))
			{
				detailRule = new String[2] ;
				detailRule[0] = node_tag.substring(0, node_tag.indexOf("."));
				detailRule[1] = node_tag.substring(node_tag.indexOf(".") + 1);

				node_tag = detailRule[0];
			}

			if (node_tag != null)
			{
				if (!node_tag.contains("{"))
				{
					tag = node_tag;
				}
				else if (node_tag.contains("{") &&
						node_tag.contains("}") && node_tag.indexOf("}") > node_tag.indexOf("{"))
				{
					tag = node_tag.substring(0, node_tag.indexOf("{"));
					index = Integer.parseInt(node_tag.substring(node_tag.indexOf("{") + 1, node_tag.indexOf("}")));
				}
			}

			// haveNodeChildNamed receives only the first segment here, so it checks that the tag
			// and index exist before the index list is read.
			if (tag != null && haveNodeChildNamed(node_tag))
			{
					// Example: children a(0), b(1), a(2) give the index a -> [0, 2], so "a{1}"
					// selects position 2.
					DataNode nodeChildrenIndexed = this.nodeChildren.get(this.mapChildren.get(tag).get(index));

					if (detailRule != null && detailRule.length > 1)
						result = nodeChildrenIndexed.getNodeChildrenByTag(detailRule[1]);
					else if (!node_tag.contains("{"))
					{
						for ( Integer i : this.mapChildren.get(tag))
						{
							result.add(this.nodeChildren.get(i));
						}
					}
					else
						result.add(nodeChildrenIndexed);
			}

			return result;
		}
		public DataNodes getNodeChildren()
		{
			return this.nodeChildren;
		}
		/**
		 * Parses segments the same way as getNodeChildrenByTag but checks the whole path: at each
		 * level the segment's tag must be present, and its index must be below the number of
		 * children carrying that tag.
		 */
		public boolean haveNodeChildNamed(String node_tag)
		{
			if (node_tag == null)
				return false;

			String tag =null;
			String[] detailRule = null;
			int index =0;

			if (node_tag.contains ("."))
			{
				detailRule = new String[2] ;
				detailRule[0] = node_tag.substring(0, node_tag.indexOf("."));
				detailRule[1] = node_tag.substring(node_tag.indexOf(".") + 1);

				node_tag = detailRule[0];
			}

			if (node_tag != null)
			{
				if (!node_tag.contains("{"))
				{
					tag = node_tag;
				}
				else if (node_tag.contains("{") &&
						node_tag.contains("}") && node_tag.indexOf("}") > node_tag.indexOf("{"))
				{
					tag = node_tag.substring(0, node_tag.indexOf("{"));
					index = Integer.parseInt(node_tag.substring(node_tag.indexOf("{") + 1, node_tag.indexOf("}")));
				}
			}

			if (tag != null && nodeChildren != null && mapChildren != null && mapChildren.containsKey(tag)
					&& index < mapChildren.get(tag).size())
			{
				if (detailRule != null && detailRule.length > 1)
					return nodeChildren.get(mapChildren.get(tag).get(index)).haveNodeChildNamed(detailRule[1]);
				else
					return true;
			}

			return false;
		}

		/**
		 * An index of 0 or less means the first match. The brace suffix is added to the end of the
		 * whole path, so ("a.b", 2) becomes "a.b{2}" and selects the third b under the first a.
		 */
		public DataNode getNodeChildByTag(String node_tag, int index)
		{
			if (index > 0)
				return getNodeChildByTag(node_tag + "{" + String.valueOf (index) + "}");
			else
				return getNodeChildByTag(node_tag);
		}

		/**
		 * Returns the single node the path names, taking the first match for any segment without
		 * an index. Returns null when any segment is missing or malformed.
		 */
		public DataNode getNodeChildByTag(String node_tag)
		{
			if (node_tag == null)
				return null;

			String[] detailRule = null;

			if (node_tag.contains ("."))
			{
				detailRule = new String[2] ;
				detailRule[0] = node_tag.substring(0, node_tag.indexOf("."));
				detailRule[1] = node_tag.substring(node_tag.indexOf(".") + 1);

				node_tag = detailRule[0];
			}

			String tag =null;
			int index =0;
			if (node_tag != null)
			{
				if (!node_tag.contains("{"))
				{
					tag = node_tag;
				}
				else if (node_tag.contains("{") &&
						node_tag.contains("}") && node_tag.indexOf("}") > node_tag.indexOf("{"))
				{
					tag = node_tag.substring(0, node_tag.indexOf("{"));
					index = Integer.parseInt(node_tag.substring(node_tag.indexOf("{") + 1, node_tag.indexOf("}")));
				}
			}


			if (tag != null && this.haveNodeChildNamed(node_tag))
			{
				DataNode result = this.nodeChildren.get(this.mapChildren.get(tag).get(index));

				if (detailRule != null && detailRule.length > 1)
					return result.getNodeChildByTag(detailRule[1]);
				else
					return result;
			}
			else
				return null;
		}

		public String getDataOfNodeByTag(String node_tag)
		{
			DataNode dn = getNodeChildByTag (node_tag);

			if (dn != null)
				return dn.data;
			else
				return null;
		}

		/**
		 * Returns null both when the node is missing and when it lacks the attribute.
		 */
		public String getAttrValueOfNodeByTag(String node_tag, String attr_name)
		{
			DataNode dn = getNodeChildByTag (node_tag);

			if (dn != null && dn.haveAttributeNamed(attr_name))
				return dn.getAttributeValue(attr_name);
			else
				return null;
		}

		/**
		 * DataNode declares no equals, so this compares identity with the parent's last child.
		 */
		public boolean isLastSibling()
		{
			if (this.parentNode == null)
				return true;

			if (this.parentNode != null && this.parentNode.nodeChildren != null)
			{
				int indexLast = this.parentNode.nodeChildren.size() - 1;
				if (indexLast >= 0)
					if (this.parentNode.nodeChildren.get(indexLast).equals(this))
						return true;
			}

			return false;
		}

		/**
		 * True for a node without a parent, and also for any node whose tag equals the tree root's
		 * tag.
		 */
		public boolean isRoot()
		{
			if (this.parentNode == null)
				return true;
			if (nodeRoot != null && tag.equals(nodeRoot.tag))
				return true;

			return false;
		}

		/**
		 * Returns the index's own key set, so removing keys from it changes the index. Returns
		 * null when the node never had children.
		 */
		public Set <String> getChildrenTagSet()
		{
			if (mapChildren != null)
				return mapChildren.keySet();
			else
				return null;
		}

		/**
		 * Filters a string value: null and the literal "(null)" give null. Otherwise the value is
		 * returned when checkstr is null or equal to it. For val "on", checkstr null gives "on",
		 * "on" gives "on" and "off" gives null.
		 */
		private String getCheckedVal(String val, String checkstr)
		{
			if (val != null && !val.equals("(null)"))
			{
				if (checkstr == null)
					return val;

				if (checkstr.equals(val))
					return val;
			}

			return null;
		}

		public String getCheckedData(String checkstr)
		{
			return getCheckedVal (data, checkstr);
		}
		public String getCheckedData()
		{
			return getCheckedVal (data, null);
		}

		public String getCheckedAttributeValue(String attr_name, String checkstr)
		{
			return getCheckedVal (getAttributeValue(attr_name), checkstr) ;
		}
		public int getDepath ()
		{
			return depath;
		}

		/**
		 * Only a node that never received a child counts as an end node; a node whose children
		 * were all removed keeps an empty list, so this returns false.
		 */
		public boolean isEndNode()
		{
			return nodeChildren == null ? true : false;
		}
		/**
		 * The parent link must be set before indexAdd, which reads it to find the index to update.
		 * The list is created first so indexAdd can record the list's current size as the new
		 * child's position.
		 */
		public void appendChildNode(DataNode new_child)
		{
			if (new_child != null)
			{
				new_child.parentNode = this;
				new_child.depath = this.getDepath() + 1;
				if (nodeChildren == null)
					nodeChildren = new DataNodes();

				nodeChildren.indexAdd(new_child);
			}
		}
		/**
		 * Only removes a node whose parent link is this node; the removed node keeps that link.
		 */
		public void removeChildNode(DataNode tobeRemoved)
		{
			if (tobeRemoved != null && tobeRemoved.parentNode == this)
			{
				int intRemoved = nodeChildren.indexOf(tobeRemoved);
				nodeChildren.indexRemove(intRemoved);
			}
		}
		public void removeChildNode(int intRemoved)
		{
			if (intRemoved >= 0 && intRemoved < nodeChildren.size())
			{
				nodeChildren.indexRemove(intRemoved);
			}
		}
		/**
		 * The attribute map is created lazily. An attribute with a null name is logged and
		 * dropped, and one whose name already exists replaces the old entry.
		 */
		public void appendAttr(Attribute newAttr)
		{
			if (newAttr != null)
			{
				if (this.attributes == null)
					this.attributes = newAttributes();

				if (newAttr.name != null)
					this.attributes.put(newAttr.name, newAttr);
				else
					MyLogger.log(MyLogger.mlgWARN, "Attibute must have 'name' as a key to append. The Attribute discard.");
			}
		}
		/**
		 * Removes the entry under name, then adds newAttr under its own name, so a different name
		 * renames the attribute and a null newAttr only deletes.
		 */
		public void modifyAttr(String name, Attribute newAttr)
		{
			this.removeAttr(name);
			appendAttr(newAttr);
		}
		public void removeAttr(String name)
		{
			if (name != null && this.attributes != null)
			{
				if (this.attributes.containsKey(name))
					this.attributes.remove(name);
			}
		}
	}

	/**
	 * Child list that keeps the parent's tag index in step with each add and remove.
	 */
	public class DataNodes extends ArrayList <DataNode>
	{
		/**
		 * Records the list's size before the add as the new node's position, and the put-then-add
		 * order makes the index match: with two children, a new child gets position 2. This
		 * assumes the list is newDn.parentNode.nodeChildren.
		 */
		public boolean indexAdd (DataNode newDn)
		{
			if (newDn.parentNode != null)
			{
				if (newDn.parentNode.mapChildren == null)
					newDn.parentNode.mapChildren = new keyDuplicatableMap();
				newDn.parentNode.mapChildren.put(newDn.tag, newDn.parentNode.nodeChildren.size());
			}
			return super.add(newDn);
		}

		/**
		 * Updates the index before removing, so later positions under every tag shift down by one
		 * together with the list.
		 */
		public DataNode indexRemove (int index)
		{
			DataNode dn = this.get(index);
			if (dn.parentNode != null)
				dn.parentNode.mapChildren.indexRemove(dn.tag, index);

			return (DataNode) super.remove(index);
		}
	}

	/**
	 * Multimap from tag to child positions. The methods shown here read and write only the inner
	 * map m.
	 */
	public class keyDuplicatableMap extends HashMap <String,ArrayList <Integer>>
	{
		public HashMap <String, ArrayList <Integer>> m = new HashMap <String, ArrayList<Integer>>();

		/**
		 * Appends the position to the key's list, so repeated tags keep their positions in
		 * insertion order.
		 */
		public void put(String key, Integer value)
		{
			if (m.containsKey(key))
			{
				m.get(key).add(value);
			}
			else
			{
				ArrayList <Integer> indexes = new ArrayList<Integer>();
				indexes.add(value);
				m.put(key, indexes);
			}

		}

		public ArrayList <Integer> get(String key)
		{
			return m.get(key);
		}

		// The indexes live in m, so clearing empties m.
		public void clear()
		{
			m.clear();
		}

		/**
		 * Returns the index-th position for key, or null when the key is absent or has fewer
		 * entries.
		 */
		public Integer get(String key, int index)
		{
			if (m.containsKey(key) && m.get(key).size() - 1 >= index)
				return m.get(key).get(index);
			else
				return null;
		}

		public int size()
		{
			return this.m.size();
		}

		public boolean containsKey(String tag)
		{
			return m.containsKey(tag);
		}

		public Set <String> keySet()
		{
			return m.keySet();
		}

		/**
		 * Removes position index from the key's list and drops the key if its list becomes empty,
		 * then decrements every larger position under every key. Example: a -> [0, 2] and b ->
		 * [1]; removing b at 1 drops b and turns a into [0, 1]. Nothing changes when the key is
		 * absent, and the result tells whether the position was found.
		 */
		public boolean indexRemove(String key, int index)
		{
			boolean removed = false;

			if (m.containsKey(key))
			{
				ArrayList <Integer> indexes = m.get(key);
				for (int i = 0; i < indexes.size(); i++)
				{
					if (indexes.get(i).equals(index))
					{
						m.get(key).remove(i);

						if (m.get(key).size() <= 0)
							m.remove(key);
						removed = true;
						break;
					}
				}

				//reset remained indexes which are bigger then "index", are less 1
				Iterator <String> pairs = m.keySet().iterator();
				while (pairs.hasNext())
				{
					String k = pairs.next();

					ArrayList <Integer> iv = m.get(k);
					if (iv.size() > 0)
					{
						for (int i = 0; i < iv.size(); i++)
						{
							int num = iv.get(i);
							if (num > index)
								iv.set(i, --num);
						}

						m.put(k, iv);
					}
				}
			}

			return removed;
		}
	}

	/**
	 * Name-value pair, stored in a node's attribute map under its name.
	 */
	public class Attribute
	{
		public String name;
		public String value;

		public Attribute (String attr_name, String val)
		{
			name = attr_name;
			value = val;
		}

		public Attribute ()
		{
			name = new String ();
			value = new String ();
		}

		public void clear()
		{
			name = null;
			value = null;
		}

		public void printData()
		{
			MyLogger.log(name + "=" + value);
		}
	}

	/**
	 * Logs the caller, then the whole tree from the root down.
	 */
	public void printData ()
	{
		MyLogger.log(MyLogger.getCallBy());
		if (nodeRoot != null)
			nodeRoot.printData();
	}

	/**
	 * Clears the tree and drops the root, so the instance holds no tree afterwards.
	 */
	public void clear ()
	{
		if (nodeRoot != null)
		{
			nodeRoot.clear();
			nodeRoot = null;
		}
	}

	public HashMap <String, Attribute> newAttributes()
	{
		return new HashMap <String, Attribute>();
	}

	/**
	 * Checks a path whose first segment names the root. A "{n}" on that segment only logs a
	 * warning, because the root is matched by tag alone. The root's haveNodeChildNamed checks the
	 * rest of the path.
	 */
	public boolean haveNode(String node_path)
	{
		if (node_path == null)
			return false;

		String tag =null;
		String[] detailRule = null;
		int index =0;

		if (node_path.contains ("."))
		{
			detailRule = new String[2] ;
			detailRule[0] = node_path.substring(0, node_path.indexOf("."));
			detailRule[1] = node_path.substring(node_path.indexOf(".") + 1);

			node_path = detailRule[0];
		}

		if (node_path != null)
		{
			if (!node_path.contains("{"))
			{
				tag = node_path;
			}
			else if (node_path.contains("{") &&
					node_path.contains("}") && node_path.indexOf("}") > node_path.indexOf("{"))
			{
				MyLogger.log(MyLogger.mlgWARN, "A Valid Xml should has only one root, check the query rule call @ " + MyLogger.getCallBy());
				tag = node_path.substring(0, node_path.indexOf("{"));
				index = Integer.parseInt(node_path.substring(node_path.indexOf("{") + 1, node_path.indexOf("}")));
			}
		}

		if (tag != null && tag.equals(this.nodeRoot.tag))
		{
			if (detailRule != null && detailRule.length > 1)
				return this.nodeRoot.haveNodeChildNamed(detailRule[1]);
			else
				return true;
		}

		return false;

	}

	/**
	 * Returns the root for a one-segment path. Otherwise it returns the node that the rest of the
	 * path names under the root, or null. Example: with root "feed", "feed.entry{1}.title" gives
	 * the title of the second entry.
	 */
	public DataNode queryNode(String node_path)
	{
		if (node_path == null)
			return null;

		String[] detailRule = null;

		if (node_path.contains ("."))
		{
			detailRule = new String[2] ;
			detailRule[0] = node_path.substring(0, node_path.indexOf("."));
			detailRule[1] = node_path.substring(node_path.indexOf(".") + 1);

			node_path = detailRule[0];
		}

		String tag =null;
		int index =0;
		if (node_path != null)
		{
			if (!node_path.contains("{"))
			{
				tag = node_path;
			}
			else if (node_path.contains("{") &&
					node_path.contains("}") && node_path.indexOf("}") > node_path.indexOf("{"))
			{
				MyLogger.log(MyLogger.mlgWARN, "A Valid Xml should has only one root, check the query rule call @ " + MyLogger.getCallBy());
				tag = node_path.substring(0, node_path.indexOf("{"));
				index = Integer.parseInt(node_path.substring(node_path.indexOf("{") + 1, node_path.indexOf("}")));
			}
		}


		if (tag != null && tag.equals(this.nodeRoot.tag))
		{
			if (detailRule != null && detailRule.length > 1)
				return this.nodeRoot.getNodeChildByTag(detailRule[1]);
			else
				return this.nodeRoot;
		}

		return null;
	}

	/**
	 * Works like queryNode but returns every match. A root-only path gives a list holding the
	 * root, an unmatched path gives an empty list, and a null path gives null rather than a list.
	 */
	public DataNodes queryNodes(String node_path)
	{
		DataNodes result = new DataNodes ();

		if (node_path == null)
			return null;

		String[] detailRule = null;

		if (node_path.contains ("."))
		{
			detailRule = new String[2] ;
			detailRule[0] = node_path.substring(0, node_path.indexOf("."));
			detailRule[1] = node_path.substring(node_path.indexOf(".") + 1);

			node_path = detailRule[0];
		}

		String tag =null;
		if (node_path != null)
		{
			if (!node_path.contains("{"))
			{
				tag = node_path;
			}
			else if (node_path.contains("{") &&
					node_path.contains("}") && node_path.indexOf("}") > node_path.indexOf("{"))
			{
				MyLogger.log(MyLogger.mlgWARN, "A Valid Xml should has only one root, check the query rule call @ " + MyLogger.getCallBy());
				tag = node_path.substring(0, node_path.indexOf("{"));
				Integer.parseInt(node_path.substring(node_path.indexOf("{") + 1, node_path.indexOf("}")));
			}
		}


		if (tag != null && tag.equals(this.nodeRoot.tag))
		{
			if (detailRule != null && detailRule.length > 1)
				return this.nodeRoot.getNodeChildrenByTag(detailRule[1]);
			else
				result.add(this.nodeRoot);
		}

		return result;
	}

}
