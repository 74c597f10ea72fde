/*
 * Runs one load per instance: the constructor shows a spinner dialog and starts a worker thread
 * that calls the subclass's callLoading, then hands the returned code back to the handler's
 * thread. There the code is checked against the network state and HTTP-style status values, and
 * leads either to callBack or to a warning dialog. Each stage is reported to callStatus as a LOAD_
 * or NETWORK_ERR code. Subclasses supply callLoading, callBack and callStatus, and may override
 * callHanderError.
 */
package velbetor.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

public abstract class LoadUrl {
	private Loading loading;
	private boolean checkNetwork_f = true;
	private boolean isShowProgressDialog = true;
	/**
	 * Written by the worker thread from callLoading's return value, and stays 0 until then.
	 */
	public int loading_result;
	public Context oContext;
	public String feedUrl;
	public ProgressDialog popupDialog;
	Message msg = new Message();

	public static final int LOAD_INIT = 0;
	public static final int LOAD_START = 1;
	public static final int LOAD_OK = 3;
	public static final int LOAD_ERR = 4;
	public static final int LOAD_FINISH = 5;
	public static final int NETWORK_ERR = 6;
	public static final boolean STATUS_LOADING = true;
	public static final boolean STATUS_NOTHING = false;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this object, and every status message and posted result check runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			callStatus(msg.what);
			super.handleMessage(msg);
		}
	};

	public Handler statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			callStatus(msg.what);
			super.handleMessage(msg);
		}
	};

	private class Loading extends Thread {
		public void run() {
			try {
				handler.sendEmptyMessage(LOAD_START);
				loading_result = callLoading();
				Thread.sleep(200);

				// report the result on the handler's thread
				handler.post(new Runnable() {
					public void run() {

						// With checking enabled, a missing network overrides any result: only the
						// no_network dialog is shown, and neither LOAD_OK nor LOAD_ERR is sent.
						if (checkNetwork_f && (!checkNetwork(oContext))) {
							ShowMsgDialog(oContext.getResources().getString(
									oContext.getResources().getIdentifier("no_network", "string",
											oContext.getPackageName())));
						} else {
							// loading ok
							if ((loading_result == 200) || (loading_result == 0)) {
								// 0 and 200 both count as success; callBack runs directly here,
								// while LOAD_OK reaches callStatus later through the message
								// queue.
								handler.sendEmptyMessage(LOAD_OK);
								callBack();
							} else {
								// Codes 100 to 505 pick a message by code, and any code not listed
								// falls back to server_error; for example, 403 shows server_error.
								if (loading_result >= 100 && loading_result <= 505) {
									if (loading_result != 200) {
										if (loading_result == 401) {
										  ShowMsgDialog(oContext.getResources().getString(
										    oContext.getResources().getIdentifier("no_account", "string",
										        oContext.getPackageName())));
										} else if (loading_result == 404) {
											ShowMsgDialog(oContext.getResources().getString(
											    oContext.getResources().getIdentifier("http_not_found", "string",
                              oContext.getPackageName())));
										} else if (loading_result == 400) {
											ShowMsgDialog(oContext.getResources().getString(
											    oContext.getResources().getIdentifier("http_bad_request", "string",
											        oContext.getPackageName())));
										} else if (loading_result == 408) {
											ShowMsgDialog(oContext.getResources().getString(
											    oContext.getResources().getIdentifier("connect_timeout", "string",
											        oContext.getPackageName())));
										} else if (loading_result == 500) {
											ShowMsgDialog(oContext.getResources().getString(
											    oContext.getResources().getIdentifier("server_error", "string",
											        oContext.getPackageName())));
										} else {
										  ShowMsgDialog(oContext.getResources().getString(
										      oContext.getResources().getIdentifier("server_error", "string",
										          oContext.getPackageName())));
										}
									}
								} else if (loading_result >= 506) {
									// Codes of 506 and above go to callHanderError, which does
									// nothing by default; codes below 100 other than 0, such as
									// -1, show no dialog and only send LOAD_ERR.
									callHanderError(loading_result);
								}
								handler.sendEmptyMessage(LOAD_ERR);
							}
						}

					}
				});
			} catch (Exception e) {
				// An exception from callLoading or the sleep means the result check is never
				// posted, and LOAD_ERR is sent instead.
				e.printStackTrace();
				handler.sendEmptyMessage(LOAD_ERR);
			} finally {
				handler.sendEmptyMessage(LOAD_FINISH);
				if (popupDialog.isShowing())
					popupDialog.dismiss();
			}
		}
	}

	/**
	 * Hook for result codes of 506 and above; the caller ignores the return value.
	 */
	public boolean callHanderError(int loading_result) {
		return false;
	}

	public abstract void callBack();

	public abstract void callStatus(int message);

	public abstract int callLoading();

	public LoadUrl(Context oContext, String feedUrl, int tipsResId, boolean check_f) {
		this.oContext = oContext;
		this.feedUrl = feedUrl;
		this.checkNetwork_f = check_f;
		startLoadUrl(tipsResId);
	}

	public LoadUrl(Context oContext, String feedUrl, boolean check_f) {
		this.oContext = oContext;
		this.feedUrl = feedUrl;
		this.checkNetwork_f = check_f;
		startLoadUrl(0);
	}

	public LoadUrl(Context oContext, String feedUrl, boolean check_f, boolean isShowProgressDialog) {
		this.oContext = oContext;
		this.feedUrl = feedUrl;
		this.checkNetwork_f = check_f;
    // Sets the flag before startLoadUrl reads it; the other constructors keep the default and show
    // the dialog.
    this.isShowProgressDialog = isShowProgressDialog;
    startLoadUrl(0);
	}
	
	private void startLoadUrl(int tipsResId) {
		popupDialog = new ProgressDialog(oContext);
		popupDialog.setCancelable(false);
		// A positive resource id supplies the message; the constructors without one pass 0, which
		// falls back to the string named transmitting.
		if(tipsResId > 0 )
		  popupDialog.setMessage(oContext.getResources().getString(tipsResId));
		else
		  popupDialog.setMessage(MyGetRes.GetResStringByName(oContext, "transmitting"));
		popupDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Queued before the thread starts, so callStatus sees LOAD_INIT ahead of LOAD_START.
		handler.sendEmptyMessage(LOAD_INIT);
		if(this.isShowProgressDialog)
		  popupDialog.show();
		loading = new Loading();
		loading.start();
	}

	private void ShowMsgDialog(final String Msg) {
		AlertDialog.Builder oDialog = new AlertDialog.Builder(oContext);
		oDialog.setTitle(oContext.getResources().getString(
				oContext.getResources().getIdentifier("warning", "string",
						oContext.getPackageName())));
		oDialog.setMessage(Msg);
		oDialog.setCancelable(true);
		DialogInterface.OnClickListener dialogOkListner = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the no_network warning sends NETWORK_ERR when confirmed; other warnings
				// just close.
				if (Msg.equalsIgnoreCase(oContext.getResources().getString(
						oContext.getResources().getIdentifier("no_network", "string",
								oContext.getPackageName())))) {
					handler.sendEmptyMessage(NETWORK_ERR);
				}
			}
		};
		oDialog.setNeutralButton(oContext.getResources().getString(
				oContext.getResources().getIdentifier("confirm", "string",
						oContext.getPackageName())), dialogOkListner);
		oDialog.show();
	}

	public static final boolean checkNetwork(Context context) {
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo nwi = conman.getActiveNetworkInfo();
		if (nwi == null) {
			return false;
		} else {
			int ntype = nwi.getType();
			// Only a connected Wi-Fi network or a connected, non-roaming mobile network counts as
			// online; any other network type returns false.
			if (ntype == ConnectivityManager.TYPE_WIFI) {
				return nwi.isConnected();
			} else if (ntype == ConnectivityManager.TYPE_MOBILE) {
				if (nwi.isRoaming()) {
					return false;
				} else {
					return nwi.isConnected();
				}
			} else {
				return false;
			}
		}
	}

	public int getLoadingResult() {
		return this.loading_result;
	}

}
