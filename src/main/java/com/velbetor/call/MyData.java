/*
 * Application-wide state for a queue-calling client: server settings kept in SharedPreferences,
 * URL templates for the server's queuing and ticket CGI endpoints, session and queue data filled
 * by nested XML feed parsers, and helpers for storage paths and text formatting. onCreate takes
 * the preferences file name from the package name and loads the saved settings before anything
 * reads them. For each request, the matching proceed method creates a fresh parser and, for the
 * queue query, resets its target data. Results are then read from sessionData, queryQueueData or
 * the parser's public fields. Login IDs are held both in the mIDs map and as a comma-separated
 * "id:desk" string that setLoginID rebuilds and saves.
 */
package com.velbetor.call;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velbetor.call.model.LoginIdMapData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import velbetor.lib.HashedArrayList;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.xmlFeedParser;

public class MyData extends Application {
	private static final boolean ENABLE_OP_MODE = false;

	/**
	 * Preferences file name, set from the package name in onCreate; it is null until then, so no
	 * preference method may run before onCreate.
	 */
	private static String CONF_NAME;

	/**
	 * Preferences handle opened in onCreate; readPref reads it directly, so it needs onCreate to
	 * have run first.
	 */
	public SharedPreferences sps = null;

	public int realWidth;
	public int realHeight;
	public float font_scale = 0;
	public int fontSize = 36;

	public int realWidth_v, realHeight_v;
	
	private Context myContext;

	/**
	 * Connection states, numbered 0 to 2.
	 */
	public static final int NOT_CONNECTED = 0;
	public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

	//Setting
	public String loginIP = "";
	/**
	 * The defaults below stay in effect only when the preferences hold no saved value, because
	 * readPref passes the current field values as fallbacks.
	 */
	public String loginPort = "80";
	public String loginID = "";
    public String deskNum = "";
    /**
     * Comma-separated list of "id" or "id:desknum" entries, for example "3:2,5", rebuilt by
     * setLoginID.
     */
    public String mLoginIDs = "";

	/**
	 * Each template is filled with String.format in placeholder order: host, port, then the
	 * request-specific values; the q parameter picks the server operation.
	 */
	public String apiNextUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s";
    public String apiNextWithDeskNumUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s&desknum=%s";
    public String apiGetNextInformationUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=6&id=%s&sn=%s&desknum=%s&fn=1";
    public String apiNextMultiNumUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s&call_count=%s";
    public String apiCallUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s&number=%s";
    public String apiCallWithDeskNumUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s&number=%s&desknum=%s";
    public String apiCallMultiNumUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=1&id=%s&sn=%s&number=%s&call_count=%s";
	/**
	 * Unlike the others, q is a %d placeholder here and in the reset template, so the caller must
	 * pass an int for it.
	 */
	public String apiUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=%d&p=%s";
	public String apiResetUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=%d&id=%s";
	public String apiQueryQueueUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=3&id=%s";
	public String apiQueryQueueWithSnUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=3&id=%s&sn=%s";
	public String loginUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=0&p=%s";
    public String loginUriWithDeskNumFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=0&p=%s&desknum=%s";
	public String overNumberUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=4&id=%s&sn=%s&number=%s";
	public String reportInNumberSearchUriFormat = "http://%s:%s/cgi-bin/ticket_register.cgi?q=1&appid=%s&sn=%s&number=%s";
	public String reportInNumberReportUriFormat = "http://%s:%s/cgi-bin/ticket_register.cgi?appid=%s&key=%s&sn=%s&desknum=%s&number=%s";
    public String apiPreorderCancelUriFormat = "http://%s:%s/cgi-bin/queuing_call.cgi?q=5&id=%s&desknum=%s&sn=%s";

	/**
	 * Download mode and download state codes; the two groups reuse the same small integers and are
	 * meant for separate fields.
	 */
	public static final int QUICK_DOWNLOAD = 0;
	public static final int ORIGINAL_DOWNLOAD = 1;
	public static final int WAIT_DOWNLOADING = 1;
	public static final int DOWNLOADING = 2;
	public static final int NO_DOWNLOAD = 0;
	
	private Velbetor_UI ui;
	/**
	 * Subfolder name used under the external cache directory when the path helpers fall back from
	 * shared storage.
	 */
	public static String recent_dir = "recent";
	public static final String[] MONTH_ARRAY = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    public static final String PRE_CALL_STR = "pre call";
    public static final String DESH_STR = "---";

    /**
     * Live session state that the UI reads; reset_xml, call_xml and next_xml write into or create
     * objects from this instance.
     */
    public SessionData sessionData = new SessionData();
	public QueryQueueData queryQueueData = null;
    /**
     * Login IDs keyed by ID; setLoginID and getDesknumByID look entries up by the ID string.
     */
    public HashedArrayList<LoginIdMapData> mIDs = new HashedArrayList<LoginIdMapData>();

	public MyData() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // Must come before initSharedPref, which opens the preferences file under this name.
        CONF_NAME = getApplicationInfo().packageName;
		myContext = super.getApplicationContext();

		// readPref needs sps, so these two calls must stay in this order.
		initSharedPref(myContext,Context.MODE_PRIVATE);
		readPref();

		MyLogger.log("read: IP: " + loginIP);
		MyLogger.log("read: Port: "+loginPort);
		MyLogger.log("read: ID: "+ loginID);

        // Only in the dev build configuration: any uncaught exception is logged through MyLogger
        // and stdout, then the process exits.
        if(BuildConfig.dev_cnf) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e)
                {
                    MyLogger.printStackTrace(e);
                    e.printStackTrace();
                    System.exit(0);
                }
            });
        }
	}
	
	/**
	 * Opens the preferences file named CONF_NAME with the given mode into sps.
	 */
	private void initSharedPref(Context context,int flag) {
		sps = context.getSharedPreferences(CONF_NAME,flag);
	}

	/**
	 * Despite its name, this writes the current settings fields into the preferences; it reopens
	 * sps from the given context first.
	 */
	public void restorePref(Context context){
		this.sps = context.getSharedPreferences(CONF_NAME, Context.MODE_PRIVATE);
		if(sps != null) {
			SharedPreferences.Editor editor = sps.edit();
			editor.putString("loginIP", loginIP);
			editor.putString("loginPort", loginPort);
			editor.putString("loginID", loginID);
            editor.putString("deskNum", deskNum);
            editor.putString("mLoginIDs", mLoginIDs);
			// commit writes synchronously, so the values are on disk when the method returns.
			editor.commit();
		}
	}

	/**
	 * Loads each setting, keeping the field's current value whenever no key is stored.
	 */
	public void readPref(){
		this.loginIP = sps.getString("loginIP", loginIP);
		this.loginPort = sps.getString("loginPort", loginPort);
		this.loginID = sps.getString("loginID", loginID);
        this.deskNum = sps.getString("deskNum", deskNum);
        this.mLoginIDs = sps.getString("mLoginIDs", mLoginIDs);

        // A single stored ID with no ID list becomes the list, so a plain "5" yields mLoginIDs
        // "5".
        if(loginID.length() > 0 && mLoginIDs.length() == 0) {
            mLoginIDs = loginID;
        }
	}

	/**
	 * Builds a new Velbetor_UI for the given activity with fixed width and height values,
	 * replacing any earlier one.
	 */
	public Velbetor_UI setVelbetorUI(AppCompatActivity act, Context cont) {
		ui = new Velbetor_UI(act,cont,640,1136);
		return ui;		
	}
	
	public Velbetor_UI getVelbetorUI() {
		return ui;
	}

	/**
	 * Returns the "Contents" folder under an app-named folder on external storage, creating
	 * missing folders; when storage is removed, it returns the external cache "recent" path
	 * instead.
	 */
	public String getRecentDir() {
		String dirPath;
		// Only the MEDIA_REMOVED state triggers the fallback; every other state, including
		// unmounted, takes the shared-storage branch.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			dirPath = myContext.getExternalCacheDir() + "/"	+ recent_dir;
		} else {
			String sdCardPath = Environment.getExternalStorageDirectory().getPath();
			// The app folder name is the app_name string with spaces removed, so "My App" becomes
			// "MyApp".
			File appPath = new File(sdCardPath,getString(R.string.app_name).replace(" ", ""));
			if(!appPath.exists()){
				appPath.mkdirs();
			}
			File cachePath = new File(appPath.getAbsolutePath(),"Contents");
			if(!cachePath.exists()){
				cachePath.mkdirs();
			}
			dirPath = cachePath.getAbsolutePath();
		}
		return dirPath;
	}

	/**
	 * Same layout as getRecentDir, but returns the nested ".Cache/.thumbnail" folder; the leading
	 * dots make these hidden folders.
	 */
	public String getThumbnailDir() {
		String dirPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			dirPath = myContext.getExternalCacheDir() + "/"	+ recent_dir;
		} else {
			String sdCardPath = Environment.getExternalStorageDirectory().getPath();
			File appPath = new File(sdCardPath,getString(R.string.app_name).replace(" ", ""));
			if(!appPath.exists()){
				appPath.mkdirs();
			}
			File cachePath = new File(appPath.getAbsolutePath(),".Cache");
			if(!cachePath.exists()){
				cachePath.mkdirs();
			}
			File thumbnailPath = new File(cachePath.getAbsolutePath(),".thumbnail");
			if(!thumbnailPath.exists()){
				thumbnailPath.mkdirs();
			}
			dirPath = thumbnailPath.getAbsolutePath();
		}
		return dirPath;
	}

    /**
     * One level deeper than getThumbnailDir: ".Cache/.thumbnail/.local", with the same
     * removed-storage fallback.
     */
    public String getLocalThumbnailDir() {
        String dirPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            dirPath = myContext.getExternalCacheDir() + "/"	+ recent_dir;
        } else {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            File appPath = new File(sdCardPath,getString(R.string.app_name).replace(" ", ""));
            if(!appPath.exists()){
                appPath.mkdirs();
            }
            File cachePath = new File(appPath.getAbsolutePath(),".Cache");
            if(!cachePath.exists()){
                cachePath.mkdirs();
            }
            File thumbnailPath = new File(cachePath.getAbsolutePath(),".thumbnail");
            if(!thumbnailPath.exists()){
                thumbnailPath.mkdirs();
            }
            File localPath = new File(thumbnailPath.getAbsolutePath(),".local");
            if(!localPath.exists()) {
                localPath.mkdirs();
            }
            dirPath = localPath.getAbsolutePath();
        }
        return dirPath;
    }

	/**
	 * Same as getRecentDir but with the "Contentstmp" folder.
	 */
	public String getRecenttmpDir() {
		String dirPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			dirPath = myContext.getExternalCacheDir() + "/"	+ recent_dir;
		} else {
			String sdCardPath = Environment.getExternalStorageDirectory().getPath();
			File appPath = new File(sdCardPath,getString(R.string.app_name).replace(" ", ""));
			if(!appPath.exists()){
				appPath.mkdirs();
			}
			File cachePath = new File(appPath.getAbsolutePath(),"Contentstmp");
			if(!cachePath.exists()){
				cachePath.mkdirs();
			}
			dirPath = cachePath.getAbsolutePath();
		}
		return dirPath;
	}

	/**
	 * Unlike the other path helpers, the DCIM path is used only when storage is MEDIA_MOUNTED; any
	 * other state falls back to the cache "recent" path.
	 */
	public String getDcimDir() {
		String dirPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
			File path = new File(sdCardPath);
			if(!path.exists()){
				// mkdir creates only one level, so it succeeds only when the parent exists.
				path.mkdir();
			}
			File appPath = new File(sdCardPath,getString(R.string.app_name).replace(" ", ""));
			if(!appPath.exists()){
				appPath.mkdir();
			}
			dirPath = appPath.getAbsolutePath();
		} else {
			dirPath = myContext.getExternalCacheDir() + "/"	+ recent_dir;
		}
		return dirPath;
	}

	/**
	 * Formats the current time as "yyyy/MM/dd HH:mm" in the default time zone.
	 */
	public static String getCurrentTimeString() {
		SimpleDateFormat ft = new SimpleDateFormat ("yyyy/MM/dd HH:mm");
		Date date = new Date();
		return ft.format(date);
	}

	/**
	 * Adds an English ordinal suffix: 1, 21 and 31 get "st", 2 and 22 get "nd", 3 and 23 get "rd",
	 * and 11, 12, 13 and all others get "th"; for 21, day is 1 and 21 is not 11, giving "21st".
	 */
	private String getDayofMonthString(int dayOfMonth) {
		int day = dayOfMonth % 10;
		return (day == 1 && dayOfMonth != 11) ? (dayOfMonth + "st") :
				(day == 2 && dayOfMonth != 12) ? (dayOfMonth + "nd") :
						(day == 3 && dayOfMonth != 13 ? (dayOfMonth + "rd") : (dayOfMonth + "th"));
	}

	/**
	 * Takes a zero-based Calendar month; for Taiwan or China locales it returns month+1 followed
	 * by the month string resource, otherwise the abbreviation plus ". ", so index 2 gives "Mar.
	 * ".
	 */
	private String getMonth(int month) {
		if(Locale.getDefault().equals(Locale.TAIWAN) || Locale.getDefault().equals(Locale.CHINA)){
			return (month+1) + myContext.getString(R.string.month);
		}else {
			return MONTH_ARRAY[month] + ". ";
		}
	}

	/**
	 * With si false, 1536 bytes gives unit 1024, exp 1, prefix "Ki" and "1.50 KiB"; with si true,
	 * 1500 gives "1.50 kB"; values below the unit are returned as plain bytes.
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		// exp is the power of the unit that fits, found through logarithms and truncated to an
		// int.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp-1 indexes the prefix letters, and the binary form appends "i".
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
		return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and builds month, ordinal day, a comma, the year and the year
	 * string resource; if parsing fails it logs and returns an empty string.
	 */
	public String getDateFormat(String inputDate){

		StringBuilder dateString = new StringBuilder();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = inputFormat.parse(inputDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			dateString.append(getMonth(calendar.get(Calendar.MONTH))).append(getDayofMonthString(calendar.get(Calendar.DAY_OF_MONTH))).append(",")
					.append(calendar.get(Calendar.YEAR)).append(myContext.getString(R.string.year));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateString.toString();
	}

	/**
	 * Parses an ISO-like timestamp with milliseconds and zone offset and reformats it in the
	 * default date-time style.
	 */
	public static String getFileDateFormat(String date_str) {
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
		Date date = new Date();
		try {
			// On a parse failure date keeps the current time, so the result is now rather than an
			// error.
			date = formatter.parse(date_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DateFormat df2 = DateFormat.getDateTimeInstance();
		return df2.format(date);
	}

	/**
	 * Formats seconds as minutes and seconds, so 125 gives "02:05"; minutes are not wrapped into
	 * hours.
	 */
	public static String getDuration(long duration){
		return String.format("%02d", duration / 60) + String.format(":%02d", duration % 60);
	}

	/**
	 * The argument is a media file path; the duration is read from its metadata in milliseconds.
	 */
	public static String getDuration(String duration){
		MediaMetadataRetriever m = new MediaMetadataRetriever();
		try {
			m.setDataSource(duration);
		}catch (IllegalArgumentException e){
			MyLogger.log(Log.ERROR, ""+e.getMessage());
			return "00:00";
		}catch (RuntimeException e){
			MyLogger.log(Log.ERROR, ""+e.getMessage());
			return "00:00";
		}

		String time = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		if(time == null){
			return "00:00";
		}
		// Integer division drops the milliseconds, so 90500 ms gives 90 seconds and "01:30".
		long seconds = Long.parseLong(time) / 1000;
		// Media shorter than one second is shown as "00:01" so it never displays as zero.
		if(seconds == 0){
			return "00:01";
		}
		return String.format("%02d", seconds / 60) + String.format(":%02d", seconds % 60);
	}

	/**
	 * Turns "HH:MM" into "1H 5M" for "01:05" or "30M" for "00:30"; hours appear only when above
	 * zero, and input without a colon gives an empty string.
	 */
	public String getRemainTimeString(String time){
		StringBuilder  remainTime = new StringBuilder();
		String [] timeSplit = time.split(":");
		if(timeSplit.length > 1){
			if(Integer.parseInt(timeSplit[0]) > 0){
				remainTime.append(Integer.parseInt(timeSplit[0])).append("H ");
			}
			remainTime.append(Integer.parseInt(timeSplit[1])).append("M");
		}
		return remainTime.toString();
	}

	/**
	 * Maps a Wi-Fi frequency in MHz to a channel label using 5 MHz steps: 2437 gives "6 (2.4 GHz)"
	 * and 5180 gives "36 (5 GHz)"; out-of-range values give "".
	 */
	public static String convertFrequencyToChannel(int freq) {
		if (freq >= 2412 && freq <= 2484) {
			return (freq - 2412) / 5
					+ 1 + " (2.4 GHz)";
		} else if (freq >= 5170 && freq <= 5825) {
			return (freq - 5170) / 5
					+ 34 + " (5 GHz)";
		} else {
			return "";
		}
	}
	/**
	 * Checks run from strongest to weakest, so a string holding both WPA2-PSK and WPA-PSK reports
	 * WPA2 Personal; ESS alone means no encryption was listed.
	 */
	public static String convertCapabilitiesToSecure(String capabilities) {
		if (capabilities.contains("WPA2-PSK")){
			return "WPA2 Personal";
		} else if (capabilities.contains("WPA2-EAP")) {
			return "WPA2 Enterprise";
		} else if (capabilities.contains("WPA-PSK")) {
			return "WPA Personal";
		} else if (capabilities.contains("WPA-EAP")) {
			return "WPA Enterprise";
		} else if (capabilities.contains("WEP")) {
			return "WEP";
		} else if (capabilities.contains("ESS")) {
			return "Open";
		} else {
			return "";
		}
	}

	/**
	 * Reads until end of stream and returns every byte; the stream is left open for the caller to
	 * close.
	 */
	public byte[] readBytes(InputStream	inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		// we need to know how may bytes were read to write them to the byteBuffer
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		// and then we can return your byte array.
		byteBuffer.flush();
		return byteBuffer.toByteArray();
	}

    /**
     * Target for login_xml when parsing into a separate object; setTmpDataToSessionData copies it
     * into sessionData.
     */
    public SessionData sessionDataTmp = null;
    /**
     * Parses the login response into the SessionData passed to its constructor, building one
     * SN_INFO per sn_info element with a current number and a list of previous numbers.
     */
    public class login_xml extends xmlFeedParser {
        String LOGIN_TAG = "login";
        String ID_TAG = "id";
        String NAME_TAG = "name";
        String CALLTYPE_TAG = "calltype";

        String SN_INFO_TAG = "sn_info";
        String SN_TAG = "sn";
        String GUEST_TAG = "guest";
        String INITIAL_NUMBER_TAG = "initial_number";
        String WAIT_NUMBER_TAG = "wait_number";
        String WAIT_TIME_TAG = "wait_time";
        String NUMBER_CURR_TAG = "number_curr";
        String NUMBER_PRE_ARRAY_TAG = "number_pre";
        String NUMBER_TAG = "number";
        String PHONE_TAG = "phone";
        String OVER_NUMBER_TAG = "over_number";
        String SERVICE_COUNTER_TAG = "service_counter";
        String BARCODE_TAG = "barcode";

        /**
         * Holds the raw text of the login element.
         */
        dataString login_str = new dataString("");
        SessionData.SN_INFO sn_info;
        SessionData.NUMBER_INFO number_info;

        private SessionData sData;

        /**
         * All writes go to strData, so the same parser class can fill either the live or the
         * temporary session.
         */
        public login_xml(SessionData strData) {
            sData = strData;
        }

        /**
         * Returns 0 for each tag this parser handles and -1 for any other.
         */
        @Override
        public int checkTag(String tag) {
            if (tag.equals(LOGIN_TAG)) return 0;
            if (tag.equals(ID_TAG)) return 0;
            if (tag.equals(CALLTYPE_TAG)) return 0;
            if (tag.equals(NAME_TAG)) return 0;
            if (tag.equals(SN_TAG)) return 0;
            if (tag.equals(GUEST_TAG)) return 0;
            if (tag.equals(INITIAL_NUMBER_TAG)) return 0;
            if (tag.equals(SN_INFO_TAG)) return 0;
            if (tag.equals(NUMBER_CURR_TAG)) return 0;
            if (tag.equals(NUMBER_PRE_ARRAY_TAG)) return 0;
            if (tag.equals(NUMBER_TAG)) return 0;
            if (tag.equals(PHONE_TAG)) return 0;
            if (tag.equals(OVER_NUMBER_TAG)) return 0;
            if (tag.equals(WAIT_NUMBER_TAG)) return 0;
            if (tag.equals(WAIT_TIME_TAG)) return 0;
            if (tag.equals(SERVICE_COUNTER_TAG)) return 0;
            if (tag.equals(BARCODE_TAG)) return 0;
            return -1;
        }

        /**
         * Opening tags create the objects that later text and end callbacks fill; sn_info must be
         * open before its child tags arrive.
         */
        @Override
        public void start(String tag) {
            if (tag.equals(SN_INFO_TAG)) {
                MyLogger.log("SN_INFO get");
                // The list is created on the first sn_info only, so later ones append to it.
                if ((sData.sn_infos == null)) {
                    sData.sn_infos = sData.newSnInfos();
                }
                sn_info = sData.newSnInfo();
            } else if (tag.equals(NUMBER_CURR_TAG)) {
                // curr_num gets a placeholder only when empty; the object built in number_info
                // replaces it when the element closes.
                if (sn_info.curr_num == null) {
                    sn_info.curr_num = sData.newNumberInfo();
                }
                number_info = sData.newNumberInfo();
            } else if (tag.equals(NUMBER_PRE_ARRAY_TAG)) {
                if (sn_info.pre_nums == null) {
                    sn_info.pre_nums = sData.newPreNums();
                }
                number_info = sData.newNumberInfo();
            }
        }

        /**
         * Text is routed by tag: session-level fields go to sData, per-queue fields to the current
         * sn_info, and number or phone to the current number_info.
         */
        @Override
        public void text(String tag, String value) {
            if (tag.equals(LOGIN_TAG)) {
                login_str.setData(value);
                MyLogger.log("loging_str: " + login_str.getData(0).toString());
                // The login element's text clears the whole session, so its data must precede the
                // sn_info elements it would otherwise wipe.
                sData.clear();
            } else if (tag.equals(ID_TAG)) {
                sData.id =  new String(value);
                MyLogger.log("id: " + sData.id);
            } else if (tag.equals(NAME_TAG)) {
                sData.name = new String(value);
                MyLogger.log("name: " + sData.name);
            } else if (tag.equals(CALLTYPE_TAG)) {
                sData.callType = new String(value);
                MyLogger.log("calltype: " + sData.callType);
            } else if (tag.equals(SN_TAG)) {
                sn_info.sn = new String(value);
                MyLogger.log("sn_str: " + sn_info.sn);
            }else if (tag.equals(WAIT_NUMBER_TAG)) {
                sn_info.wait_number = new String(value);
                MyLogger.log("wait_number_str: " + sn_info.wait_number);
            }else if (tag.equals(WAIT_TIME_TAG)) {
                sn_info.wait_time = new String(value);
                MyLogger.log("wait_time_str: " + sn_info.wait_time);
            }else if (tag.equals(SERVICE_COUNTER_TAG)) {
                sn_info.service_counter = new String(value);
                MyLogger.log("service_counter_str: " + sn_info.service_counter);
            } else if (tag.equals(GUEST_TAG)) {
                sn_info.guest = new String(value);
                MyLogger.log("guest_str: " + sn_info.guest);
            } else if (tag.equals(INITIAL_NUMBER_TAG)) {
                sn_info.initial_number = new String(value);
                MyLogger.log("initial_number_str: " + sn_info.initial_number);
            } else if (tag.equals(NUMBER_TAG)) {
                number_info.number = new String(value);
                MyLogger.log("number_pre_str: " + number_info.number);
            } else if (tag.equals(PHONE_TAG)) {
                number_info.phone = new String(value);
                MyLogger.log("number_pre_str: " + number_info.phone);
            } else if (tag.equals(OVER_NUMBER_TAG)) {
                sData.over_number = new String(value);
                MyLogger.log("aaa over_number_str: " + sData.over_number);
            } else if (tag.equals(BARCODE_TAG)) {
                sData.barcode = new String(value);
                MyLogger.log("barcode: " + sData.barcode );
            }
        }

        /**
         * Closing tags attach the finished object to its parent and drop the reference, so the
         * next element starts fresh.
         */
        @Override
        public void end(String tag) {
            if (tag.equals(SN_INFO_TAG)) {
                sData.sn_infos.add(sn_info);
                sn_info = null;
            } else if (tag.equals(NUMBER_CURR_TAG)) {
                sn_info.curr_num = number_info;
                number_info = null;
            } else if (tag.equals(NUMBER_PRE_ARRAY_TAG)) {
                sn_info.pre_nums.add(number_info);
                number_info = null;
            } else if ("queuing_call".equals(tag)) {
                sessionData = sData;
            }
        }
    }
	/**
	 * Created by proceedLogin for each login request.
	 */
	public login_xml loginXml = null;
    public XmlData xdLogin = null;

    // use temporally storage to avoid login fail and show previous data
    public void proceedLogin() {
        loginXml = new login_xml(sessionData);
    }

    /**
     * A fresh temporary SessionData and parser per attempt, so a failed parse leaves sessionData
     * untouched.
     */
    public void proceedLoginTmpData() {
        sessionDataTmp = new SessionData();
        tmpLoginXml = new login_xml(sessionDataTmp);
    }

    /**
     * Replaces the live session with a copy of the temporary one, then clears the copy taken of
     * the old session.
     */
    public void setTmpDataToSessionData() {
        SessionData sd = null;
        if(sessionData != null) {
            // The old session is cloned before being cleared, so sd holds its own copy when
            // cleared below.
            sd = sessionData.clone();
        }
        if(sessionDataTmp != null) {
            // The old object is cleared before the field is repointed, which empties it for anyone
            // still holding a reference.
            sessionData.clear();
            sessionData = sessionDataTmp.clone();
        }
        // Runs even when no temporary data exists; it only clears the clone, not sessionData.
        if(sd != null) {
            sd.clear();
        }
    }

    /**
     * Temporary-session login parser created by proceedLoginTmpData.
     */
    public login_xml tmpLoginXml = null;
    /**
     * Parses a reset response straight into sessionData, adding one SN_INFO per sn_info element
     * and storing each number as that queue's current number.
     */
    public class reset_xml extends xmlFeedParser {
        String RESET_TAG = "reset";
        String SN_INFO_TAG = "sn_info";
        String SN_TAG = "sn";
        String NUMBER_TAG = "number";
        String PHONE_TAG = "phone";

        dataString reset_str = new dataString("");
        SessionData.SN_INFO sn_info;
        SessionData.NUMBER_INFO number_info;

        @Override
        public int checkTag(String tag) {
            if (tag.equals(RESET_TAG)) return 0;
            if (tag.equals(SN_TAG)) return 0;
            if (tag.equals(SN_INFO_TAG)) return 0;
            if (tag.equals(NUMBER_TAG)) return 0;
            if (tag.equals(PHONE_TAG)) return 0;
            return -1;
        }
        @Override
        public void start(String tag) {
            if (tag.equals(SN_INFO_TAG)) {
                MyLogger.log("SN_INFO get");
                if((sessionData.sn_infos == null)) {
                    sessionData.sn_infos = sessionData.newSnInfos();
                }
                sn_info = sessionData.newSnInfo();
            } else if (tag.equals(NUMBER_TAG)) {
                if (number_info == null) {
                    number_info = sessionData.newNumberInfo();
                }
            }
        }

        @Override
        public void text(String tag, String value) {
            // The reset element's text clears only the entry data of sessionData, not the whole
            // session.
            if (tag.equals(RESET_TAG)) {
                reset_str.setData(value);
                sessionData.clearEntryData();
            } else if (tag.equals(SN_TAG)) {
                sn_info.sn =  new String(value);
                MyLogger.log("sn_str: " + sn_info.sn);
            } else if (tag.equals(NUMBER_TAG)) {
                number_info.number =  new String(value);
                MyLogger.log("number_pre_str: " + number_info.number);
            } else if (tag.equals(PHONE_TAG)) {
                number_info.phone =  new String(value);
                MyLogger.log("number_pre_str: " + number_info.phone);
            }
        }

        @Override
        public void end(String tag) {
            if (tag.equals(SN_INFO_TAG)) {
                sessionData.sn_infos.add(sn_info);
                sn_info = null;
            } else if(tag.equals(NUMBER_TAG)) {
                sn_info.curr_num = number_info;
                number_info = null;
            }
        }
    }
    public reset_xml resetXml = null;
    /**
     * Fresh parser per reset request so no sn_info or number_info carries over.
     */
    public void proceedReset() {
        resetXml = new reset_xml();
    }

	/**
	 * Collects one number and phone from a call response into its public number_info, built from
	 * sessionData, for the caller to read after parsing.
	 */
	public class call_xml extends xmlFeedParser {
        String NUMBER_TAG = "number";
        String PHONE_TAG = "phone";
        public SessionData.NUMBER_INFO number_info;

		@Override
		public int checkTag(String tag) {
			if (tag.equals(NUMBER_TAG)) return 0;
            if (tag.equals(PHONE_TAG)) return 0;
			return -1;
		}
		@Override
		public void start(String tag) {
			if (tag.equals(NUMBER_TAG)) {
                // Created by whichever of number or phone opens first and kept for the other.
                if (number_info == null) {
                    number_info = sessionData.newNumberInfo();
                }
            } else if (tag.equals(PHONE_TAG)) {
                if (number_info == null) {
                    number_info = sessionData.newNumberInfo();
                }
            }
		}
		@Override
		public void text(String tag, String value) {
            if (tag.equals(NUMBER_TAG)) {
                number_info.number = new String(value);
            } else if (tag.equals(PHONE_TAG)) {
                number_info.phone = new String(value);
            }
        }
		/**
		 * Nothing happens on close, so the same object keeps both values.
		 */
		@Override
		public void end(String tag) {
		}
	}
	public call_xml callXml = null;

    public void proceedCall() {
        callXml = new call_xml();
    }

    /**
     * Same handling as call_xml, for the next-number response.
     */
    public class next_xml extends xmlFeedParser {
        String NUMBER_TAG = "number";
        String PHONE_TAG = "phone";
        public SessionData.NUMBER_INFO number_info;

        @Override
        public int checkTag(String tag) {
            if (tag.equals(NUMBER_TAG)) return 0;
            if (tag.equals(PHONE_TAG)) return 0;
            return -1;
        }
        @Override
        public void start(String tag) {
            if (tag.equals(NUMBER_TAG)) {
                if (number_info == null) {
                    number_info = sessionData.newNumberInfo();
                }
            } else if (tag.equals(PHONE_TAG)) {
                if (number_info == null) {
                    number_info = sessionData.newNumberInfo();
                }
            }
        }
        @Override
        public void text(String tag, String value) {
            if (tag.equals(NUMBER_TAG)) {
                number_info.number = new String(value);
            } else if (tag.equals(PHONE_TAG)) {
                number_info.phone = new String(value);
            }
        }
        @Override
        public void end(String tag) {}
    }
    /**
     * Created anew by proceedNext for each request.
     */
    public next_xml nextXml = null;

    public void proceedNext() {
        nextXml = new next_xml();
    }

	/**
	 * Parses the queue listing into queryQueueData: the queue name and call type, then one _ENTRY
	 * per _entry element.
	 */
	public class query_queue_xml extends xmlFeedParser {
		String NAME_TAG = "name";
		String CALLTYPE_TAG = "calltype";
		/**
		 * The wait_time and call_time tags below are stored into the entry's waited_time and
		 * called_time fields.
		 */
		String ENTRY_TAG = "_entry";

        String GUEST_TAG = "guest";
        String NUMBER_TAG = "number";
        String PHONE_TAG = "phone";
        String TICKET_TIME_TAG = "ticket_time";
        String WAITED_TIME_TAG = "wait_time";
        String CALLED_TIME_TAG = "call_time";
        String COMMENT_TAG = "comment";

		QueryQueueData._ENTRY entry;
		@Override
		public int checkTag(String tag) {
			if (tag.equals(NAME_TAG)) return 0;
			if (tag.equals(CALLTYPE_TAG)) return 0;
			if (tag.equals(ENTRY_TAG)) return 0;

            if (tag.equals(GUEST_TAG)) return 0;
            if (tag.equals(NUMBER_TAG)) return 0;
            if (tag.equals(PHONE_TAG)) return 0;
            if (tag.equals(TICKET_TIME_TAG)) return 0;
            if (tag.equals(WAITED_TIME_TAG)) return 0;
            if (tag.equals(CALLED_TIME_TAG)) return 0;
            if (tag.equals(COMMENT_TAG)) return 0;
			return -1;
		}
		@Override
		public void start(String tag) {
			// Each _entry opens a new entry, creating the entries list on first use.
			if (tag.equals(ENTRY_TAG)) {
				if (queryQueueData._entries == null) {
					queryQueueData._entries = queryQueueData.newEntries();
				}
				entry = queryQueueData.newEntry();
			}
		}
		@Override
		public void text(String tag, String value) {
			if (tag.equals(NAME_TAG)) {
				queryQueueData.name = new String(value);
			} else if (tag.equals(CALLTYPE_TAG)) {
				queryQueueData.callType = new String(value);
			} else if (tag.equals(GUEST_TAG)) {
                entry.guest = new String(value);
            } else if (tag.equals(NUMBER_TAG)) {
                entry.number = new String(value);
            } else if (tag.equals(PHONE_TAG)) {
                entry.phone = new String(value);
            } else if (tag.equals(TICKET_TIME_TAG)) {
                entry.ticket_time = new String(value);
            } else if (tag.equals(WAITED_TIME_TAG)) {
                entry.waited_time = new String(value);
            } else if (tag.equals(CALLED_TIME_TAG)) {
                entry.called_time = new String(value);
            } else if (tag.equals(COMMENT_TAG)) {
                entry.comment_info = new String(value);
            }
		}
		@Override
		public void end(String tag) {
			// A finished entry is appended only when its element closes.
			if (tag.equals(ENTRY_TAG)) {
				queryQueueData._entries.add(entry);
				entry = null;
			}
		}
	}
	public query_queue_xml queryQueueXml = null;
	/**
	 * Must run before parsing: it creates the parser and makes sure queryQueueData exists and is
	 * empty.
	 */
	public void proceedQueryQueue() {
		queryQueueXml = new query_queue_xml();
		// Reuses the existing object, so holders of the old reference see it cleared.
		if (queryQueueData == null) {
			queryQueueData = new QueryQueueData();
		} else {
			queryQueueData.clear();
		}
	}
	public void releaseQueryQueue() {
		queryQueueXml = null;
	}

	/**
	 * Keeps the text of the last status element in the public status field; it stays null if none
	 * arrives.
	 */
	public class query_overNum_xml extends xmlFeedParser {		
		String STATUS_TAG = "status";
		public String status = null;

		@Override
		public int checkTag(String tag) {
			if (tag.equals(STATUS_TAG)) return 0;
			return -1;
		}
		@Override
		public void start(String tag) {
		}
		@Override
		public void text(String tag, String value) {
			if (tag.equals(STATUS_TAG)) {
				status = new String(value);
			}
		}
		@Override
		public void end(String tag) {
		}
	} 
	public query_overNum_xml query_overNum_xml = null;
	public void proceedQueryOverNumber() {
		query_overNum_xml = new query_overNum_xml();
	}
	public void releaseQueryOverNumber() {
		query_overNum_xml = null;
	}

    /**
     * Strips the desk number from each entry, so "3:2,5,7:1" becomes "3,5,7".
     */
    public String getIDsWODesknum() {
        return mLoginIDs.replaceAll(":[0-9]+", "");
    }

    /**
     * Looks up the desk number stored for the ID in mIDs.
     */
    public String getDesknumByID(String id) {
        return mIDs.get(id).login_desknum;
    }

    /**
     * Only IDs already in mIDs are accepted; others change nothing. A null desk number is stored
     * as an empty string.
     */
    public void setLoginID(String id, String desk_num) {
        MyLogger.log("set loginId: "+id+", and desk_num: "+desk_num);
        if (mIDs != null && mIDs.get(id) != null) {
            mIDs.get(id).setDesknum(desk_num != null ? desk_num : "");
            loginID = id;
            deskNum = desk_num != null ? desk_num : "";
            StringBuilder sb = new StringBuilder();
            // The list follows mIDs iteration order; an entry with desk "2" gives "3:2", one with
            // an empty desk gives just "5", joined as "3:2,5".
            for (LoginIdMapData mapData : mIDs) {
                if (sb.toString().length() > 0) {
                    sb.append(",");
                }
                sb.append(mapData.login_id + (
                        mapData.login_desknum != null && mapData.login_desknum.length() > 0 ? ":" + mapData.login_desknum : ""));
            }
            mLoginIDs = sb.toString();
            MyLogger.log("set loginId: "+loginID+", desknum: "+deskNum+", mLoginIDs: "+mLoginIDs);
            // Saves the new ID, desk number and list to preferences right away.
            restorePref(this);
        }
    }

    /**
     * Builds a pattern for a comma-separated "id[:desk]" list that must contain loginId as one
     * entry; "5" matches "3:2,5,7:1", and a null or empty loginId accepts any digits.
     */
    public String getLogin_reg_str(String loginId) {
        return "^([0-9]+(:[0-9]+)?,)*" + (loginId != null && loginId.length() > 0 ? loginId : "[0-9]+") + "(:[0-9]+)?(,[0-9]+(:[0-9]+)?)*$";
    }
}
