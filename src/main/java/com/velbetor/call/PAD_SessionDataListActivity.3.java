package com.velbetor.call;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetor.call.model.LoginIdMapData;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;
import velbetor.lib.view.CustomSpinner;
import velbetor.lib.view.SpinnerArrayAdapter;

public class PAD_SessionDataListActivity extends KeyEventActivity  {
	private class multi_loging_ids_adapter extends SpinnerArrayAdapter<LoginIdMapData>
	{

		public multi_loging_ids_adapter(Context context, ArrayList<LoginIdMapData> objects)
		{
			super(context, R.layout.spinner_layout, R.id.mainlayout, objects);

		}

		@Override
		public void spinnerView_create(ViewGroup parent, ViewHolder holder, int position)
		{

			int index = 0;

			holder.v = new View[10];

			// Positions at or beyond getCount() get an empty holder array and no views.
			if (position < getCount())
			{
				// -- Main view
				// root layer
				index = 0;
				holder.v[index] = ui.createFrameLayout(holder.main, 0, 400, -2, Gravity.CENTER, 0, 0, 0, 0);

				// text layer 0
				index = 1;
				holder.v[index] = ui.createLinearLayout((FrameLayout)holder.v[index - 1], 0, false, -2, -2, Gravity.CENTER, 0, 0, 0, 0);
				// text layer 1
				index = 2;
				holder.v[index] = ui.createTextView((LinearLayout)holder.v[index - 1], 0, "", 30, -2, -2, Color.DKGRAY, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);


				// arrow container
				index = 3;
				holder.v[index] = ui.createFrameLayout((FrameLayout)holder.v[index - 3], 0, -2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0);
				// Arrow icon layer 0
				index = 4;
				holder.v[index] = ui.createImageView((FrameLayout)holder.v[index - 1], 1, R.drawable.dropdown_arrow, 0, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0, null);
			}
		}

		@Override
		public void spinnerView_setting(ViewHolder holder, int position)
		{
			if (position < getCount())
			{
				LoginIdMapData data = getItem(position);
				((TextView)holder.v[2]).setText(data.data_name);
			}

		}

		@Override
		public void dropdownView_create(ViewGroup parent, ViewHolder holder, int position)
		{

			int index = 0;

			holder.v = new View[10];

			if (position < getCount())
			{


				// root layer
				index = 0;
				holder.v[index] = ui.createLinearLayout(holder.main, 0, true, -2, -2, Gravity.CENTER, 0, 0, 0, 0);

				// The first row gets no divider, so dividers only separate consecutive entries.
				if (position > 0)
				{
					// divider layer
					index = 4;
					holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 4], 0, 300, 5, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
					holder.v[index].setBackgroundColor(Color.WHITE);
				}


				// spacer above the text
				index = 5;
				holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 5], 0, -1, 40, Gravity.CENTER, 0, 0, 0, 0);


				// text layer 0
				index = 1;
				holder.v[index] = ui.createLinearLayout((LinearLayout)holder.v[index - 1], 0, false, -2, -2, Gravity.CENTER, 0, 0, 0, 0);

				// text layer 1
				index = 2;
				holder.v[index] = ui.createTextView((LinearLayout)holder.v[index - 1], 0, "", 40, -1, -2, Color.WHITE, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

				// spacer below the text
				index = 5;
				holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 5], 0, -1, 40, Gravity.CENTER, 0, 0, 0, 0);
			}
		}

		@Override
		public void dropdownView_setting(ViewGroup parent, ViewHolder holder, int position)
		{
			if (position < getCount())
			{
				LoginIdMapData data = getItem(position);
				TextView text = (TextView)holder.v[2];

				text.setText(data.data_name);
				// The currently selected id is highlighted in yellow in the dropdown; every other
				// row is white.
				if (position == spIds.getSelectedItemPosition())
				{
					text.setTextColor(Color.YELLOW);
				}
				else
				{
					text.setTextColor(Color.WHITE);
				}
			}

		}

	}

	// ////////////////////////////////////////////////////////////
	// Variable Layout
	private ListView dataList;
	private list_adapter adapter;
	private boolean allowUpdateUI = true;
	private Handler hdlWaitAmount;
	private int durationFetchWaitAmount;
	private Runnable getWaitAmount;
	private Handler hdlButtonClick;
	private Runnable runUnlockClick;


	// ////////////////////////////////////////////////////////////
	// Layout Environment Main Structure
	private CustomSpinner spIds;

	private FrameLayout keyboardLayout;
	private BitmapFactory.Options optsKeyboardBg;
	private BitmapFactory.Options optsTopMask;

	// ////////////////////////////////////////////////////////////
	// Animation Environment
	private TranslateAnimation mShowAction;

	// Hide Animation

	private TranslateAnimation mHiddenAction;

	/**
	 * Showing the keyboard shrinks the list to the height left under the top mask and keyboard
	 * image, and disables it plus UI updates; hiding restores height -1 and re-enables both. Each
	 * branch acts only on a real visibility change, so repeated calls are no-ops.
	 */
	private void hideOrShowKeyboard(boolean showKeyboard) {
		if (showKeyboard) {
			if (keyboardLayout != null && keyboardLayout.getVisibility() != View.VISIBLE) {
				MyLogger.log("click show");
				allowUpdateUI = false;
				MyLogger.log("ui.screenHeight: " + ui.screenHeight + ", TopMask Height: " + optsTopMask.outHeight + ", keyboard Height: " + optsKeyboardBg.outHeight + ", count height: " + (ui.screenHeight - optsTopMask.outHeight - optsKeyboardBg.outHeight));
				MyLogger.log("ui.screenHeight scale: " + ((double) ui.screenHeight / ui.scaleH) + ", scale to origin: " + ((int) ((double) ui.screenHeight / ui.scaleH)) + ", SOURCE_IMAGE_HEIGHT: " + ui.SOURCE_IMAGE_HEIGHT);
				// Height uses ui.SOURCE_IMAGE_HEIGHT rather than the scaled screen height logged
				// above, since reSetUiPosition takes source-image coordinates.
				ui.reSetUiPosition(dataList,
						0,
						ui.SOURCE_IMAGE_HEIGHT - optsTopMask.outHeight - optsKeyboardBg.outHeight,
						64,
						0,
						0,
						0,
						0,
						0);
				keyboardLayout.startAnimation(mShowAction);
				keyboardLayout.setVisibility(View.VISIBLE);
				dataList.setEnabled(false);
			}
		} else {
			if (keyboardLayout != null && keyboardLayout.getVisibility() == View.VISIBLE) {
				MyLogger.log("click hide");
				allowUpdateUI = true;
				MyLogger.log("ui.screenHeight: " + ui.screenHeight + ", TopMask Height: " + optsTopMask.outHeight + ", keyboard Height: " + optsKeyboardBg.outHeight + ", count height: " + (ui.screenHeight - optsTopMask.outHeight));
				ui.reSetUiPosition(dataList, 0, -1, 64,
						0, 0,
						0, 0, 0);
				keyboardLayout.startAnimation(mHiddenAction);
				keyboardLayout.setVisibility(View.GONE);
				dataList.setEnabled(true);
			}
		}
	}



	// ////////////////////////////////////////////////////////////
	// main on create-to-destroy
	@Override
	void myStart()
	{

	}

	@Override
	void myRestart()
	{

	}

	@Override
	void myResume()
	{
		// Polling starts only when no handler exists, so a resume after a resume does not post
		// getWaitAmount twice.
		if (hdlWaitAmount == null)
		{
			hdlWaitAmount = new Handler();
			hdlWaitAmount.post(getWaitAmount);
		}
		if (hdlButtonClick == null)
		{
			hdlButtonClick = new Handler();
		}

	}

	@Override
	void myPause()
	{

	}

	@Override
	void myStop()
	{
		// Removing callbacks and nulling the handler ensures pending and in-flight fetches cannot
		// reschedule after the activity stops.
		if (hdlWaitAmount != null)
		{
			hdlWaitAmount.removeCallbacks(getWaitAmount);
			hdlWaitAmount = null;
		}
		if (hdlButtonClick != null)
		{
			hdlButtonClick.removeCallbacks(runUnlockClick);
			hdlButtonClick = null;
		}
	}

	@Override
	void myDestroy()
	{

	}

	@Override
	void myChangeView(boolean changed)
	{

	}

	// ////////////////////////////////////////////////////////////
	// functions

	private void performLogout()
	{
		// Polling is stopped before session state is cleared so a pending fetch cannot repopulate
		// it.
		if (hdlWaitAmount != null)
		{
			hdlWaitAmount.removeCallbacks(getWaitAmount);
			hdlWaitAmount = null;
		}
		my.sessionData.clear();
		my.loginID = "";
		my.deskNum = ""; // clear desknum if any
		my.mLoginIDs = ""; // reset to clear multi-login
		my.mIDs.clear();
		my.restorePref(context);
		my.xdLogin = null;
		Velbetor_UI.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
	}

	private void performReset(String serviceNum)
	{
		new loadRest(context, String.format(Locale.US, my.apiResetUriFormat, my.loginIP, my.loginPort, Integer.valueOf(2), serviceNum), true);
	}

	private void performQueryQueue(String loginID, String serviceNum)
	{
		if (loginID == null)
		{
			return;
		}
		// Empty service numbers are treated like null and fall back to the query without a service
		// number.
		if (serviceNum != null && (serviceNum == null || serviceNum.length() == 0))
		{
			serviceNum = null;
		}
		if (serviceNum != null)
		{
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueWithSnUriFormat, my.loginIP, my.loginPort, loginID, serviceNum), true);
		}
		else
		{
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueUriFormat, my.loginIP, my.loginPort, loginID), true);
		}
	}

	/**
	 * All three identifiers must be non-empty; otherwise no request is sent.
	 */
	private void performQueryOverNumber(String loginID, String srcService, String tgtService)
	{
		if (loginID == null)
		{
			return;
		}
		if (srcService == null || srcService.length() <= 0)
		{
			return;
		}
		if (tgtService == null || tgtService.length() <= 0)
		{
			return;
		}
		new loadQueryOverNumber(context, String.format(Locale.US, my.overNumberUriFormat, my.loginIP, my.loginPort, loginID, srcService, tgtService), true);
	}

	/**
	 * Both the service number and in-number must be non-empty; otherwise no request is sent.
	 */
	private void performReportInNumber(String serviceNum, String inNumber)
	{
		if (serviceNum == null || serviceNum.length() <= 0)
		{
			return;
		}
		if (inNumber == null || inNumber.length() <= 0)
		{
			return;
		}
		new loadReportInNumber(context, String.format(Locale.US, my.reportInNumberSearchUriFormat, my.loginIP, my.loginPort, my.loginID, serviceNum, inNumber), serviceNum, inNumber, true);
	}

	/**
	 * Uses the desk-number login URL only when a non-empty desk number is set.
	 */
	private String getRefreshUrl()
	{
		String url = null;
		if (my.deskNum != null && my.deskNum.length() > 0)
		{
			url = String.format(Locale.US, my.loginUriWidthDeskNumFormat, my.loginIP, my.loginPort, my.loginID,
					my.deskNum);
		}
		else
		{
			url = String.format(Locale.US, my.loginUriFormat, my.loginIP, my.loginPort, my.loginID);
		}

		return url;
	}

	/**
	 * Returns the smaller of two integers.
	 *
	 * @param a
	 *            the a
	 * @param b
	 *            the b
	 * @return the integer
	 */
	public int minimun_of(int a, int b)
	{
		return (a <= b) ? a : b;
	}

	private class load_wait_number extends LoadingCheck {
		XmlParsing xp = null;
		XmlData xd = null;
		int timeout = 10000;

		public load_wait_number(Context context, String feedUrl) {
			super(context, feedUrl, true, false, true);
			xp = new XmlParsing();
		}

		@Override
		public int callLoading() {
			if (xp == null || feedUrl == null || (feedUrl != null && feedUrl.length() == 0)) {
				return 400; // HTTP_BAD_REQUEST
			}
			xp.parse(feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
			// The two polling loops share one timeout budget of 10000 ms in 100 ms steps, so a
			// slow first request leaves less time for every per-service follow-up request; once it
			// reaches zero the follow-up loops are skipped entirely.
			while (timeout > 0 && !xp.isDone()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					MyLogger.printStackTrace(e);
				}
				// Unreachable while the loop condition requires timeout > 0, so loading_result is
				// not set here; the result returned is whatever the parser reports.
				if (timeout <= 0) {
					loading_result = 408; // HTTP_TIMEOUT
				} else {
					timeout -= 100;
				}
			}
			// Only a 200 response triggers the per-service requests; any other status is returned
			// unchanged so callStatus can schedule a retry.
			if (xp.getHttpResult() == HttpURLConnection.HTTP_OK) {
				xd = xp.getXmlData();
				XmlData.DataNodes snInfoList = xd.nodeRoot.getNodeChildrenByTag("sn_info");
				if (snInfoList != null && snInfoList.size() > 0) {
					for (XmlData.DataNode snInfoNode : snInfoList) {
						// One extra request per sn_info node, using the root id, that node's sn
						// and the current desk number; with three services this makes four
						// requests in one loading pass.
						String getNextUrl = String.format(my.apiGetNextInformationUriFormat, my.loginIP,
								my.loginPort,
								xd.nodeRoot.getDataOfNodeByTag("id"),
								snInfoNode.getDataOfNodeByTag("sn"),
								my.deskNum);
						XmlParsing xpNext = new XmlParsing();
						xpNext.parse(getNextUrl, "", "", false, PAD_SessionDataListActivity.this.context);

						while (timeout > 0 && !xpNext.isDone()) {
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e) {
								MyLogger.printStackTrace(e);
							}
							if (timeout <= 0) {
								loading_result = 408; // HTTP_TIMEOUT
								break;
							} else {
								timeout -= 100;
							}
						}
						if (xpNext.getHttpResult() == HttpURLConnection.HTTP_OK) {
							XmlData xdNext = xpNext.getXmlData();
							if (xdNext.nodeRoot.haveNodeChildNamed("comment")) {
								// attach the comment as a "next_info" child of this sn_info node
								XmlData.DataNode nextInfoNode = xdNext.new DataNode(snInfoNode.parentNode, "next_info");
								nextInfoNode.data = xdNext.nodeRoot.getDataOfNodeByTag("comment");
								snInfoNode.appendChildNode(nextInfoNode);
							}
						}
					}
				}
			}


			return xp.getHttpResult();
		}

		@Override
		public void callBack() {

			// Builds a fresh SessionData from the parsed reply; any field whose tag is absent
			// stays at its default.
			SessionData sessionData = new SessionData();
			if (xd.nodeRoot.haveNodeChildNamed("id")) {
				sessionData.id = xd.nodeRoot.getDataOfNodeByTag("id");
			}
			if (xd.nodeRoot.haveNodeChildNamed("name")) {
				sessionData.name = xd.nodeRoot.getDataOfNodeByTag("name");
			}
			if (xd.nodeRoot.haveNodeChildNamed("over_number")) {
				sessionData.over_number = xd.nodeRoot.getDataOfNodeByTag("over_number");
			}
			if (xd.nodeRoot.haveNodeChildNamed("calltype")) {
				sessionData.callType = xd.nodeRoot.getDataOfNodeByTag("calltype");
			}
			if (xd.nodeRoot.haveNodeChildNamed("barcode")) {
				sessionData.barcode = xd.nodeRoot.getDataOfNodeByTag("barcode");
			}

			if (xd.nodeRoot.haveNodeChildNamed("sn_info")) {
				XmlData.DataNodes dnsSnInfo = xd.nodeRoot.getNodeChildrenByTag("sn_info");
				if (dnsSnInfo != null && dnsSnInfo.size() > 0) {
					sessionData.sn_infos = new SessionData().newSnInfos();
					for (XmlData.DataNode dnSnInfo : dnsSnInfo) {
						SessionData.SN_INFO snInfo = new SessionData().newSnInfo();
						if (dnSnInfo.haveNodeChildNamed("sn")) {
							snInfo.sn = dnSnInfo.getDataOfNodeByTag("sn");
						}
						if (dnSnInfo.haveNodeChildNamed("guest")) {
							snInfo.guest = dnSnInfo.getDataOfNodeByTag("guest");
						}
						if (dnSnInfo.haveNodeChildNamed("wait_number")) {
							snInfo.wait_number = dnSnInfo.getDataOfNodeByTag("wait_number");
						}
						if (dnSnInfo.haveNodeChildNamed("wait_time")) {
							snInfo.wait_time = dnSnInfo.getDataOfNodeByTag("wait_time");
						}
						if (dnSnInfo.haveNodeChildNamed("service_counter")) {
							snInfo.service_counter = dnSnInfo.getDataOfNodeByTag("service_counter");
						}

						if (dnSnInfo.haveNodeChildNamed("number_curr")) {
							snInfo.curr_num = new SessionData().newNumberInfo();
							if (dnSnInfo.haveNodeChildNamed("number_curr.number")) {
								snInfo.curr_num.number = dnSnInfo.getDataOfNodeByTag("number_curr.number");
							}
							if (dnSnInfo.haveNodeChildNamed("number_curr.phone")) {
								snInfo.curr_num.phone = dnSnInfo.getDataOfNodeByTag("number_curr.phone");
							}
						}
						if (dnSnInfo.haveNodeChildNamed("number_pre")) {
							XmlData.DataNodes dnsNumberPre = dnSnInfo.getNodeChildrenByTag("number_pre");
							if (dnsNumberPre != null && dnsNumberPre.size() > 0) {
								snInfo.pre_nums = new SessionData().newPreNums();
								for (XmlData.DataNode dnNumberInfo : dnsNumberPre) {
									SessionData.NUMBER_INFO numberInfo = new SessionData().newNumberInfo();
									if (dnNumberInfo.haveNodeChildNamed("number")) {
										numberInfo.number = dnNumberInfo.getDataOfNodeByTag("number");
									}
									if (dnNumberInfo.haveNodeChildNamed("phone")) {
										numberInfo.phone = dnNumberInfo.getDataOfNodeByTag("phone");
									}
									// numberInfo is never null here, so every number_pre entry is
									// added, including ones with neither number nor phone.
									if (numberInfo != null) {
										snInfo.pre_nums.add(numberInfo.clone());
									}
								}
							}
						}

						if (dnSnInfo.haveNodeChildNamed("next_info")) {
							snInfo.next_info = dnSnInfo.getDataOfNodeByTag("next_info");
						}

						// Each service entry is added as a clone, so later changes to snInfo do
						// not reach the stored list.
						sessionData.sn_infos.add(snInfo.clone());
					}
				}
			}
			// The unfiltered data is stored globally before filtering, so only the list adapter
			// sees the filtered view for call type "3".
			my.sessionData = sessionData;
			if (sessionData.callType != null && sessionData.callType.equals("3")) {
				sessionData = filter(sessionData);
			}
			adapter.setData(sessionData);
			adapter.notifyDataSetChanged();

			// A successful fetch resets the polling interval to 3 sec, undoing any backoff built
			// up by earlier failures.
			durationFetchWaitAmount = 3000;
			// hdlWaitAmount is null after myStop or performLogout, which stops the polling chain
			// instead of rescheduling.
			if (hdlWaitAmount != null) {
				MyLogger.log("post getWaitAmount after " + (durationFetchWaitAmount) / 1000 + " sec");
				hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
		}

		@Override
		public void callStatus(int status) {
			// Statuses 3 and 4 are treated as failures; each one adds 1 sec to the delay, e.g. 3
			// sec grows to 4, 5, 6 sec, and growth stops once the delay reaches 60 sec.
			if (status == 3 || status == 4) {
				MyLogger.log(5, "Retrieve wait number fail." + loading_result);
				// grow the retry delay, up to 60 sec
				if (durationFetchWaitAmount < 60000) {
					durationFetchWaitAmount += 1000;
				}
				if (hdlWaitAmount != null) {
					MyLogger.log(5, "Retrieve wait number after " + (durationFetchWaitAmount) / 1000 + " sec");
					hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
				}
			}
		}
	}

}
