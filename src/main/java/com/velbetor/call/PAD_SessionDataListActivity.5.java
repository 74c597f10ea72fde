package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;
import velbetor.lib.XmlParsing;

/**
 * Screen listing session entries. A user-input buffer and a periodic wait-amount refresh are
 * shared with the two loader classes below.
 */
public class PAD_SessionDataListActivity extends KeyEventActivity {

	AlertDialog.Builder builder;

	private Runnable getWaitAmount;
	private Handler hdlWaitAmount;

	/**
	 * Pending characters typed by the user. Every completed call path empties it so the next entry
	 * starts blank.
	 */
	private ArrayList<Character> inputField = new ArrayList<>();
	/**
	 * Set back to true on every finishing path of a call, including success, the dialog confirm
	 * and status 3.
	 */
	private boolean allowUpdateUI = true;
	private list_adapter adapter;

	/**
	 * Performs a queued call request. The wait-amount refresh is paused while the request runs and
	 * resumed only when it returns HTTP 200.
	 */
	public class loadCallApi extends LoadingCheck {
		public loadCallApi(Context context, String uri, boolean isAlive){
			super(context, uri, isAlive);
			MyLogger.log("call uri: "+uri);

			// Removes any pending refresh so it cannot run alongside the call request.
			if (hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		@Override
		public int callLoading() {
			my.proceedCall();
			my.callXml.parse(this.feedUrl, "", "", "queuing_call", false, PAD_SessionDataListActivity.this.context);

			// On any non-200 result the refresh stays stopped, because the constructor removed it
			// and it is not posted again.
			if(my.callXml.getHttpResult() == 200) {
				if (hdlWaitAmount != null) {
					hdlWaitAmount.post(getWaitAmount);
				}
			}
			return my.callXml.getHttpResult();
		}

		@Override
		public void callBack() {

			// A non-null number_info counts as success, and the input is simply reset.
			if(my.callXml.number_info != null) {
				MyLogger.log("success callback: Number: "+my.callXml.number_info.number+", phone: "+my.callXml.number_info.phone);

				allowUpdateUI = true;
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
			}
			else if(my.callXml.number_info != null && (my.callXml.number_info == null || my.callXml.number_info.number != null)) {
				allowUpdateUI = true;
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
			}
			else {
				Context ctx = PAD_SessionDataListActivity.this.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(ctx.getResources().
						getString(ctx.getResources().
								getIdentifier("warning", "string", ctx.getPackageName())));
				builder.setMessage(getString(R.string.no_number));
				builder.setCancelable(false);

				builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
						if(inputField != null && inputField.size() > 0) {
							inputField.clear();
						}
						adapter.notifyDataSetChanged();
					}
				});
				AlertDialog alert = builder.create();
				// The dialog is shown through KeyEventActivity.showDialog rather than
				// alert.show().
				KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alert);
			}
		}

		@Override
		public void callStatus(int status) {
			// Status 3 resets the input and redraws the list. Other status values are ignored.
			if (status == 3){
				allowUpdateUI = true;
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends a preorder cancel request. Unlike the call loader, it reposts the refresh even when
	 * the result is not HTTP 200.
	 */
	public class loadPreorderCancelApi extends LoadingCheck {
		public loadPreorderCancelApi(Context context, String uri, boolean isAlive){
			super(context, uri, isAlive);
			MyLogger.log("preorder cancel uri: "+uri);

			if (hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		@Override
		public int callLoading() {
			XmlParsing xml = new XmlParsing();
			xml.parse(this.feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
			if(xml.getHttpResult() == 200) {
				xml.getXmlData().printData();
			}
			if (hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return xml.getHttpResult();
		}

		@Override
		public void callBack() {
		}

		@Override
		public void callStatus(int status) {
		}
	}

	public class list_adapter extends MyBaseAdapter {

		/**
		 * -1 means no row has focus.
		 */
		public int focusPosition = -1;
		BitmapFactory.Options optsEntry;
		BitmapFactory.Options optsCall;
		BitmapFactory.Options optsNext;
		BitmapFactory.Options optsCurrNum;
		BitmapFactory.Options optsCurrNumPhone;
		BitmapFactory.Options optsCurrNumPhoneNumber;
		BitmapFactory.Options optsCurrNumNumber;
		BitmapFactory.Options optsPreNum;
		BitmapFactory.Options optsPreNumPhone;
		BitmapFactory.Options optsPreNumPhoneNumber;
		BitmapFactory.Options optsPreNumNumber;
		BitmapFactory.Options optsPrecalled;
		BitmapFactory.Options optsQueueButton;
		BitmapFactory.Options optsMultiNumInput;

		private LinearLayout focusNumberFrame;
		private FrameLayout focusPrecallFrame;
		private TextView tvCallType4InputField;
		private Drawable dMainPhone, dArrow, dPrecalled;
		private SessionData data;

		/**
		 * A null data leaves the adapter empty, with getCount 0, until setData is called. In that
		 * case the size options that setData fills stay unset.
		 */
		public list_adapter(SessionData data){
			super(PAD_SessionDataListActivity.this.context, R.layout.main, R.id.mainlayout);
			if(data != null) {
				setData(data);
			}

			optsCurrNumPhone = ui.getImageWH(R.drawable.main_phone, false);
			optsCurrNumPhoneNumber = ui.getImageWH(R.drawable.main_phone_0, false);
			optsCurrNumNumber = ui.getImageWH(R.drawable.main_number_0, false);
			optsPreNumPhone = ui.getImageWH(R.drawable.sub_phone, false);
			optsPreNumPhoneNumber = ui.getImageWH(R.drawable.sub_phone_0, false);
			optsPreNumNumber = ui.getImageWH(R.drawable.sub_number_0, false);
			optsQueueButton = ui.getImageWH(R.drawable.list_btn1, false);

			dMainPhone = ui.readBitmapDrawableForWR(R.drawable.main_phone, false);
			dArrow = ui.readBitmapDrawableForWR(R.drawable.list_arrow, false);
		}

		/**
		 * Sizes and drawables depend on callType. "4" picks the multi variants, and anything else
		 * picks the list variants. Call this again whenever callType may change, so the images
		 * match the data.
		 */
		public void setData(SessionData data) {
			this.data = data;

			if("4".equals(this.data.callType)) {
				optsEntry = ui.getImageWH(R.drawable.multi_list_box_android, false);
				optsCall = ui.getImageWH(R.drawable.multi_call_btn1, false);
				optsNext = ui.getImageWH(R.drawable.multi_next_btn1, false);
				optsCurrNum = ui.getImageWH(R.drawable.multi_list_box_mainnumber_android, false);
				optsPreNum = ui.getImageWH(R.drawable.multi_list_box_subnumber_android, false);
				optsPrecalled = ui.getImageWH(R.drawable.multi_precalled, false);

				dPrecalled = ui.readBitmapDrawableForWR(R.drawable.multi_precalled, false);
				optsMultiNumInput = ui.getImageWH(R.drawable.multi_number_input, false);
			}
			else {
				optsEntry = ui.getImageWH(R.drawable.list_box_android, false);
				optsCall = ui.getImageWH(R.drawable.call_btn1, false);
				optsNext = ui.getImageWH(R.drawable.next_btn1, false);
				optsCurrNum = ui.getImageWH(R.drawable.list_box_mainnumber_android, false);
				optsPreNum = ui.getImageWH(R.drawable.list_box_subnumber_android, false);

				// When the login data has cancel_pre_call equal to "1", the cancel-style precalled
				// image is used. That value is only checked for callType values other than "4".
				if(my.xdLogin != null &&
					"1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					optsPrecalled = ui.getImageWH(R.drawable.precalled_cancel, false);
					dPrecalled = ui.readBitmapDrawableForWR(R.drawable.precalled_cancel, false);
				}
				else {
					optsPrecalled = ui.getImageWH(R.drawable.precalled, false);
					dPrecalled = ui.readBitmapDrawableForWR(R.drawable.precalled, false);
				}
			}
		}

		@Override
		public int getCount() {
			// Returns 0 when either the data or its sn_infos list is null.
			return (data != null && data.sn_infos != null) ? data.sn_infos.size() : 0;
		}
	}

}
