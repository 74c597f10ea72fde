/*
 * Builds a login screen in code with three labelled input rows (server IP, port and one or more
 * IDs) and a login button, and logs in straight away when all three fields already hold saved
 * values. performLogin checks the fields, decides which ID list to send and starts
 * loadMultiIDLogin. That task's callLoading sends one login request per comma-separated ID and
 * records each reply in the shared `my` object. Its callBack then saves or clears the ID list and
 * either opens SessionDataListActivity or shows a warning dialog. The shared `my` fields (xdLogin,
 * loginID, mIDs, mLoginIDs, loginIP, loginPort, deskNum) carry state between the form, the tasks
 * and later screens.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbetor.call.model.LoginIdMapData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;

/**
 * Holds the form widgets as fields so the listeners and both loading tasks can read and reset them
 * after myCreateView returns.
 */
public class LoginActivity extends KeyEventActivity {
    private FrameLayout main;
    private ImageView ivLogin;
    private EditText etIP;
    private EditText etPort;
    private EditText etID;

    /**
     * Gates the verbose MyLogger calls; several log lines, such as the ones for ids and loginID in
     * callLoading, are written whatever its value.
     */
    static private boolean isDebug = true;

    @Override
    void myResume() {
        if(isDebug) MyLogger.log("Resume");
    }

    /**
     * Left empty, so the layout built in myCreateView is used unchanged for both pad and phone.
     */
    @Override
    void myChangeView(boolean isPad) {

    }

    @Override
    void myCreateView() {
        if(isDebug) MyLogger.log("create: isPad: " + isPad(context));

        int width;

        BitmapFactory.Options size;
        BitmapFactory.Options size_ip_right_iv;

        // Every row, the bottom mask and the login button are added to this root layout, which is
        // given the bg background.
        main = ui.getFrameLayoutFromID(R.id.mainlayout, R.drawable.bg);

        size = ui.getImageWH(R.drawable.logo, false);
        ui.createFrameLayout(main, R.drawable.logo, size.outWidth, size.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

        BitmapFactory.Options size_input = ui.getImageWH(R.drawable.input, false);
        size_ip_right_iv = ui.getImageWH(R.drawable.input_right_android, false);

        // The IP, port and ID rows all use Gravity.CENTER and differ only in their offsets: the IP
        // row sets the fourth offset to 1.5 times the height of the right-hand input image, and
        // the ID row sets the second offset to the same value. For example, a 40 px tall image
        // gives a 60 px offset for each.
        FrameLayout ip_fl = ui.createFrameLayout(main, R.drawable.input, size_input.outWidth, size_input.outHeight, Gravity.CENTER, 0, 0, 0, (int)(size_ip_right_iv.outHeight * 1.5));

        // The field is pre-filled with the saved my.loginIP, which is how a returning user reaches
        // the auto-login check at the end of this method.
        etIP = ui.createEditText(ip_fl, R.drawable.input_right_android, my.loginIP, 0, "", 30, size_ip_right_iv.outWidth, size_ip_right_iv.outHeight,
                Gravity.RIGHT| Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 33, 33, false, 5, null);

        etIP.setHint(getString(R.string.ip_hint));
        etIP.setHintTextColor(Color.LTGRAY);
        etIP.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        // The label area is as wide as the input image minus the right-hand field and 2*9 px, and
        // it sits 18 px from the left. For example, a 600 px input with a 400 px field leaves 600
        // - 400 - 18 = 182 px for the label.
        FrameLayout iv_left = ui.createFrameLayout(ip_fl, 0, size_input.outWidth - size_ip_right_iv.outWidth - 2*9, size_input.outHeight, Gravity.LEFT, 18, 0, 0, 0);
        ui.createTextView(iv_left, 0, getString(R.string.ip), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);

        FrameLayout port_fl = ui.createFrameLayout(main, R.drawable.input, size_input.outWidth, size_input.outHeight, Gravity.CENTER, 0, 0, 0, 0);
        etPort = ui.createEditText(port_fl, R.drawable.input_right_android, my.loginPort, 0, "", 30, size_ip_right_iv.outWidth, size_ip_right_iv.outHeight,
                Gravity.RIGHT| Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 33, 33, false, 5, null);
        etPort.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPort.setHint(getString(R.string.port_hint));
        etPort.setHintTextColor(Color.LTGRAY);

        iv_left = ui.createFrameLayout(port_fl, 0, size_input.outWidth - size_ip_right_iv.outWidth - 2*9, size_input.outHeight, Gravity.LEFT, 18, 0, 0, 0);
        ui.createTextView(iv_left, 0, getString(R.string.port), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);

        FrameLayout id_fl = ui.createFrameLayout(main, R.drawable.input, size_input.outWidth, size_input.outHeight, Gravity.CENTER, 0, (int)(size_ip_right_iv.outHeight * 1.5), 0, 0);
        // The ID field shows my.getIDsWODesknum(). performLogin compares the field against that
        // same value to tell whether the user has edited it.
        etID = ui.createEditText(id_fl, R.drawable.input_right_android, my.getIDsWODesknum(), 0, "", 30, size_ip_right_iv.outWidth, size_ip_right_iv.outHeight,
                Gravity.RIGHT| Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 33, 33, false, 2, null);
        etID.setHint(getString(R.string.id_hint));
        etID.setHintTextColor(Color.LTGRAY);

        // Pressing the keyboard's Go action fires the login button's click. ivLogin is assigned
        // further down, but this listener can only run after myCreateView has finished, so the
        // button exists by then. Returning false leaves the editor's default handling in place.
        etID.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    ivLogin.performClick();
                }
                return false;
            }
        });


        iv_left = ui.createFrameLayout(id_fl, 0, size_input.outWidth - size_ip_right_iv.outWidth - 2*9, size_input.outHeight, Gravity.LEFT, 18, 0, 0, 0);
        ui.createTextView(iv_left, 0, getString(R.string.id), 30, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER, 0, 0, 0, 0);

        size = ui.getImageWH(R.drawable.black_mask, false);
        ui.createFrameLayout(main, R.drawable.black_mask, ViewGroup.LayoutParams.MATCH_PARENT, size.outHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

        // A width of 0 is passed to createImageView for the login button, while the size read from
        // login_btn1 is not used for it.
        width = 0;
        size = ui.getImageWH(R.drawable.login_btn1, false);
        // The button switches between login_btn1 and login_btn2, and its click is the single entry
        // point to performLogin apart from the auto-login below.
        ivLogin = ui.createImageView(main, 0, R.drawable.login_btn1, R.drawable.login_btn2, R.drawable.login_btn1, width, 1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performLogin();
            }
        });

        if(isDebug) MyLogger.log("etIP: " + etIP);
        // When IP, port and ID are all pre-filled, login starts as soon as the view is built,
        // without waiting for a tap.
        if(etIP.getText().length() >0 &&
            etPort.getText().length()>0 &&
            etID.getText().length()>0) {
                performLogin();
        } else {
            // ID is checked before IP, so when both are empty the later requestFocus call leaves
            // focus on the IP field. An empty port alone gets no focus here.
            if (etID.getText().toString().length() == 0) {
                if (isDebug) MyLogger.log("ID empty");
                etID.requestFocus();
            }
            if (etIP.getText().toString().length() == 0) {
                if(isDebug) MyLogger.log("IP empty");
                etIP.requestFocus();
            }
        }
    }

    /**
     * Checks IP, port and ID in that order, and only the first empty field gets focus before the
     * method returns. The ID must match the pattern from my.getLogin_reg_str(null), otherwise a
     * dialog that cannot be cancelled is shown and its Confirm button puts focus back on the ID
     * field.
     */
    private void performLogin() {
        if (etIP.getText().toString().length() == 0) {
            etIP.requestFocus();
            return;
        }
        if (etPort.getText().toString().length() == 0) {
            etPort.requestFocus();
            return;
        }
        if (etID!=null && etID.getText().toString().length() == 0) {
            etID.requestFocus();
            return;
        }
        if (etID != null) {
            if(isDebug) MyLogger.log("etID get text[" + etID.getText().toString() + "]");
            if (!etID.getText().toString().matches((my.getLogin_reg_str(null)))) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The title string is looked up by the resource name "warning" at run time instead
                // of through a generated R constant.
                builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
                builder.setMessage(getString(R.string.login_id_format_wrong_str));
                builder.setCancelable(false);

                builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etID.requestFocus();
                    }
                });
                AlertDialog dialog = builder.create();
                showDialog(activity, dialog);
                return;
            }
        }
        String ip = etIP.getText().toString();
        String port = etPort.getText().toString();

        String ids;

        // When a saved ID list exists and the field still shows exactly its desk-number-free form,
        // the full saved list is sent, so entries such as "A1:3" keep their desk numbers. Any edit
        // to the field sends the typed text instead.
        if(my.mLoginIDs != null && my.mLoginIDs.length()>0) {
            if(etID.getText().toString().equals(my.getIDsWODesknum())) {
                ids = my.mLoginIDs;
            } else {
                ids = etID.getText().toString();
            }
        } else {
            ids = etID.getText().toString();
        }
        MyLogger.log("ids: " + ids);
        new loadMultiIDLogin(context, true, ip, port, ids);
    }

    /**
     * Carries the IP, port and ID list of one login attempt. callLoading talks to the server and
     * callBack turns the result into the next screen or a dialog.
     */
    class loadMultiIDLogin extends LoadingCheck {
        String ip, port, ids;

        public loadMultiIDLogin(Context context, boolean isthread, String ip, String port, String ids) {
            super(context, isthread);
            this.ip = ip;
            this.port = port;
            this.ids = ids;
        }
        @Override
        public void callBack() {
            // After a reply of "1" the sent list is saved as the new my.mLoginIDs. After a reply
            // of "0" the previous list is kept. With no reply stored in xdLogin, or any other
            // value, the list is cleared.
            if(my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) {
                my.mLoginIDs = ids;
            } else {
                if(my.xdLogin == null || !"0".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) {
                    my.mLoginIDs = "";
                }
            }
            my.restorePref(context);
            // Only a reply of "1" opens the session list. A "0" reply shows the preset-failure
            // text followed by my.loginID, and any other outcome shows the generic failure text.
            // Both dialogs clear my.mIDs when confirmed.
            if(my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) {
                ui.changeUi(activity, context, SessionDataListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_NEXT);
            } else {
                if(my.xdLogin != null && "0".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
                    builder.setMessage(getString(R.string.login_preset_fail) + my.loginID);
                    builder.setCancelable(false);

                    builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            my.mIDs.clear(); // empty ids
                            // The field goes back to the desk-number-free saved list, so the next
                            // attempt can still send the stored list through performLogin.
                            etID.setText(my.getIDsWODesknum());
                            etID.requestFocus();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    showDialog(activity, dialog);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
                    builder.setMessage(getString(R.string.login_fail));
                    builder.setCancelable(false);

                    builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            my.mIDs.clear(); // empty ids
                            // Unlike the "0" case, the field is emptied, so the next attempt can
                            // only send newly typed IDs.
                            etID.setText("");
                            etID.requestFocus();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    showDialog(activity, dialog);
                }
            }
        }

        @Override
        public void callStatus(int load_status) {

        }

        /**
         * Sends one request per comma-separated entry, in order. The returned loading_result is
         * overwritten on each pass, so it reports the HTTP result of the last ID only, or 0 if ids
         * is empty.
         */
        @Override
        public int callLoading() {
            // Only a reply to this attempt may open the session list.
            my.xdLogin = null;
            ArrayList<String> array;
            array = new ArrayList<String>();
            int timeout = 10000;
            String desk_num = "";
            boolean is_login_id_in_ids = false;

            if(ids != null && ids.length()>0) {
                // Records whether the currently stored login ID already appears in the list. This
                // decides below whether a successful ID replaces my.loginID.
                is_login_id_in_ids = ids.matches(my.getLogin_reg_str(my.loginID));      // get login id in ids ?
                array = new ArrayList<String>(Arrays.asList(ids.split(",")));

                for(String the_id : array) {
                    desk_num = "";
                    // An entry is split at its first colon into ID and desk number, so "B2:5"
                    // gives ID "B2" and desk "5". An entry with no colon keeps an empty desk
                    // number.
                    if(the_id.contains(":")) {
                        desk_num = the_id.substring(the_id.indexOf(":")+1);
                        the_id = the_id.substring(0, the_id.indexOf(":"));
                    }
                    if(isDebug) MyLogger.log("id: " + the_id + ", desk_num: " + desk_num);
                    // send login request to server
                    feedUrl = String.format(Locale.US, my.loginUriFormat, ip, port, the_id);
                    if(isDebug) MyLogger.log("feedUrl: " + feedUrl);
                    XmlParsing loginXml = new XmlParsing();
                    loginXml.parse(feedUrl, "", "", false, context);
                    // wait up to 10 seconds for the response
                    timeout = 10000;
                    // Polls every 500 ms until parsing is done, giving up after 10000 ms, which is
                    // at most 20 sleeps per ID. An interrupted sleep does not reduce the timeout,
                    // so the wait goes on.
                    while(!loginXml.isDone() && timeout>0) {
                        try {
                            Thread.sleep(500);
                            timeout-= 500;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    loading_result = loginXml.getHttpResult();

                    if(loginXml.getHttpResult() == 200) {
                        // Any HTTP 200 reply saves a new or changed IP and port, even when the
                        // server refuses the ID.
                        if(my.loginIP.length() == 0 || !ip.equals(my.loginIP)) { // save the IP if missing or changed
                            my.loginIP = ip;
                            my.restorePref(context);
                        }
                        if(my.loginPort.length() == 0 || !port.equals(my.loginPort)) {
                            my.loginPort = port;
                            my.restorePref(context);
                        }
                    }

                    // request success and parse success
                    if (loginXml.getHttpResult() == HttpURLConnection.HTTP_OK) {
                        XmlData xdLoginTmp = loginXml.getXmlData();
                        xdLoginTmp.printData();
                        MyLogger.log("loginID: " + my.loginID + ", id: " + the_id + ", xdLogin: " + (my.xdLogin != null) + ", loginInInIds: " + is_login_id_in_ids);

                        if(xdLoginTmp.nodeRoot.haveNodeChildNamed("login") && "1".equals(xdLoginTmp.nodeRoot.getDataOfNodeByTag("login"))) {
                            // A successful ID becomes my.loginID when no login ID is stored yet or
                            // when the stored one is not in this list. The match is then checked
                            // again against the new ID, so a later successful entry does not
                            // replace it.
                            if(!is_login_id_in_ids || my.loginID==null || (my.loginID != null && my.loginID.length() == 0) ) {
                                my.loginID = the_id;
                                is_login_id_in_ids = ids.matches(my.getLogin_reg_str(my.loginID));
                                MyLogger.log("ids: " + ids);
                                MyLogger.log("set my loginID with id: " + the_id + ", loginInInIds: " + is_login_id_in_ids);
                            }
                            // Only the first successful entry with a desk number fills an empty
                            // my.deskNum. Later entries keep their desk numbers only in their own
                            // map entry.
                            if(my.deskNum.length() == 0 && desk_num.length()>0) {
                                my.deskNum = desk_num;
                                my.restorePref(context);
                            }

                            MyLogger.log("loginID: " + my.loginID + ", id: " + the_id + ", xdLogin: " + (my.xdLogin != null));
                            // Session data and xdLogin come only from the reply for the login ID,
                            // so for "A1,B2" with loginID "A1", B2's reply is only added to mIDs.
                            if (my.loginID.equals(the_id)) {     // this id is the login ID
                                my.sessionData.parseFromXmlData(loginXml.getXmlData());
                                my.xdLogin = xdLoginTmp;
                                my.restorePref(context);
                            }
                            // The map entry uses the server's id and name tags for this reply.
                            // Replies without a login tag, or with any value other than "1" or
                            // "0", add nothing.
                            LoginIdMapData lmd = new LoginIdMapData(the_id,
                                    xdLoginTmp.nodeRoot.getDataOfNodeByTag("id"),
                                    xdLoginTmp.nodeRoot.getDataOfNodeByTag("name")
                            );
                            if(desk_num.length()>0) lmd.setDesknum(desk_num);
                            my.mIDs.add(the_id, lmd);    // put id data into mIDs
                        } else {
                            if(xdLoginTmp.nodeRoot.haveNodeChildNamed("login") && "0".equals(xdLoginTmp.nodeRoot.getDataOfNodeByTag("login"))) {
                                MyLogger.log("login 0 loginID: " + my.loginID + ", id: " + the_id);
                                if (my.loginID.equals(the_id)) {     // this id is the login ID
                                    my.xdLogin = xdLoginTmp;
                                }
                                MyLogger.log("login 0 xdLogin: " + (my.xdLogin != null));
                                // A refused ID still gets a map entry, with its own text as both
                                // id and name plus the not_valid_id suffix, so it stays visible in
                                // the list.
                                LoginIdMapData lmd = new LoginIdMapData(the_id, the_id, the_id + getString(R.string.not_valid_id));
                                if (desk_num.length() > 0) lmd.setDesknum(desk_num);
                                my.mIDs.add(the_id, lmd);    // put id data into mIDs
                            }
                        }
                    }
                }
            }

            return loading_result;
        }
    }

    /**
     * Single-request login that takes a ready-made feed URL. Its callBack reads my.xdLogin without
     * checking for null, so callLoading must have stored a reply first.
     */
    class loadLogin extends LoadingCheck {
        public loadLogin(Context context, String feedUrl, boolean isBackGround) {
            super(context, feedUrl, isBackGround);
        }

        @Override
        public void callBack() {
            // IP and port come from the fields here and are saved only on HTTP 200. loginID is set
            // from the field on "1" and cleared on any other value before the settings are saved.
            if(loading_result == 200) {
                my.loginIP = etIP.getText().toString();
                my.loginPort = etPort.getText().toString();
            }
            if("1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) my.loginID = etID.getText().toString();
            else my.loginID = "";
            my.restorePref(context);

            if("1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("login"))) {
                ui.changeUi(activity, context, SessionDataListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_NEXT);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
                builder.setMessage(getString(R.string.login_fail));
                builder.setCancelable(false);

                builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etID.setText("");
                        etID.requestFocus();
                    }
                });
                AlertDialog dialog = builder.create();
                showDialog(activity, dialog);
            }
        }

        @Override
        public void callStatus(int load_status) {
        }
        @Override

        public int callLoading() {
            MyLogger.log("feedUrl: " + feedUrl);
            // my.proceedLogin runs before my.loginXml.parse, and that parse's HTTP result becomes
            // loading_result. A second, independent request to the same URL then fills xdLogin,
            // but only on HTTP_OK.
            my.proceedLogin();
            my.loginXml.parse(feedUrl,"", "", "queuing_call",  false, context);

            // parse the login response separately into xdLogin
            XmlParsing tmpXml = new XmlParsing();
            tmpXml.parse(feedUrl,"", "", false, context);
            if (tmpXml.getHttpResult() == HttpURLConnection.HTTP_OK) {
                my.xdLogin = tmpXml.getXmlData();
                my.xdLogin.printData();
            }

            return my.loginXml.getHttpResult();
        }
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
    void myStart() {

    }

    @Override
    void myRestart() {

    }
}
