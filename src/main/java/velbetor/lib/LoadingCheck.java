/*
 * Runs one background load per start and turns its integer result into status messages, a progress
 * spinner and warning dialogs on the thread that created the object. A subclass supplies
 * callLoading() for the work, callStatus() for every status code, callBack() for success and
 * optionally callHanderError() for codes of 506 and up. startLoadUrl() shows the spinner, queues
 * LOAD_INIT and then starts a fresh Loading thread from the looper. The thread posts the result
 * handling back to the handler, which dismisses the spinner on LOAD_FINISH before LOAD_OK or
 * LOAD_ERR reach the subclass. The context must be an AppCompatActivity, because the dialog code
 * casts it to one.
 */
package velbetor.lib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 讀取中檢查
 */
public abstract class LoadingCheck {
    /**
     * Status codes sent as Message.what to the handler and passed on to callStatus(); on every
     * path LOAD_FINISH is queued just before LOAD_OK, LOAD_ERR or NETWORK_ERR.
     */
    public static final int LOAD_INIT = 0;//init
    public static final int LOAD_START = 1;//loading started
    public static final int LOAD_OK = 2;//loading complete
    public static final int LOAD_ERR = 3;//loading err
    public static final int NETWORK_ERR = 4;//network not available
    public static final int LOAD_FINISH = 5;//loading finish

    //--- loading progress
    public static final boolean STATUS_NOTHING = false;
    public static final boolean STATUS_LOADING = true;

    /**
     * Set from callLoading() on the worker thread; 0 and 200 count as success, 504 is stored when
     * the network check fails, and 404 is forced when retry_test_f is set.
     */
    public int loading_result; // loading return value, HTTP status code
    /**
     * Rebuilt on each dialogShow() call, so a retry replaces the previous spinner instance.
     */
    public ProgressDialog popupDialog ;  
    public Context oContext;
    public String feedUrl;
    private Loading loading;
    /**
     * Labels in the same order as the status codes 0 to 5, so a status value can index this array.
     */
    private static final String[] Status = {"Init", "Start Loading", "Loading Success", "Loading Error",
            "Network not available","Loading finish"};
    /**
     * Defaults to true; when false, checkNetwork() is never called and the load always runs.
     */
    private boolean checkNetwork_f=true; //check network
    private boolean isShowProgressDialog=true;

    /**
     * When true, neither the network warning nor any HTTP error dialog is shown.
     */
    private boolean doNotWarning=false;
    /**
     * String resource id for the spinner text; 0 keeps the default text looked up by the name
     * "transmitting".
     */
    private int MsgID = 0;//msg
    /**
     * One-shot switch: the next finished load is treated as a 404 whatever callLoading() returned,
     * and the flag is then cleared.
     */
    public boolean retry_test_f=false;
    /**
     * When true, warning dialogs get a cancel button and a retry button that restarts the load.
     */
    public boolean retry_f=false;
    Message msg = new Message();
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the LoadingCheck; construction must happen on a looper thread such as the main
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            callStatus(msg.what);
            // Only success reaches callBack(), and it comes after the LOAD_FINISH message already
            // closed the spinner.
            if(msg.what ==LOAD_OK) {
                callBack();
            }
            // The spinner is closed here rather than on the worker thread for the normal success
            // and error paths.
            if(msg.what ==LOAD_FINISH) {
                dialogDismiss(false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards each message to callStatus() only, without the spinner dismissal or callBack() that
     * the main handler adds.
     */
    public Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            callStatus(msg.what);
            super.handleMessage(msg);
        }
    };

    private class Loading	extends Thread
    {
        public void run()
        {
            // Same as "checking disabled or network available"; checkNetwork() is only evaluated
            // when checking is enabled.
            if((checkNetwork_f && checkNetwork(oContext)) || !checkNetwork_f)
            {
                try {

                    handler.sendEmptyMessage(LOAD_START);//loading started
                    // callLoading() runs on the worker thread, so it may block but must not touch
                    // views; its value is kept in the field for the posted handler code below.
                    loading_result = callLoading();

                    // Result handling is posted to the handler so the warning dialogs are built on
                    // the looper thread.
                    handler.post(new Runnable() {
                        public void run() {
                            // Forced 404 path: the flag is cleared first, so only one load is
                            // affected.
                            if(retry_test_f) {
                                retry_test_f = false;
                                loading_result = 404;
                                ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("http_not_found", "string",  oContext.getPackageName())));//404錯誤
                                handler.sendEmptyMessage(LOAD_FINISH);//loading finish
                                handler.sendEmptyMessage(LOAD_ERR);//loading err


                            } else if(loading_result == 0 || loading_result == 200 ){
                                handler.sendEmptyMessage(LOAD_FINISH);//loading finish
                                handler.sendEmptyMessage(LOAD_OK);//loading complete

                            } else {
                                // Codes 100 to 505 choose a message: 401, 404, 400, 408 and 500
                                // have their own strings, and any other code in the range, such as
                                // 503, falls back to server_error. Codes from 1 to 99 or below 0
                                // show no dialog but still end as LOAD_ERR.
                                if(loading_result >=100 && loading_result <=505) {
                                    if(loading_result !=200)
                                    {
                                        if(loading_result ==401) {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("no_account", "string",  oContext.getPackageName())));  //401錯誤

                                        } else if(loading_result ==404) {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("http_not_found", "string", oContext.getPackageName())));   //404錯誤

                                        } else if(loading_result ==400) {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("http_bad_request", "string",  oContext.getPackageName())));//400 bad request

                                        } else if(loading_result ==408) {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("connect_timeout", "string",  oContext.getPackageName())));    //408 timeout

                                        } else if(loading_result ==500) {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("server_error", "string",  oContext.getPackageName())));    //server err

                                        } else {
                                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("server_error", "string",  oContext.getPackageName())));    //server err

                                        }
                                    }

                                } else if(loading_result >=506)
                                {
                                    // Codes of 506 and above, for example 600, go to the subclass
                                    // hook with no dialog; the boolean it returns is not used.
                                    callHanderError(loading_result);
                                }
                                // LOAD_FINISH is queued ahead of LOAD_ERR so the spinner is gone
                                // before callStatus() sees the error.
                                handler.sendEmptyMessage(LOAD_FINISH);//loading finish
                                handler.sendEmptyMessage(LOAD_ERR);//loading err
                            }
                        }
                    });
                } catch (Exception e){
                    // An exception from callLoading() closes the dialog and ends the load as an
                    // error.
                    dialogDismiss(false);
                    // Runs on the worker thread; the LOAD_FINISH message that follows tries the
                    // dismissal again from the looper.
                    e.printStackTrace();
                    handler.sendEmptyMessage(LOAD_FINISH);//loading finish
                    handler.sendEmptyMessage(LOAD_ERR);//loading err
                }
            } else // the network check above failed
            {

                // Recorded so getLoadingResult() reports 504 for a missing network, even though
                // this path shows the no_network message and not the HTTP branch.
                loading_result = 504; //網路無法連線
                handler.sendEmptyMessage(LOAD_FINISH);//loading finish
                // NETWORK_ERR takes the place of LOAD_ERR, so the subclass can tell a missing
                // network from a failed load.
                handler.sendEmptyMessage(NETWORK_ERR);  // network not available msg
                handler.post(new Runnable() {
                    public void run() {
                        // The LOAD_FINISH message also dismisses; a second call does nothing
                        // because dialogDismiss() checks isShowing().
                        dialogDismiss(false);//loading finish
                        if(!doNotWarning) {  //不顯示警告
                            ShowMsgDialog(oContext.getResources().getString( oContext.getResources().getIdentifier("no_network", "string", oContext.getPackageName())));//網路無法連線
                        }
                    }
                });
            }

        }
    }

    /**
     * Every constructor that does not take goLoad starts loading at once; this one also picks the
     * spinner text from resource msg_id.
     */
    public LoadingCheck(Context oc ,String furl,int msg_id,boolean isCheckNetwork)
    {
        oContext =oc;
        feedUrl=furl;
        checkNetwork_f = isCheckNetwork;
        MsgID = msg_id;
        startLoadUrl();
    }

    public LoadingCheck(Context oc ,String furl,boolean isCheckNetwork)
    {
        oContext =oc;
        feedUrl=furl;
        checkNetwork_f = isCheckNetwork;
        startLoadUrl();
    }


    public LoadingCheck(Context oc ,String furl,boolean isCheckNetwork,boolean isShowprogress)
    {
        oContext =oc;
        feedUrl=furl;
        checkNetwork_f = isCheckNetwork;
        isShowProgressDialog = isShowprogress;
        startLoadUrl();
    }
    /**
     * Passing true for noWarning suppresses every warning box.
     */
    public LoadingCheck(Context oc ,String furl,boolean isCheckNetwork,boolean isShowprogress, boolean noWarning)
    {
        oContext =oc;
        feedUrl=furl;
        checkNetwork_f = isCheckNetwork;
        isShowProgressDialog = isShowprogress;
        doNotWarning=noWarning;
        startLoadUrl();
    }
    /**
     * With goLoad false nothing is shown or started, and the caller must invoke startLoadUrl()
     * itself.
     */
    public LoadingCheck(Context oc ,String furl,boolean isCheckNetwork,boolean isShowprogress, boolean noWarning, boolean goLoad)
    {
        oContext =oc;
        feedUrl=furl;
        checkNetwork_f = isCheckNetwork;
        isShowProgressDialog = isShowprogress;
        doNotWarning=noWarning;
        if(goLoad)
            startLoadUrl();
    }

    /**
     * feedUrl stays null here, so callLoading() must not depend on it.
     */
    public LoadingCheck(Context oc,boolean isCheckNetwork)
    {
        oContext =oc;
        checkNetwork_f = isCheckNetwork;
        startLoadUrl();
    }
    /**
     * Also used by the retry buttons to run the whole load again.
     */
    public void startLoadUrl() {
        dialogShow(false);
        // Queued before the thread start below, so callStatus(LOAD_INIT) always comes before
        // LOAD_START.
        handler.sendEmptyMessage(LOAD_INIT);//init
        // A new Thread is needed on every call because a Java Thread object can be started only
        // once.
        loading = new Loading();
        // Started from the looper, once the subclass constructor has set the fields that its
        // callLoading() reads.
        handler.post(loading::start);
    }
    /**
     * force shows the spinner even when the object was built with the progress dialog turned off.
     */
    public void dialogShow(boolean force) {
        if((isShowProgressDialog||force)) {
            popupDialog = new ProgressDialog(oContext);
            // Casting oContext makes an AppCompatActivity context a requirement; any other context
            // throws ClassCastException here.
            popupDialog.setOwnerActivity((AppCompatActivity)oContext);
            popupDialog.setCancelable(false);
            if(MsgID >0)
                popupDialog.setMessage(oContext.getResources().getString(MsgID));
            else
                popupDialog.setMessage(MyGetRes.GetResStringByName(oContext,"transmitting"));

            popupDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            AppCompatActivity activity = (AppCompatActivity) popupDialog.getOwnerActivity();
            // No spinner is shown for a missing or finishing activity.
            if(activity == null || activity.isFinishing())
                return;
            // The window is made non-focusable while it is first shown, the activity's system UI
            // visibility is copied onto the dialog's decor view, and focus is then allowed again;
            // the same three steps close every dialog method in this class.
            popupDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            popupDialog.show();


            popupDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView()
                            .getSystemUiVisibility());

            popupDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    /**
     * Dismisses only a showing dialog whose owner activity exists and is not finishing; any
     * exception is logged and swallowed, so callers on any path can call it freely.
     */
    public void dialogDismiss(boolean force) {
        try {
            if((isShowProgressDialog||force))
            {
                if(popupDialog !=null&&popupDialog.isShowing())
                {
                    AppCompatActivity activity = (AppCompatActivity) popupDialog
                            .getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        popupDialog.dismiss();
                    } else if(activity ==null)
                    {
                        MyLogger.log("LoadingCheck activity null");
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            MyLogger.log("LoadingCheck " +e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            MyLogger.log("LoadingCheck " +e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * AlertDialog form of the warning box, with the same title, message strings and retry
     * behaviour as ShowMsgDialog().
     */
    private void ShowMsgDialog_orig(String msg) {
        if(!doNotWarning)        {  //不顯示警告
            AlertDialog.Builder builder = new AlertDialog.Builder(oContext);
            builder.setTitle(oContext.getResources().getString( oContext.getResources().getIdentifier("warning", "string", oContext.getPackageName())));//警告
            builder.setMessage(msg);
            builder.setCancelable(false); //false:屏蔽Back鍵


            String close = oContext.getResources().getString( oContext.getResources().getIdentifier("close", "string", oContext.getPackageName()));//關閉
            String retry = oContext.getResources().getString( oContext.getResources().getIdentifier("retry", "string", oContext.getPackageName()));//retry
            String cancel = oContext.getResources().getString( oContext.getResources().getIdentifier("cancel", "string", oContext.getPackageName()));//cancel
            Dialog.OnClickListener btnClick = new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    // The neutral button is labelled close or retry; only with retry_f set does a
                    // click restart the load, 100 ms later.
                    if(retry_f ) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startLoadUrl();
                            }
                        }, 100);
                    }
                }
            };
            if(retry_f )
                builder.setNegativeButton( cancel,null);

            builder.setNeutralButton(retry_f?retry:close,btnClick);

            AlertDialog ad = builder.create();

            ad.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            ad.show();

            ad.getWindow().getDecorView()
                    .setSystemUiVisibility(((AppCompatActivity)oContext).getWindow().getDecorView()
                            .getSystemUiVisibility());

            ad.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Builds a filled shape; every caller passes a stroke width of 0, so only the corner radius
     * and the colour set afterwards show.
     */
    private GradientDrawable createGradientDrawable(int shape, int gradientType,float radius, int strokeWidth, int strokeColor, float dashWidth, float dashGap) {
        GradientDrawable gd =  new GradientDrawable();
        gd.setShape(shape);
        gd.setGradientType(gradientType);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        return gd;
    }
    private LayoutParams getLLParams(int width, int height, int Ggravity,
                                     int left, int top, int right, int bottom) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Ggravity;
        lp.setMargins(left, top, right, bottom);
        return lp;
    }
    private FrameLayout.LayoutParams getFLParams(int width, int height, int Ggravity, int left, int top, int right, int bottom)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Ggravity;
        lp.setMargins(left, top, right, bottom);
        return lp;
    }
    /**
     * Builds the warning box by hand: an amber header with the title, the message, and either a
     * single close button or cancel and retry buttons, on a white rounded window.
     */
    private void ShowMsgDialog(String msg) {

        // A closing activity can no longer show a dialog.
        if(doNotWarning || ((AppCompatActivity)oContext).isFinishing())        {  //不顯示警告
            return;
        }
        DisplayMetrics dm= oContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(oContext);
        LinearLayout ll1 = new LinearLayout(oContext);
        ll1.setOrientation(LinearLayout.VERTICAL);
        {
            {
                FrameLayout fl1 = new FrameLayout(oContext);
                GradientDrawable gd = createGradientDrawable(GradientDrawable.RECTANGLE, GradientDrawable.RADIAL_GRADIENT,
                        10, 0,0, 0, 0);
                gd.setColor(0xffffb400);
                fl1.setBackgroundDrawable(gd);
                // The header spans the dialog width and holds the bottom strip and the title
                // stacked in one FrameLayout.
                ll1.addView(fl1, getLLParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                        0, 0, 0, 0));
                {
                    // A 15 px strip of the header colour at the header's bottom edge covers the
                    // rounded lower corners, so only the top corners look round.
                    FrameLayout fl2 = new FrameLayout(oContext);
                    fl2.setBackgroundColor(0xffffb400);
                    fl1.addView(fl2, getFLParams(
                            LayoutParams.MATCH_PARENT,
                            15,
                            Gravity.NO_GRAVITY | Gravity.BOTTOM,
                            0, 0, 0, 0));
                }

                {
                    TextView Ttitle = new TextView(oContext);
                    Ttitle.setText(oContext.getResources().getString( oContext.getResources().getIdentifier("warning", "string", oContext.getPackageName())));
                    Ttitle.setGravity(Gravity.CENTER);
                    Ttitle.setTextColor(0xff230b00);
                    fl1.addView(Ttitle, getFLParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER,
                            0, 10, 0, 10));

                }


            }
            {

                TextView Tmsg = new TextView(oContext);
                Tmsg.setText(msg);
                Tmsg.setGravity(Gravity.CENTER);
                Tmsg.setTextColor(0xff230b00);
                // Keeps the message at least half the screen wide, for example 540 px on a 1080 px
                // wide display.
                Tmsg.setMinimumWidth(dm.widthPixels/2);
                ll1.addView(Tmsg, getLLParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                        0, 50, 0, 40));
            }
            {
                String close = oContext.getResources().getString( oContext.getResources().getIdentifier("close", "string", oContext.getPackageName()));//關閉
                String retry = oContext.getResources().getString( oContext.getResources().getIdentifier("retry", "string", oContext.getPackageName()));//retry
                String cancel = oContext.getResources().getString( oContext.getResources().getIdentifier("cancel", "string", oContext.getPackageName()));//cancel

                LinearLayout L_btn = new LinearLayout(oContext);
                L_btn.setOrientation(LinearLayout.HORIZONTAL);
                L_btn.setPadding(10, 10, 10, 10);
                ll1.addView(L_btn, getLLParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                        0, 0, 0, 0));
                // With retry_f the row gets cancel and retry; without it, a single close button.
                if(retry_f ) {
                    {
                        GradientDrawable gd = createGradientDrawable(GradientDrawable.RECTANGLE, GradientDrawable.RADIAL_GRADIENT,
                                30, 0, 0, 0, 0);
                        gd.setColor(0xff0487bd);
                        TextView btnCancel = new TextView(oContext);
                        btnCancel.setText(cancel);
                        btnCancel.setTextColor(0xffffffff);
                        btnCancel.setGravity(Gravity.CENTER);
                        // View.setBackground() exists only from API 16 (JELLY_BEAN); older systems
                        // get a flat colour without rounded corners.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            btnCancel.setBackground(gd);
                        }
                        else
                        {
                            btnCancel.setBackgroundColor(0xff0487bd);
                        }

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        L_btn.addView(btnCancel, getLLParams(
                                120,
                                50,
                                Gravity.CENTER,
                                10, 0, 10, 0));
                    }

                    {
                        GradientDrawable gd = createGradientDrawable(GradientDrawable.RECTANGLE, GradientDrawable.RADIAL_GRADIENT,
                                30, 0, 0, 0, 0);
                        gd.setColor(0xff6cb700);
                        TextView btnOK = new TextView(oContext);
                        btnOK.setText(retry);
                        btnOK.setTextColor(0xffffffff);
                        btnOK.setGravity(Gravity.CENTER);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            btnOK.setBackground(gd);
                        }
                        else
                        {
                            btnOK.setBackgroundColor(0xff6cb700);
                        }


                        btnOK.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();

                                // The dialog closes first, and the new load starts 100 ms later
                                // through the handler.
                                if(retry_f ) {
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            startLoadUrl();
                                        }
                                    }, 100);
                                }

                            }
                        });
                        L_btn.addView(btnOK, getLLParams(
                                120,
                                50,
                                Gravity.CENTER,
                                10, 0, 10, 0));
                    }

                } else {
                    GradientDrawable gd = createGradientDrawable(GradientDrawable.RECTANGLE, GradientDrawable.RADIAL_GRADIENT,
                            30, 0, 0, 0, 0);
                    gd.setColor(0xff0487bd);
                    TextView btnOK = new TextView(oContext);
                    btnOK.setText(close);
                    btnOK.setTextColor(0xffffffff);
                    btnOK.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        btnOK.setBackground(gd);
                    }
                    else
                    {
                        btnOK.setBackgroundColor(0xff0487bd);
                    }


                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    L_btn.addView(btnOK, getLLParams(
                            120,
                            50,
                            Gravity.CENTER,
                            10, 0, 10, 0));
                }

            }

        }


        GradientDrawable gd =  createGradientDrawable(GradientDrawable.RECTANGLE, GradientDrawable.RADIAL_GRADIENT,
                10, 0, 0, 0, 0);
        gd.setColor(0xffffffff);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the key listener below, the box can only be closed by its own buttons.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back and Search, so those keys do nothing while the box
                // is up.
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        Window dwin = dialog.getWindow();
        WindowManager.LayoutParams params = dwin.getAttributes();
        params.gravity = Gravity.CENTER;
        dwin.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setFlags keeps the bits of the first argument selected by the mask; -1 has every bit
        // set, so both FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON end up set.
        dwin.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dwin.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dwin.setAttributes(params);
        // The built layout becomes the window content, and the white rounded drawable becomes its
        // background.
        dwin.setContentView(ll1);
        dwin.setBackgroundDrawable(gd);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(((AppCompatActivity)oContext).getWindow().getDecorView()
                        .getSystemUiVisibility());
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }



    //////////////////////
    public abstract void callStatus(int status);
    /**
     * Called on the handler thread after LOAD_OK, that is only for a result of 0 or 200 that was
     * not forced to 404.
     */
    public abstract void callBack();
    /**
     * Runs on the worker thread and returns 0 or an HTTP-style status code that decides which
     * branch in Loading.run() follows.
     */
    public abstract int callLoading();
    /**
     * Receives results of 506 and above; the default returns false and the caller does not read
     * the value.
     */
    public boolean callHanderError(int loading_result){return false;}

    /**
     * Reports true only for a connected Wi-Fi, Ethernet or non-roaming mobile network; no active
     * network or any other type gives false.
     */
    public static final boolean checkNetwork(Context con)
    {
        final ConnectivityManager connMgr = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
        if(nInfo == null)
        {
            return false;
        }
        else
        {
            int nType = nInfo.getType();
            if(nType == ConnectivityManager.TYPE_WIFI)
                return nInfo.isConnected();
            else if(nType == ConnectivityManager.TYPE_MOBILE && !nInfo.isRoaming())
                return nInfo.isConnected();
            else if(nType == ConnectivityManager.TYPE_ETHERNET)
                return nInfo.isConnected();
            else
                return false;
        }
    }
    /**
     * The value is written on the worker and looper threads, so it is reliable only after
     * LOAD_FINISH has arrived.
     */
    public int getLoadingResult()
    {
        return loading_result;
    }
}
