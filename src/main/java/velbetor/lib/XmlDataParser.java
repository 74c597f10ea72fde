/*
 * Reads an XML document from a stream, a file or an HTTP(S) address and drives an XmlPullParser
 * over it, handing each event to hooks that a subclass supplies. All three parse overloads lead to
 * parse(InputStream), which stops after the end tag of the first start tag. The URL overload first
 * opens a connection that records the response status. getHttpResult combines that status, parse
 * errors and whether the root was closed, and isDone reports that a parse call returned. Nothing
 * resets okFlag or XMLROOT, so a second parse on the same instance stops at its first event.
 */
package velbetor.lib;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlDataParser
{

	/**
	 * Holds the connection's status code, 408 after a parse failure or a connection timeout, and
	 * 204 after other connection I/O errors. Stream and file parses that succeed leave it
	 * unchanged, so it starts at 0.
	 */
	private int http_result;
	private boolean done = false;
	/**
	 * Set when the end tag of the first start tag is seen; it stops the parse loop and tells
	 * getHttpResult that the document was complete.
	 */
	private boolean okFlag = false;
	private String XMLROOT;
	private int read_timeout = 20 * 1000;

	private URL feedUrl;

	public InputStream return_inputstream = null;
	
	private static boolean isDebug = false;

	/**
	 * Decides, for each START_TAG and TEXT event, whether start or text is called; a negative
	 * result skips the event.
	 */
	public abstract int checkTag(XmlPullParser parser);

	public abstract void text(XmlPullParser parser);
	
	public abstract void start(XmlPullParser parser);

	public abstract void end(XmlPullParser parser);

	public void init(XmlPullParser parser)
	{
	}
	
	/**
	 * Zero or a negative value restores the 20000 ms default; the value applies only to
	 * connections opened after this call.
	 */
	public void setReadTimeout (int milsec)
	{
		if (milsec > 0)
			read_timeout = milsec;
		else
			read_timeout = 20 * 1000;
	}
	
	/**
	 * Any parse or read exception is caught and recorded as 408. done is set even when the stream
	 * is null.
	 */
	public void parse (InputStream inputStream)
	{
		if (inputStream != null)
			try {
				XmlPullParserFactory fc = XmlPullParserFactory.newInstance();
				fc.setNamespaceAware(true);
				//Create PullParser
				XmlPullParser parser = fc.newPullParser();

				parser.setInput(inputStream, "UTF-8");

				//parsing start
				int eventType = parser.getEventType();
				String tag;
				
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					// This check runs after parser.next(), so the event that follows the root's
					// end tag is never dispatched.
					if (okFlag)
						break;
					switch (eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							init(parser);
							break;
						case XmlPullParser.START_TAG:
							tag = parser.getName();
							// The first start tag seen is taken as the root; its end tag, compared
							// case-insensitively, ends the parse.
							if (XMLROOT == null)
								XMLROOT = tag;

							if (checkTag(parser) >= 0)
								start(parser);
							break;
							
						case XmlPullParser.TEXT:
							//get textvalue
							String textvalue = parser.getText();
							if (checkTag(parser) >= 0)
								text(parser);
							break;
							
						case XmlPullParser.END_TAG:
							tag = parser.getName();
							// end is called for every end tag, without checkTag.
							end(parser);
							
							if (tag.equalsIgnoreCase(XMLROOT))
								okFlag = true;
							break;
							
						default:
							break;
					}
					eventType = parser.next();
				}

			} catch (XmlPullParserException e)
			{
				http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
				e.printStackTrace();
			} catch (IOException e)
			{
				http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
				e.printStackTrace();
			} catch (Exception e)
			{
				http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
				e.printStackTrace();
			}
		done = true;
	}
	
	/**
	 * A missing or unopenable file only sets done. Otherwise the file is parsed and then closed
	 * here.
	 */
	public void parse (File file, Context context)
	{
		FileInputStream fs = null; 
		if (file != null && file.exists())
		{
			try {
				fs = new FileInputStream (file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (fs != null)
		{
			parse (fs);

			try {
				if (isDebug)
					MyLogger.log(MyLogger.mlgERROR, "close input stream");

				fs.close();
				fs = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		done = true;
	}
	
	public void parse(String url, String user_name, String password, boolean isHttps, Context context)
	{
		InputStream is = null;
		try
		{

			feedUrl = new URL(url);
			if (url.startsWith("https://"))
				is = getHttpsInputStream(user_name, password);
			else if (url.startsWith("http://"))
				is = getHttpInputStream(user_name, password);
			else
			{
				if (isHttps)
					is = getHttpsInputStream(user_name, password);
				else
					is = getHttpInputStream(user_name, password);
			}

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		if (is != null)
		{
			parse (is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		done = true;
	}


	/**
	 * Opens a plain HTTP connection with a 15 s connect timeout. When a user name is given, it
	 * sends Basic authentication built from "user:password", Base64-encoded without line breaks.
	 * On failure it returns null and records 408 for a timeout or 204 for other I/O errors.
	 */
	private InputStream getHttpInputStream(String user_name, String password)
	{
		InputStream inputStream = null;

		try
		{
			HttpURLConnection urlConnection = (HttpURLConnection) feedUrl.openConnection();
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(read_timeout);

			if (user_name != null && !user_name.equals(""))
			{
				String userpass = user_name + ":" + password;
				String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(), Base64.NO_WRAP));
				urlConnection.setRequestProperty("Authorization", basicAuth);
			}

			inputStream = urlConnection.getInputStream();
			http_result = urlConnection.getResponseCode();
		}
		catch (SocketTimeoutException e) {
			MyLogger.printStackTrace(e);
			http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
		}
		
		catch (IOException e) {
			MyLogger.printStackTrace(e);
			http_result = HttpsURLConnection.HTTP_NO_CONTENT;
		}


		//return null if anything went wrong
		return inputStream;
	}

	/**
	 * Same as getHttpInputStream but over HTTPS, and any other exception also records 408.
	 */
	private InputStream getHttpsInputStream(String user_name, String password)
	{
		InputStream inputStream = null;

		try
		{
			HttpsURLConnection urlConnection = (HttpsURLConnection) feedUrl.openConnection();
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(read_timeout);

			if (user_name != null && !user_name.equals(""))
			{
				String userpass = user_name + ":" + password;
				String basicAuth = "Basic " + new String(Base64.encode(userpass.getBytes(), Base64.NO_WRAP));
				urlConnection.setRequestProperty("Authorization", basicAuth);
			}

			inputStream = urlConnection.getInputStream();
			http_result = urlConnection.getResponseCode();
		}
		catch (SocketTimeoutException e) 
		{
			e.printStackTrace();
			http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			http_result = HttpsURLConnection.HTTP_NO_CONTENT;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			http_result = HttpsURLConnection.HTTP_CLIENT_TIMEOUT;
		}


		//return null if anything went wrong
		return inputStream;
	}

	/**
	 * A 200 response whose root end tag was never reached is reported as 504, so a 200 alone does
	 * not mean a complete document; any other status is returned as recorded.
	 */
	public int getHttpResult()
	{
		if (http_result == HttpsURLConnection.HTTP_OK && !okFlag)
			return HttpsURLConnection.HTTP_GATEWAY_TIMEOUT;
		else
			return http_result;
	}
	
	public boolean isDone()
	{
		return done;
	}
}
