/*
 * Opens an HTTP or HTTPS connection to a URL, sending Basic credentials when an id is given, and
 * pull-parses the response as UTF-8 XML. Each start, text and end event goes to abstract hooks
 * that subclasses implement, and checkTag decides which start and text events reach them. Parsing
 * stops when the root tag closes. The status code is kept in http_result for getHttpResult. Nested
 * list wrappers (dataInteger, dataDouble, dataString, dataStringArray) give subclasses indexed
 * storage that returns a default for indexes past the end.
 */
package velbetor.lib;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class xmlFeedParser {    
	private static boolean isDebug = false;
	
    private URL feedUrl;
    /**
     * Closing this tag, compared without case, ends parsing. It starts as "queuing_call" and keeps
     * any roottag set by an earlier parse call on the same instance.
     */
    private String XMLROOT = "queuing_call";
    /**
     * Holds the status from the last connection attempt, or 408/204 when the request fails. It is
     * read through getHttpResult.
     */
    private int http_result;
    
    /**
     * parse returns this field but never assigns it, so a subclass has to set it during its hooks
     * for parse to return anything but null.
     */
    public InputStream return_inputstream = null;
       
    public void init() {}
    
    public abstract void start(String tag);
    
    public abstract void text(String tag, String data);
    
    public abstract void end(String tag);
    
    public abstract int checkTag(String tag);
    
    /*--------------------------------------------------------------------------
    * 함수명 : parse
    * 기능 : xml로 서버에 요청한후 결과값을 파싱한다.
    * 매개 변수 : url, id, pwd, roottag(xml 최초 태그), secure(http/https), context
    * 반환값 : InputStream (return_inputstream)
    --------------------------------------------------------------------------*/  
    public InputStream parse(String url, String id, String pwd, String roottag, boolean secure, Context context) {
    	try {
			this.feedUrl = new URL(url);
			// A null or empty roottag keeps the current XMLROOT.
			if(roottag != null && !roottag.equals("")) XMLROOT = roottag;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}            	
    	
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true); 
            XmlPullParser xpp = factory.newPullParser();         
            
        	// secure selects the HttpsURLConnection path and has to match the URL scheme. With an
        	// http URL, the cast in getHttpsInputStream throws ClassCastException, which the catch
        	// in parse below takes.
        	if(secure)xpp.setInput(this.getHttpsInputStream(id, pwd), "UTF-8"); 
        	else xpp.setInput(this.getHttpInputStream(id, pwd), "UTF-8"); 



            String string = null;
            boolean bFinished = false;
            int eventType = xpp.getEventType();
            // last start/end tag name, used for the following text event
            String name = null;
            
            // The loop can end before END_DOCUMENT once the root tag closes, so content after it
            // is never read.
            while (eventType != XmlPullParser.END_DOCUMENT && !bFinished) { 
                switch (eventType) { 
                case XmlPullParser.START_DOCUMENT:
                    this.init();
                    break;

                case XmlPullParser.START_TAG:
                    name = xpp.getName();
                    if(isDebug)MyLogger.log("[" + name + " start]");
                    
                    // A negative checkTag result skips start and text for that tag. end, below, is
                    // called for every tag regardless.
                    if(checkTag(name)>=0)this.start(name);
                    break;
                                        
                case XmlPullParser.TEXT:
                	string = xpp.getText();
                	
                    if(isDebug)MyLogger.log("[" + name + " text]" + string + ", isWhiteSpace: " + xpp.isWhitespace());
                                                
                    if(checkTag(name)>=0)this.text(name, xpp.getText());
                    break;
                    
                case XmlPullParser.END_TAG:
                    name = xpp.getName();
                    if(isDebug)MyLogger.log("[" + name + " end]");
                    
                    this.end(name);
                    if(name.equalsIgnoreCase(XMLROOT)) bFinished = true;
                } 
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {            
            e.printStackTrace();            
        } catch (IOException e) {        	
            e.printStackTrace();            
        } catch(Exception e){
        	e.printStackTrace();
        }
        
        return return_inputstream;
    }
    
	/*--------------------------------------------------------------------------
	* 함수명 : getHttpInputStream
	* 기능 : url 주소와 아이디, 패스워드로 요청한 결과를 inputStream 으로 반환한다.
	* 매개 변수 : username, password
	* 반환값 : InputStream
--------------------------------------------------------------------------*/  
	private InputStream getHttpInputStream(String id, String pwd) {
	    // Uses a 15 s connect and 10 s read timeout. When credentials are given, it first asks for
	    // the response code and logs it.
	    HttpURLConnection urlConnection = null;
	    InputStream in = null;  
	    try {  
	        urlConnection = (HttpURLConnection) feedUrl.openConnection();
	        urlConnection.setConnectTimeout(15000);
	        urlConnection.setReadTimeout(10000);    
	        
	        if(id != null && !id.equals("")){
	        	String userCredentials = id + ":" + pwd; 
	        	
	            String basicAuth = new String(Base64.encode(userCredentials.getBytes(),Base64.DEFAULT));
	            // Appends one '=' for each unit of length mod 4; a 10-character encoding gets 2.
	            int modnumber = basicAuth.length()%4;
	            for(int i = 0; i < modnumber; i++)
	            {
            		basicAuth += "=";
	            }	            
	            urlConnection.setRequestProperty ("Authorization", "Basic " + basicAuth);
	            // Asking for the response code sends the request before getInputStream is called.
	            http_result = urlConnection.getResponseCode();
	            
	            MyLogger.log("urlCon: " + urlConnection.toString());
	            MyLogger.log("urlCon: " + urlConnection.getResponseMessage());
	            MyLogger.log("getResponseCode: " + http_result);
	        }
	        
	        in = urlConnection.getInputStream();	        
	        
	        http_result = urlConnection.getResponseCode();
	                
	    } catch (SocketTimeoutException e) { 
	    	e.printStackTrace();
			// Timeouts are recorded as 408 and rethrown unchecked.
			http_result = 408;
			throw new RuntimeException(e);
	    } catch (IOException e1) {      
	    	//return server maybe down or timeout..	    	
        	e1.printStackTrace();
        	http_result = 204;
            throw new RuntimeException(e1);
	    }  finally {  
	    	// This runs on success and on failure alike, so its outcome decides the final
	    	// http_result. A successful re-query overwrites 408 or 204; a failure here, including
	    	// a null connection from a failed openConnection, sets 204.
	    	try {
	    		http_result = urlConnection.getResponseCode();
			} catch (IOException e) {
				http_result = 204;
				e.printStackTrace();
			}catch(RuntimeException e){
				http_result = 204;
				e.printStackTrace();
			}
	        
	    }  
	    return in;
	}
	
	/*--------------------------------------------------------------------------
	* 함수명 : getHttpsInputStream
	* 기능 : url 주소와 아이디, 패스워드로 요청한 결과를 inputStream 으로 반환한다.
	* 매개 변수 : username, password
	* 반환값 : InputStream
--------------------------------------------------------------------------*/  
	private InputStream getHttpsInputStream(String id, String pwd) {  
	    HttpsURLConnection urlConnection = null;
	    InputStream in = null;  
	    try {  
	        urlConnection = (HttpsURLConnection) feedUrl.openConnection();  	        
	        urlConnection.setConnectTimeout(5000);
	        urlConnection.setReadTimeout(30000);    
	        
	        if(id != null && !id.equals("")){
	        	String userCredentials = id + ":" + pwd;
	            String basicAuth = new String(Base64.encode(userCredentials.getBytes(),Base64.DEFAULT));
	            int modnumber = basicAuth.length()%4;
	            for(int i = 0; i < modnumber; i++)
	            {
            		basicAuth += "=";
	            }	            
	            urlConnection.setRequestProperty ("Authorization", "Basic " + basicAuth);
	        }
	        
	        in = urlConnection.getInputStream();	        
	        
	        http_result = urlConnection.getResponseCode();
	                
	    } catch (SocketTimeoutException e) { 
	    	e.printStackTrace();
			http_result = 408;
			throw new RuntimeException(e);
	    } catch (IOException e1) {      
	    	//return server maybe down or timeout..	    	
        	e1.printStackTrace();
        	http_result = 204;
            throw new RuntimeException(e1);
	    }  finally {  
	    	try {
	    		http_result = urlConnection.getResponseCode();
			} catch (IOException e) {
				http_result = 204;
				e.printStackTrace();
			}catch(RuntimeException e){
				http_result = 204;
				e.printStackTrace();
			}
	        
	    }  
	    return in;
	}     

	public int getHttpResult()
	{
		return http_result;
	}
   
    /**
     * Inner class, so instances are made through an xmlFeedParser instance, e.g. parser.new
     * dataInteger(0). Values are kept in insertion order.
     */
    public class dataInteger
    {
		private List<Integer> data = new ArrayList<Integer>();
    	private Integer defaultData = 0;
    	
    	public dataInteger(Integer defData)
    	{
    		defaultData = defData;
    	}
    	
    	public int getLength()
    	{
    		return data.size();
    	}
    	
    	public Integer getData(int index)
    	{
    		// Any index at or past the end returns defaultData instead of failing; a negative
    		// index still throws IndexOutOfBoundsException from List.get.
    		return (index < getLength())?data.get(index):defaultData;
    	}
    	
    	public void setData(String str)
    	{
    		// Throws NumberFormatException for text that is not a plain integer, and nothing is
    		// appended.
    		int d = Integer.parseInt(str);
    		
    		data.add(d);
    	}
    	
    	public void delData(int index)
    	{
    		// Indexes at or past the end are ignored.
    		if(index < getLength()) data.remove(index);
    	}
    	
    	public void updateData(int index, int d)
    	{
    		c_setData(index, d);
    	}
    	
    	public void clearData()
    	{
    		data.clear();
    	}
    	
    	/*
    	 * index가 리스트 길이보다 작으면 해당 index의 데이터 업데이트
    	 * 동일 할경우 데이터 추가
    	 */
    	private void c_setData(int index, int d)
    	{
    		// Replaces an existing entry, appends when index equals the length (e.g. length 3,
    		// index 3), and ignores larger indexes.
    		if(index < getLength())
    		{
    			data.set(index, d);
    		}
    		else 
    		{
    			if(index == getLength()) data.add(d);
    		}
    	}    	
    }
    
    /**
     * Same behaviour as dataInteger, holding Double values.
     */
    public class dataDouble
    {
		private List<Double> data = new ArrayList<Double>();
    	private Double defaultData = 0.0;
    	
    	public dataDouble(Double defData)
    	{
    		defaultData = defData;
    	}
    	
    	public int getLength()
    	{
    		return data.size();
    	}
    	
    	public Double getData(int index)
    	{
    		return (index < getLength())?data.get(index):defaultData;
    	}
    	
    	public void setData(String str)
    	{
    		// Throws NumberFormatException for text Double.parseDouble rejects, and nothing is
    		// appended.
    		Double d = Double.parseDouble(str);
   		
    		data.add(d);
    	}
    	
    	public void delData(int index)
    	{
    		if(index < getLength()) data.remove(index);
    	}
    	
    	public void updateData(int index, double d)
    	{
    		c_setData(index, d);
    	}
    	
    	public void clearData()
    	{
    		data.clear();
    	}
    	
    	/*
    	 * index가 리스트 길이보다 작으면 해당 index의 데이터 업데이트
    	 * 동일 할경우 데이터 추가
    	 */
    	private void c_setData(int index, double d)
    	{
    		if(index < getLength())
    		{
    			data.set(index, d);
    		}
    		else 
    		{
    			if(index == getLength()) data.add(d);
    		}
    	}    	
    }
    
    /**
     * Same behaviour as dataInteger, but strings are stored as given without parsing.
     */
    public class dataString
    {
		private List<String> data = new ArrayList<String>();
    	private String defaultData = "";
    	
    	public dataString(String defData)
    	{
    		defaultData = defData;
    	}
    	
    	public int getLength()
    	{
    		return data.size();
    	}
    	
    	public String getData(int index)
    	{
    		return (index < getLength())?data.get(index):defaultData;
    	}
    	
    	public void setData(String str)
    	{    		
    		data.add(str);
    	}
    	
    	public void delData(int index)
    	{
    		if(index < getLength()) data.remove(index);
    	}
    	
    	public void updateData(int index, String str)
    	{    		
    		c_setData(index, str);
    	}
    	
    	public void clearData()
    	{
    		data.clear();
    	}
    	
    	/*
    	 * index가 리스트 길이보다 작으면 해당 index의 데이터 업데이트
    	 * 동일 할경우 데이터 추가
    	 */
    	private void c_setData(int index, String str)
    	{
    		if(index < getLength())
    		{
    			data.set(index, str);
    		}
    		else 
    		{
    			if(index == getLength()) data.add(str);
    		}
    	}    	
    }
    
    /**
     * Same behaviour as dataString, but it stores array references; the default may be null, so
     * getData past the end can return null.
     */
    public class dataStringArray
    {
		private List<String[]> data = new ArrayList<String[]>();
    	private String[] defaultData = null;
    	
    	public dataStringArray(String[] defData)
    	{
    		defaultData = defData;
    	}
    	
    	public int getLength()
    	{
    		return data.size();
    	}
    	
    	public String[] getData(int index)
    	{
    		return (index < getLength())?data.get(index):defaultData;
    	}
    	
    	public void setData(String[] str)
    	{    		
    		data.add(str);
    	}
    	
    	public void delData(int index)
    	{
    		if(index < getLength()) data.remove(index);
    	}
    	
    	public void updateData(int index, String[] str)
    	{    		
    		c_setData(index, str);
    	}
    	
    	public void clearData()
    	{
    		data.clear();
    	}
    	
    	/*
    	 * index가 리스트 길이보다 작으면 해당 index의 데이터 업데이트
    	 * 동일 할경우 데이터 추가
    	 */
    	private void c_setData(int index, String[] str)
    	{
    		if(index < getLength())
    		{
    			data.set(index, str);
    		}
    		else 
    		{
    			if(index == getLength()) data.add(str);
    		}
    	}    	
    }
}
