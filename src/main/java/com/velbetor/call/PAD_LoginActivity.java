/*
 * Builds a login screen with fields for server address, port and one or more IDs, and sends a
 * login request for each ID to that server. performLogin checks that the fields are filled and
 * that the ID text matches my.getLogin_reg_str, then creates a loadMultiIDLogin with the address,
 * port and ID string. Its callLoading requests one login URL per comma-separated ID, records every
 * answered ID in my.mIDs and sets my.xdLogin from the reply for my.loginID. Its callBack reads
 * my.xdLogin to either open PAD_SessionDataListActivity or show a warning. The state both stages
 * share lives in my.
 */
package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbetor.call.model.LoginIdMapData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;

public class PAD_LoginActivity extends KeyEventActivity{
	/**
	 * Gates the debug log lines; since it is true, they are always written.
	 */
	private static boolean isDebug = true;
	private FrameLayout main;
	private EditText etIP;
	private EditText etPort;
	private EditText etID;
	/**
	 * Kept as a field so the keyboard's Go action on the ID field can run the same click path as
	 * tapping the image.
	 */
	private ImageView ivLogin;

	@Override
	void myCreateView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		main = ui.getFrameLayoutFromID(R.id.mainlayout, R.drawable.bg);
		{
			// The logo frame is sized from the drawable's own width and height and sits 100 pixels
			// below the top.
			BitmapFactory.Options res = ui.getImageWH(R.drawable.logo, false);
			ui.createFrameLayout(main, R.drawable.logo, res.outWidth, res.outHeight,  Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 100, 0, 0);
		}

		// These two sizes lay out all three rows: each row frame takes the input drawable's size,
		// the edit text takes the right part's size, and the label frame gets the remaining width
		// minus its 18-pixel left margin. For example, an input 600 wide with a right part 400
		// wide leaves a label frame 182 wide.
		BitmapFactory.Options resInput = ui.getImageWH(R.drawable.input, false);
		BitmapFactory.Options resInputRight = ui.getImageWH(R.drawable.input_right_android, false);
		{    
			// The address row and the ID row get a margin of 1.5 times the right part's height on
			// opposite sides, so they sit away from the centred port row in opposite directions; a
			// height of 60 gives a margin of 90.
			FrameLayout fl_temp = ui.createFrameLayout(main, R.drawable.input, resInput.outWidth, resInput.outHeight,  Gravity.CENTER, 0, 0, 0, (int) (resInputRight.outHeight*1.5));
				
			{
				// Prefilled from my.loginIP, which callLoading sets after a login request for this
				// address answers with status 200.
				etIP = ui.createEditText(fl_temp, R.drawable.input_right_android, my.loginIP, 0, "", 50, resInputRight.outWidth, resInputRight.outHeight, Gravity.RIGHT|Gravity.CENTER_VERTICAL,  0, 0, 0, 0, 33, 33, false, EditorInfo.IME_FLAG_NO_EXTRACT_UI, null);
				// The URI variation brings up a keyboard suited to host names and addresses.
				etIP.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
				etIP.setHint(getString(R.string.ip_hint));
				etIP.setHintTextColor(Color.LTGRAY);
					
				FrameLayout fl_temp2 = ui.createFrameLayout(fl_temp, 0, (resInput.outWidth-resInputRight.outWidth-18), resInput.outHeight, Gravity.LEFT, 18, 0, 0, 0);
				{
					ui.createTextView(fl_temp2, 0, getString(R.string.ip), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);
				}
			}
		}
		{        
			FrameLayout fl_temp = ui.createFrameLayout(main, R.drawable.input, resInput.outWidth, resInput.outHeight,  Gravity.CENTER, 0, 0, 0, 0);
			
			{
				etPort = ui.createEditText(fl_temp, R.drawable.input_right_android, my.loginPort, 0, "", 50, resInputRight.outWidth, resInputRight.outHeight, Gravity.RIGHT|Gravity.CENTER_VERTICAL,  0, 0, 0, 0, 33, 33, false, EditorInfo.IME_FLAG_NO_EXTRACT_UI, null);
				// Only the keyboard is limited to digits; the value is still read later as a
				// string.
				etPort.setInputType(InputType.TYPE_CLASS_NUMBER);
				etPort.setHint(getString(R.string.port_hint));
				etPort.setHintTextColor(Color.LTGRAY);
					
				FrameLayout fl_temp2 = ui.createFrameLayout(fl_temp, 0, (resInput.outWidth-resInputRight.outWidth-18), resInput.outHeight, Gravity.LEFT, 18, 0, 0, 0);
				{
					ui.createTextView(fl_temp2, 0, getString(R.string.port), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);
				}
			}
		}
		{        
			FrameLayout fl_temp = ui.createFrameLayout(main, R.drawable.input, resInput.outWidth, resInput.outHeight,  Gravity.CENTER, 0, (int) (resInputRight.outHeight*1.5), 0, 0);
			
			{
				// Prefilled from my.getIDsWODesknum(), and set up with the Go action so the
				// keyboard can submit the form.
				etID = ui.createEditText(fl_temp, R.drawable.input_right_android, my.getIDsWODesknum(), 0, "", 50, resInputRight.outWidth, resInputRight.outHeight, Gravity.RIGHT|Gravity.CENTER_VERTICAL,  0, 0, 0, 0, 33, 33, false, EditorInfo.IME_ACTION_GO, null);
				etID.setHint(getString(R.string.id_hint));
				etID.setHintTextColor(Color.LTGRAY);
				etID.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Returning false leaves the editor's default handling in place after the
						// login starts.
						if( actionId == EditorInfo.IME_ACTION_GO ){
							ivLogin.performClick();
						}
						return false;
					}
				});
					
				FrameLayout fl_temp2 = ui.createFrameLayout(fl_temp, 0, (resInput.outWidth-resInputRight.outWidth-18), resInput.outHeight, Gravity.LEFT, 18, 0, 0, 0);
				{
					ui.createTextView(fl_temp2, 0, getString(R.string.id), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);
				}
			}
		}

		{    
			BitmapFactory.Options res = ui.getImageWH(R.drawable.login_btn1, false);
			FrameLayout fl_temp = ui.createFrameLayout(main, R.drawable.login_btn1, res.outWidth, res.outHeight,  Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 400);
			ivLogin = ui.createImageView(fl_temp, 0, R.drawable.login_btn1, R.drawable.login_btn2, 0, 0, 1, Gravity.CENTER, 0, 0, 0, 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap on the login image and the keyboard's Go action both lead here.
					performLogin();
				}
			});
		}
		
		if( isDebug ) MyLogger.log("etIP: " + etIP);
		
		// When all three fields are already filled, for example after an earlier login, the
		// request starts without a tap.
		if( etIP.getText().length() > 0 && etPort.getText().length() > 0 && etID.getText().length() > 0 ){
			performLogin();
		}
		else{
			// The last requestFocus call wins, so when both the address and the ID are empty, the
			// address field ends up with focus. An empty port alone gets no focus here.
			if( etID.getText().length() == 0 ){
				etID.requestFocus();
			}
			if( etIP.getText().length() == 0 ){
				etIP.requestFocus();
			}
		}
	}

	@Override
	void myStart() {
	}

	@Override
	void myResume() {
		if( isDebug ) MyLogger.log("Resume");
	}

	@Override
	void myPause() {
	}

	@Override
	void myStop() {
	}

	@Override
	void myDestroy() {
	}

	@Override
	void myRestart() {
	}

	@Override
	void myChangeView(boolean hasFocus) {
	}
		
	/**
	 * Focuses the first empty field, in the order address, port, ID, and stops there. No request
	 * is sent until all three are filled.
	 */
	private void performLogin() {
		if( etIP.getText().toString().length() == 0 ){
			etIP.requestFocus();
		}
		else if( etPort.getText().toString().length() == 0 ){
			etPort.requestFocus();
		}
		else if( etID != null && etID.getText().toString().length() == 0 ){
			etID.requestFocus();
		}
		else{
			if( etID != null ){
				if( isDebug ) MyLogger.log("etID get text[" + etID.getText().toString() + "]");
				// The pattern comes from my.getLogin_reg_str(null). On a mismatch, only the
				// warning dialog is shown and the method returns before any request is built.
				if( !etID.getText().toString().matches(my.getLogin_reg_str(null)) ){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The title is looked up by the resource name "warning" at run time instead of
					// through R.string.
					builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
					builder.setMessage(getString(R.string.login_id_format_wrong_str));
					builder.setCancelable(false);
					builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							etID.requestFocus();
						}
					});
					
					AlertDialog alert = builder.create();
					KeyEventActivity.showDialog(activity, alert);
					return;
				}
			}

			// An edited field is sent as typed, so desk numbers then have to be entered in the
			// "id:desk_num" form themselves.
			String _ids;
			if( my.mLoginIDs != null && my.mLoginIDs.length() > 0 ){
				// an unchanged field keeps the previously stored IDs including desk numbers
				if( etID.getText().toString().equals(my.getIDsWODesknum()) ){
					_ids = my.mLoginIDs;
				}
				else{
					_ids = etID.getText().toString();
				}
			}
			else{
				_ids = etID.getText().toString();
			}
			
			MyLogger.log("ids: " + _ids);
			// The address and port are passed as they are now, so later edits to the fields don't
			// change this attempt.
			new loadMultiIDLogin(context, true, etIP.getText().toString(), etPort.getText().toString(), _ids);
		}
	}
	
	/**
	 * Single-ID login: callLoading fetches feedUrl twice, and callBack stores the fields and
	 * either opens the session list or shows a failure dialog.
	 */
	class loadLogin extends LoadingCheck {

		public loadLogin(Context context, String feedUrl, boolean isShowDialog) {
			super(context, feedUrl, isShowDialog);
		}

		@Override
		public void callBack() {
			// The address and port are stored only on HTTP 200, but the ID is decided from the
			// login value that follows.
			if( loading_result == 200 ){
				my.loginIP = etIP.getText().toString();
				my.loginPort = etPort.getText().toString();
			}
			
			// my.xdLogin is refreshed in callLoading only when the second parse returns 200;
			// otherwise this reads whatever an earlier reply left there.
			if( "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				my.loginID = etID.getText().toString();
			}
			else{
				my.loginID = "";
			}
			
			my.restorePref(context);

			if( "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				Velbetor_UI.changeUi(activity, context, PAD_SessionDataListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_NEXT);
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				builder.setMessage(getString(R.string.login_fail));
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After a rejected login, the ID field is emptied so the user types a new
						// one.
						etID.setText("");
						etID.requestFocus();
					}
				});
				
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(activity, alert);
			}
		}

		@Override
		public void callStatus(int status) {
		}

		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: " + feedUrl);
			my.proceedLogin();
			// The request is made twice: loginXml supplies the returned status, and the separate
			// parse supplies my.xdLogin.
			my.loginXml.parse(feedUrl, "", "", "queuing_call", false, context);
	    	XmlParsing _xml = new XmlParsing();
	    	_xml.parse(feedUrl, "", "", false, context);
	    	
	    	if( _xml.getHttpResult() == 200 ){
	    		my.xdLogin = _xml.getXmlData();
	    		my.xdLogin.printData();
	    	}
	    	
			return my.loginXml.getHttpResult();
		}
		
	}
	
	class loadMultiIDLogin extends LoadingCheck {
		/**
		 * These values are captured at construction, so callLoading works with what was in the
		 * fields when the login started.
		 */
		String ip;
		String port;
		String ids;
		
		public loadMultiIDLogin(Context context, boolean isShowDialog, String ip, String port, String ids) {
			super(context, isShowDialog);
			this.ip = ip;
			this.port = port;
			this.ids = ids;
		}

		@Override
		public void callBack() {

			// Three outcomes follow the login value in my.xdLogin: "1" stores ids as my.mLoginIDs,
			// "0" keeps the stored IDs, and anything else, including no reply, clears them.
			if( my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				my.mLoginIDs = ids;
			}
			else if( my.xdLogin != null && "0".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				// rejected preset ID: the stored IDs are kept
			}
			else{
				my.mLoginIDs = "";
			}
			
			// Runs in every outcome, after my.mLoginIDs is settled and before any screen change or
			// dialog.
			my.restorePref(context);

			if( my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				Velbetor_UI.changeUi(activity, context, PAD_SessionDataListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_NEXT);
			}
			else if( my.xdLogin != null && "0".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login")) ){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				// The message names my.loginID, which is the ID whose rejection decided this
				// outcome.
				builder.setMessage(getString(R.string.login_preset_fail) + my.loginID);
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The per-ID entries are dropped before the field is refilled from
						// my.getIDsWODesknum().
						my.mIDs.clear();
						etID.setText(my.getIDsWODesknum());
						etID.requestFocus();
					}
				});
				
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(activity, alert);
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				builder.setMessage(getString(R.string.login_fail));
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						my.mIDs.clear();
						etID.setText("");
						etID.requestFocus();
					}
				});
				
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(activity, alert);
			}
		}

		@Override
		public void callStatus(int status) {
		}

		@Override
		public int callLoading() {
			// Only a reply to this attempt may open the session list.
			my.xdLogin = null;
			List<String> arrId = new ArrayList<String>();
			
			ArrayList idList;
			
			// With an empty ID string the loop is skipped, and the inherited loading_result is
			// returned unchanged.
			if( ids != null && ids.length() > 0 ){
				boolean loginInInIds;
				
				// Records whether ids matches the pattern built for the current my.loginID; this
				// decides whether an accepted ID may replace my.loginID.
				loginInInIds = ids.matches(my.getLogin_reg_str(my.loginID)); 

				// For example, "101:2,102" gives the entries "101:2" and "102". The first becomes
				// id "101" and desk_num "2", and the second becomes id "102" with no desk number.
				// Only the first colon splits an entry, so "1:2:3" gives id "1" and desk_num
				// "2:3".
				idList = new ArrayList(Arrays.asList(ids.split(",")));
				
				for(Object o : idList){
					// Reset for every ID: 10000 ms polled in 500 ms steps allows at most 20 sleeps
					// per request. An interrupted sleep doesn't count down.
					int timeout = 10000;
					// entries have the form "id" or "id:desk_num"
					String id, desk_num = "";
					if( ((String) o).contains(":") ){
						id = ((String) o).substring(0, ((String) o).indexOf(":"));
						desk_num = ((String) o).substring(((String) o).indexOf(":")+1);
					}
					else{
						id = (String) o;
					}

					if( isDebug ) MyLogger.log("id: " + id + ", desk_num: " + desk_num);
					
					// Locale.US keeps the formatting independent of the device locale; the format
					// receives the address, port and ID in that order.
					feedUrl = String.format(Locale.US, my.loginUriFormat, ip, port, id);
					
					if( isDebug ) MyLogger.log("feedUrl: " + feedUrl);
					
					XmlParsing xml = new XmlParsing();
					xml.parse(feedUrl, "", "", false, context);
					
					while( !xml.isDone() && timeout > 0 ){
						try {
							Thread.sleep(500);
							timeout -= 500;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Overwritten for every ID, so the status returned is that of the last ID
					// requested.
					loading_result = xml.getHttpResult();
					
					if( xml.getHttpResult() == 200 ){
						// Any 200 reply, accepted or not, stores the address and port when they
						// are empty or different, and restorePref runs after each change.
						if( my.loginIP.length() == 0 || (!ip.equals(my.loginIP)) ){
							my.loginIP = ip;
							my.restorePref(context);
						}
						if( my.loginPort.length() == 0 || (!port.equals(my.loginPort)) ){
							my.loginPort = port;
							my.restorePref(context);
						}
					}
					
					if( xml.getHttpResult() == 200) {
						XmlData xdTmp = xml.getXmlData();
						xdTmp.printData();
						MyLogger.log("loginID: " + my.loginID + ", id: " + id + ", xdLogin: " + (my.xdLogin != null) + ", loginInInIds: " + loginInInIds);
						// A reply without a login node, or with another value, leaves no entry in
						// my.mIDs for this ID.
						if( xdTmp.nodeRoot.haveNodeChildNamed("login") && "1".equals(xdTmp.nodeRoot.getDataOfNodeByTag("login")) ){
							// When my.loginID is empty, or the pattern for it doesn't match ids,
							// the first accepted ID becomes my.loginID. The pattern is then
							// rebuilt for the new my.loginID, so a later accepted ID replaces it
							// only if that pattern also fails against ids.
							if( (!loginInInIds) || (my.loginID == null || (my.loginID != null && my.loginID.length() == 0)) ){
								my.loginID = id;
								loginInInIds = ids.matches(my.getLogin_reg_str(my.loginID));
								MyLogger.log("ids: " + ids);
								MyLogger.log("set my loginID with id: " + id + ", loginInInIds: " + loginInInIds);
							}
							// Only the first accepted entry that carries a desk number sets
							// my.deskNum, and only if none is stored yet.
							if( my.deskNum.length() == 0 && desk_num.length() > 0 ){
								my.deskNum = desk_num;
								my.restorePref(context);
							}
							MyLogger.log("loginID: " + my.loginID + ", id: " + id + ", xdLogin: " + (my.xdLogin != null));
							// Only the reply for my.loginID fills the session data and my.xdLogin,
							// so callBack decides on that ID's answer alone.
							if( my.loginID.equals(id) ){
								my.sessionData.parseFromXmlData(xml.getXmlData());
								my.xdLogin = xdTmp;
								my.restorePref(context);
							}
							
							// The entry is keyed by the ID as typed and holds the id and name
							// values from the server reply.
							LoginIdMapData mIDs = new LoginIdMapData(id, xdTmp.nodeRoot.getDataOfNodeByTag("id"), xdTmp.nodeRoot.getDataOfNodeByTag("name"));

							if( desk_num.length() > 0 ){
								mIDs.setDesknum(desk_num);
							}
							my.mIDs.add(id, mIDs);

						}
						else if( xdTmp.nodeRoot.haveNodeChildNamed("login") && "0".equals(xdTmp.nodeRoot.getDataOfNodeByTag("login")) ){
							MyLogger.log("login 0 loginID: " + my.loginID + ", id: " + id);
							// A rejection sets my.xdLogin only when it belongs to my.loginID;
							// callBack then shows the preset-failure dialog.
							if( my.loginID.equals(id) ){
								my.xdLogin = xdTmp;
							}
							MyLogger.log("login 0 xdLogin: " + (my.xdLogin != null) );
							// Rejected IDs are still listed, using the ID itself as both id and
							// name, with the not_valid_id text appended to the name.
							LoginIdMapData mIDs = new LoginIdMapData(id, id, id+getString(R.string.not_valid_id));

							if( desk_num.length() > 0 ){
								mIDs.setDesknum(desk_num);
							}

							my.mIDs.add(id, mIDs);
						}
					}

				}
			}
					
			return loading_result;
		}
	}
}
