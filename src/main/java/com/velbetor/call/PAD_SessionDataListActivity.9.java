package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbetor.call.model.LoginIdMapData;
import java.util.Locale;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;
import velbetor.lib.view.CustomSpinner;

public class PAD_SessionDataListActivity extends KeyEventActivity {
	TextView issusedTime;
	SimplyCallNumberUI simplyCallNumberUI;
	SimplyCallHexNumberUI simplyCallHexNumberUI;
	private CustomSpinner spIds;
	private queue_list_adapter queue_adapter;
	private multi_loging_ids_adapter adapterLoginIds;
	private FrameLayout frameQueryQueueListView, frameQueryMain;
	private ListView queueList;
	 AlertDialog.Builder builder;
	 TextView tv;
	 private SessionData sData;
	 private Handler hdlWaitAmount;
	 private int durationFetchWaitAmount;
	 private Runnable getWaitAmount;
	 
	class loadQueryQueue extends LoadingCheck {

		public loadQueryQueue(Context ctx, String msg, boolean canCancel) {
			super(ctx, msg, canCancel);
			// Polling for the waiting amount is paused while this load runs, and callLoading posts
			// it again once the query finishes.
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
			
		}

		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: " + feedUrl);

			my.proceedQueryQueue();
			my.queryQueueXml.parse(feedUrl, "", "", "queuing_call", false, context);
			
			// Restarts the waiting-amount poll right away, before the result code is returned.
			if (hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			
			return my.queryQueueXml.getHttpResult();
		}

		@Override
		public void callBack() {

			if (my.queryQueueData != null) {
				queue_adapter = new queue_list_adapter();
				queue_adapter.setData(my.queryQueueData._entries);
				queue_adapter.reverse(issusedTime);
				queueList = ui.createListView(frameQueryQueueListView, null, null, 0, queue_adapter, -1, -1, 0, null, 2, -1, Gravity.TOP, 0, 0, 0, 0, null, null);

			}
			frameQueryMain.setVisibility(FrameLayout.VISIBLE);
		}

		@Override
		public void callStatus(int status) { }
		
	}
	class loadRest extends LoadingCheck {

		public loadRest(Context ctx, String msg, boolean canCancel) {
			super(ctx, msg, canCancel);
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
		}
		
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: " + feedUrl);
			my.proceedReset();
			my.resetXml.parse(feedUrl, "", "", "queuing_call", false, context);
			// The reset's HTTP code is what the loader reports, even when the follow-up refresh
			// for call type "5" fails or times out.
			loading_result = my.resetXml.getHttpResult();
			if (my.resetXml.getHttpResult()  == 200) {
				if ("5".equals(my.sessionData.callType)) {
					// wait up to 10 seconds for the refreshed session data
					int waitLoad = 10000;

					MyLogger.log("get refresh feedUrl: " + getRefreshUrl());
					XmlParsing parser = new XmlParsing();
					parser.parse(getRefreshUrl(), "", "", false, context);
					// Polls every 500 ms, so at most 20 checks within the 10000 ms budget; an
					// interrupt is logged and the loop keeps waiting, so the budget still only
					// shrinks when a sleep completes.
					while (waitLoad > 0 && !parser.isDone()) {
						try {
							Thread.sleep(500);
							waitLoad -= 500;
						} catch (InterruptedException e) {
							MyLogger.printStackTrace(e);
						}
					}
					
					// If the refresh parser is still not done after the wait, the session data
					// stays as it was and the reset's HTTP result is returned unchanged.
					if (parser.isDone()) {
						my.xdLogin = parser.getXmlData();
						my.sessionData.parseFromXmlData(my.xdLogin);
					}
				}
			}
			if (hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			return loading_result;
		}

		@Override
		public void callBack() {
			// Only call type "5" has number panels to redraw; hex display is chosen when
			// enable_hex_display is "1".
			if ("5".equals(my.sessionData.callType)) {
				if ("1".equals(my.sessionData.enable_hex_display)) simplyCallHexNumberUI.setData(my.sessionData);
				else simplyCallNumberUI.setData(my.sessionData);
			}
		}

		@Override
		public void callStatus(int status) { }
		
	}
	private class loadSessionData extends LoadingCheck {
		XmlData xdResult;
		String id = "";
		int position;
		public loadSessionData(Context ctx, boolean canCancel, int pos) {
			super(ctx, canCancel);
			position = pos;
			id = my.mIDs.get(pos).login_id;
			if (hdlWaitAmount != null) {
				MyLogger.log(Log.INFO, "stop get wait amount!");
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
			
		}
		
		@Override
		public int callLoading() {
			// wait up to 10 seconds for the login data
			int loadingMilliSec  = 10000;

			XmlParsing parser = new XmlParsing();
			feedUrl = String.format(Locale.US, my.loginUriFormat , my.loginIP, my.loginPort, id);
			MyLogger.log("feedUrl: " + feedUrl);
			parser.parse(feedUrl, "", "", false, context);
			
			// Same 500 ms polling as the reset load: up to 10000 ms, and an interrupted sleep does
			// not use up the budget.
			while (!parser.isDone() && loadingMilliSec > 0) {
				try {
					Thread.sleep(500);
					loadingMilliSec -= 500;
				} catch (InterruptedException e) {
					MyLogger.printStackTrace(e);
				}
			}
			
			// xdResult is left null for any result other than 200, and callBack reads it without a
			// null check.
			if (parser.getHttpResult() == 200) {
				xdResult = parser.getXmlData();
			}
			
			if (hdlWaitAmount != null) {
				MyLogger.log(Log.INFO, "start get wait amount after 3 sec!");
				// The poll is resumed after durationFetchWaitAmount milliseconds instead of at
				// once, whatever the login result.
				hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
			return parser.getHttpResult();
		}

		@Override
		public void callBack() {
			// A login value of "1" means the ID is accepted; anything else marks it as not valid
			// and shows a warning.
			if ("1".equals(xdResult.nodeRoot.getDataOfNodeByTag("login"))) {
				
				
				// An entry earlier flagged as not valid gets its real id and name from the reply,
				// so the flag is cleared.
				if (my.mIDs.get(id).data_name.contains(getString(R.string.not_valid_id))) {
					LoginIdMapData tmpLoginIdMapData = new LoginIdMapData(id, xdResult.nodeRoot.getDataOfNodeByTag("id"), 
							xdResult.nodeRoot.getDataOfNodeByTag("name"));
					my.mIDs.set(id, tmpLoginIdMapData);
					adapterLoginIds.notifyDataSetChanged();
				}

				adapterLoginIds.setSelectionPosition(position);
				my.setLoginID(id, my.getDesknumByID(id));
				



				my.xdLogin = xdResult;
				my.sessionData.parseFromXmlData(xdResult);
				sData = my.sessionData;

				// For call type "3" the list is built from a filtered copy, while my.sessionData
				// keeps the full data.
				if ("3".equals(sData.callType)) {
					sData = filter(my.sessionData);
				}

				createDataListUI();
			} else {
				
				// The not-valid suffix is added only once, so repeated failures do not stack it on
				// the name.
				if (!my.mIDs.get(id).data_name.contains(getString(R.string.not_valid_id))) {
					LoginIdMapData tmpLoginIdMapData = new LoginIdMapData(id, id, 
							id + getString(R.string.not_valid_id));
					my.mIDs.set(id, tmpLoginIdMapData);
					adapterLoginIds.notifyDataSetChanged();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
		        builder.setMessage(getString(R.string.load_session_data_fail));
		        builder.setCancelable(false);
		        builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		        	// Confirming puts the spinner back on the last accepted ID, since the failed
		        	// one was never selected in the adapter.
		        	spIds.setSelection(adapterLoginIds.getSelectedPosition()); 
		        
		        }
		        });
		        AlertDialog dialog = builder.create();
		        KeyEventActivity.showDialog(activity, dialog);

			}
		}

		@Override
		public void callStatus(int status) { }
		
	}

	private class MyUncaughtHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
        	// Uses the shared builder and text view, so these must already exist before an
        	// uncaught exception comes in.
        	builder.setCancelable(false);
	        builder.setTitle("warning");  
	        tv.setText(e.getMessage() + "\n" + e);
	        builder.setView(tv);
	        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming ends the process with status 1 instead of going on after the
					// failure.
					System.exit(1);		
				}
			});		
	        AlertDialog dialog = builder.create();
	        KeyEventActivity.showDialog(activity, dialog);
        }    		
	}
}
