package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.Locale;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;

/**
 * Screen that lists session data and renders numbers as digit images. The wait-amount polling is
 * stopped while a request runs and restarted once the request has finished.
 */
public class PAD_SessionDataListActivity extends KeyEventActivity {

    private Handler hdlWaitAmount;
    private Runnable getWaitAmount;

    AlertDialog.Builder builder;

    private ArrayList<Character> inputField = new ArrayList<Character>();

    /**
     * Index i holds the image for digit i, so callers index this array with a parsed digit 0 to 9.
     */
    private int[] mainNumberImageId = {
        R.drawable.main_number_0,
        R.drawable.main_number_1,
        R.drawable.main_number_2,
        R.drawable.main_number_3,
        R.drawable.main_number_4,
        R.drawable.main_number_5,
        R.drawable.main_number_6,
        R.drawable.main_number_7,
        R.drawable.main_number_8,
        R.drawable.main_number_9
    };

    private int[] subNumberImageId = {
        R.drawable.sub_number_0,
        R.drawable.sub_number_1,
        R.drawable.sub_number_2,
        R.drawable.sub_number_3,
        R.drawable.sub_number_4,
        R.drawable.sub_number_5,
        R.drawable.sub_number_6,
        R.drawable.sub_number_7,
        R.drawable.sub_number_8,
        R.drawable.sub_number_9
    };

    /**
     * Set back to true when a result dialog is dismissed or the load reports status 3.
     */
    private boolean allowUpdateUI = true;

    /**
     * Report request made in two steps. A search request runs first, and only a search "ret" of
     * "1" leads on to the report request, which uses the search reply's "key".
     */
    class loadReportInNumber extends LoadingCheck {

        XmlParsing search_xp = null;
        XmlData search_xd = null;
        XmlParsing report_xp = null;
        XmlData report_xd = null;

        String sn = null;
        String number = null;
        /**
         * Stays -1 when either request fails or the search reply has no "ret" node, so callBack
         * then shows the no-number message.
         */
        int xml_ret = -1;

        public loadReportInNumber(Context context, String url, String sn, String number, boolean show) {
            super(context, url, show);
            this.sn = sn;
            this.number = number;
            // Stops the wait-amount polling so it does not run during this request. callLoading
            // posts it again at the end.
            if (hdlWaitAmount != null)
                hdlWaitAmount.removeCallbacks(getWaitAmount);
        }

        @Override
        public int callLoading() {
            MyLogger.log("feedUrl: " + feedUrl);
            search_xp = new XmlParsing();
            search_xp.parse(feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
            // A non-200 search result leaves xml_ret at -1 and passes that HTTP code back as the
            // result.
            if (search_xp.getHttpResult() == 200) {
                loading_result = search_xp.getHttpResult();

                search_xd = search_xp.getXmlData();
                search_xd.printData();
                if (search_xd.nodeRoot.haveNodeChildNamed("ret")) {
                    String q_ret = search_xd.nodeRoot.getAttrValueOfNodeByTag("ret", "value");
                    // "0" and "-1" are final answers from the search, so no report request is made
                    // for them.
                    if ("0".equals(q_ret)) {
                        loading_result = search_xp.getHttpResult();
                        xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                    } else if ("1".equals(q_ret)) {

                        // Locale.US keeps any numeric fields in ASCII digits whatever the device
                        // locale is. Arguments are filled in the order the format string expects:
                        // IP, port, login ID, search key, sn, desk number, number.
                        String report_uri = String.format(Locale.US,
                                PAD_SessionDataListActivity.this.my.reportInNumberReportUriFormat,
                                PAD_SessionDataListActivity.this.my.loginIP,
                                PAD_SessionDataListActivity.this.my.loginPort,
                                PAD_SessionDataListActivity.this.my.loginID,
                                search_xd.nodeRoot.getNodeChildByTag("key").getAttributeValue("value"),
                                sn, PAD_SessionDataListActivity.this.my.deskNum, number);
                        MyLogger.log("report url: " + report_uri);

                        report_xp = new XmlParsing();
                        report_xp.parse(report_uri, "", "", false, PAD_SessionDataListActivity.this.context);

                        // From here on the result is the report request's HTTP code, not the
                        // search's, so a failed report overrides the search's 200.
                        loading_result = report_xp.getHttpResult();
                        if (report_xp.getHttpResult() == 200) {
                            report_xd = report_xp.getXmlData();
                            // Integer.parseInt throws if the "value" attribute is not a plain
                            // integer.
                            xml_ret = Integer.parseInt(report_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                            report_xd.printData();
                        }
                    } else if ("-1".equals(q_ret)) {
                        loading_result = search_xp.getHttpResult();
                        xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                    }
                }
            } else {
                loading_result = search_xp.getHttpResult();
            }

            // Runs on every path, after both requests, so the polling starts again whatever the
            // outcome was.
            if (hdlWaitAmount != null)
                hdlWaitAmount.post(getWaitAmount);

            return loading_result;
        }

        @Override
        public void callBack() {
            AlertDialog.Builder builder = new AlertDialog.Builder(PAD_SessionDataListActivity.this.context);
            MyLogger.log("xml_ret: " + xml_ret);
            // -1: no number  0: reported already  1: fail  2: over the max number  3: success
            if (xml_ret == -1) {
                builder.setMessage(getString(R.string.no_number));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            } else if (xml_ret == 0) {
                builder.setMessage(getString(R.string.reported_already));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            } else if (xml_ret == 1) {
                builder.setMessage(getString(R.string.report_fail));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            } else if (xml_ret == 2) {
                builder.setMessage(getString(R.string.is_over_number));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            } else if (xml_ret == 3) {
                builder.setMessage(getString(R.string.report_success));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            }

            AlertDialog alertDialog =builder.create();
            KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alertDialog);
        }

        @Override
        public void callStatus(int status) {
            // Status 3 re-enables UI updates without a dialog, so the screen does not stay frozen.
            if (status == 3) {
                allowUpdateUI = true;
            }
        }

    }

    /**
     * Queries the over-number state. The reply is parsed into the shared query_overNum_xml object,
     * and its status field decides which message appears.
     */
    class loadQueryOverNumber extends LoadingCheck {

        public loadQueryOverNumber(Context context, String url, boolean show) {
            super(context, url, show);
            if (hdlWaitAmount != null)
                hdlWaitAmount.removeCallbacks(getWaitAmount);
        }

        @Override
        public int callLoading() {

            MyLogger.log("feedUrl: " + feedUrl);
            // Runs before parse, which then fills query_overNum_xml from feedUrl.
            PAD_SessionDataListActivity.this.my.proceedQueryOverNumber();
            PAD_SessionDataListActivity.this.my.query_overNum_xml.parse(feedUrl, "", "","queuing_call", false,
                    PAD_SessionDataListActivity.this.context);

            // resume the waiting amount polling
            if (hdlWaitAmount != null)
                hdlWaitAmount.post(getWaitAmount);

            // Only the HTTP code is returned. callBack reads the parsed status separately.
            return PAD_SessionDataListActivity.this.my.query_overNum_xml.getHttpResult();
        }

        @Override
        public void callBack() {

            // Only status "1" counts as success. A null status or any other value shows the
            // no-number message.
            AlertDialog.Builder builder = new AlertDialog.Builder(PAD_SessionDataListActivity.this.context);
            // status "1" means the query succeeded
            if (PAD_SessionDataListActivity.this.my.query_overNum_xml.status != null
                    && PAD_SessionDataListActivity.this.my.query_overNum_xml.status.equals("1")) {

                builder.setMessage(getString(R.string.sucess));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });

            } else {
                builder.setMessage(getString(R.string.no_number));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            }

            AlertDialog alertDialog =builder.create();
            KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alertDialog);
        }

        @Override
        public void callStatus(int status) {
            // Status 3 re-enables UI updates without a dialog.
            if (status == 3) {
                allowUpdateUI = true;
            }
        }

    }


    public class list_adapter extends MyBaseAdapter {
        private SessionData data;
        /**
         * -1 means no row has focus. setMultiNumInputFiled only writes when this is -1.
         */
        public int focusPosition = -1;

        private LinearLayout focusNumberFrame;
        private TextView tvCallType4InputField;

        /**
         * Redraws the typed digits in focusNumberFrame. At most the first 4 entries of inputField
         * are shown, and each entry must be a digit 0 to 9, otherwise parseInt or the image lookup
         * throws.
         */
        public void setInputChar() {
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(mainNumberImageId[0], false);
            ui.getImageWH(mainPhoneNumImageId[0], false);

            if (focusNumberFrame == null)
                return;

            // clear something
            if (focusNumberFrame.getChildCount() > 0)
                focusNumberFrame.removeAllViews();

            // An empty input leaves the frame cleared, with nothing drawn.
            if (inputField == null || inputField.size() <= 0)
                return;

            // put number sn for showing
            for (Integer i = 0; i < minimun_of(4, inputField.size()); i++) {

                // Each digit cell is 1.2 times the image width, for example a 20 px digit gets a
                // 24 px cell, which leaves a gap between digits.
                FrameLayout flNumImgfLayout = ui.createFrameLayout(focusNumberFrame, 0,
                        (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                        Gravity.CENTER, 0, 0, 0, 0);

                ui.createImageView(flNumImgfLayout, 0,
                        mainNumberImageId[Integer.parseInt(inputField.get(i).toString())],
                        0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);

            }
        }

        /**
         * Only applies to call type "4" while no row has focus, and shows sn as plain text.
         */
        public void setMultiNumInputFiled(int sn) {
            if ("4".equals(data.callType)){
                if(tvCallType4InputField != null && focusPosition == -1){
                    String value = String.valueOf(sn);
                    tvCallType4InputField.setText(value);
                }
            }
        }

        //param: main_num: the number N, phone_num: the string of phone number.
        public void setCurrNumberChars(String main_num, String phone_num, LinearLayout numberLayout, FrameLayout preCallLayout) {
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(mainNumberImageId[0], false);
            BitmapFactory.Options optPhoneNumImgLayout1 = ui.getImageWH(mainPhoneNumImageId[0], false);

            // clear something
            if (numberLayout != null && numberLayout.getChildCount() > 0)
                numberLayout.removeAllViews();

            //put the number
            if (main_num != null && main_num.length() > 0) {
                // The second clear is a no-op after the one above. A null numberLayout skips the
                // main digits.
                if(numberLayout != null){
                    // clear something
                    if (numberLayout.getChildCount() > 0)
                        numberLayout.removeAllViews();

                    for (Integer i = 0; i < main_num.length(); i++) {
                        Character sn = main_num.charAt(i);
                        if(Character.isDigit(sn.charValue()))
                        {
                            FrameLayout flNumImgfLayout = ui.createFrameLayout(numberLayout, 0,
                                    (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                    Gravity.CENTER, 0, 0, 0, 0);

                            ui.createImageView(flNumImgfLayout, 0,
                                    mainNumberImageId[Integer.parseInt(String.valueOf(sn))],
                                    0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                        }
                    }
                }
            }

            //put the phone number
            if (phone_num != null && phone_num.length() != 0
                    && !phone_num.equals("---") && !phone_num.equals("pre call")) {

                // A real phone number and the pre-call marker are never both shown.
                if (preCallLayout.getVisibility() != View.GONE)
                    preCallLayout.setVisibility(View.GONE);

                // Empty frame 15 wide that spaces the main number away from the phone block.
                ui.createFrameLayout(numberLayout, 0,
                        15, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER, 0, 0, 0, 0);

                FrameLayout pnBkView = ui.createFrameLayout(numberLayout, R.drawable.main_phone, 0, 0,
                        Gravity.CENTER, 0, 0, 0, 0);

                LinearLayout phoneLItem = ui.createLinearLayout(pnBkView, 0, false,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER, 0, 0, 0, 0);

                for (Integer i = 0; i < phone_num.length(); i++) {

                    Character sn = phone_num.charAt(i);
                    if(Character.isDigit(sn.charValue()))
                    {

                        // Width comes from the phone digit image but height from the main digit
                        // image, so phone digits line up with the main row.
                        FrameLayout flPhoneNumImgfLayout = ui.createFrameLayout(phoneLItem, 0,
                                (int)(optPhoneNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                Gravity.CENTER, 0, 0, 0, 0);

                        ui.createImageView(flPhoneNumImgfLayout, 0,
                                mainPhoneNumImageId[Integer.parseInt(String.valueOf(sn))],
                                0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                    }
                }

            } else if (phone_num != null && phone_num.equals("pre call")) {
                preCallLayout.setVisibility(View.VISIBLE);
            } else {
                preCallLayout.setVisibility(View.GONE);
            }

        }

        // param: sub_num: the number N, repeat_num: the string of phone number.
        public void setPreNumChars(String sub_num, String repeat_num, LinearLayout numberLayout) {
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(subNumberImageId[0], false);
            BitmapFactory.Options optPhoneNumImgLayout1 = ui.getImageWH(subPhoneNumImageId[0], false);

            // clear something
            if (numberLayout != null && numberLayout.getChildCount() > 0)
                numberLayout.removeAllViews();

            //put the number
            if (sub_num != null && sub_num.length() > 0) {
                if(numberLayout != null){
                    // clear something
                    if (numberLayout.getChildCount() > 0)
                        numberLayout.removeAllViews();

                    for (Integer i = 0; i < sub_num.length(); i++) {
                        Character sn = sub_num.charAt(i);
                        if(Character.isDigit(sn.charValue()))
                        {
                            FrameLayout flNumImgfLayout = ui.createFrameLayout(numberLayout, 0,
                                    (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                    Gravity.CENTER, 0, 0, 0, 0);

                            ui.createImageView(flNumImgfLayout, 0,
                                    subNumberImageId[Integer.parseInt(String.valueOf(sn))],
                                    0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                        }
                    }
                }
            }

            //put the repeat number
            if (repeat_num != null && repeat_num.length() != 0) {
                if (!repeat_num.equals("---") && !repeat_num.equals("pre call")) {

                    // Spacer 10 wide, narrower than the 15 used for the main row.
                    ui.createFrameLayout(numberLayout, 0,
                            10, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER, 0, 0, 0, 0);

                    FrameLayout pnBkView = ui.createFrameLayout(numberLayout, R.drawable.sub_phone, 0, 0,
                            Gravity.CENTER, 0, 0, 0, 0);

                    LinearLayout phoneLItem = ui.createLinearLayout(pnBkView, 0, false,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER, 0, 0, 0, 0);

                    for (Integer i = 0; i < repeat_num.length(); i++) {

                        Character sn = repeat_num.charAt(i);
                        if(Character.isDigit(sn.charValue()))
                        {

                            FrameLayout flPhoneNumImgfLayout = ui.createFrameLayout(phoneLItem, 0,
                                    (int)(optPhoneNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                    Gravity.CENTER, 0, 0, 0, 0);

                            ui.createImageView(flPhoneNumImgfLayout, 0,
                                    subPhoneNumImageId[Integer.parseInt(String.valueOf(sn))],
                                    0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                        }
                    }
                }
            }

        }

    }
}
