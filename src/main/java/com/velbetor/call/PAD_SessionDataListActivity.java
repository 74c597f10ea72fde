/*
 * Runs the operator screen of a queue-calling client. It shows one row per service queue with the
 * current number, the next pre-numbers, the waiting count and time, and buttons to call, call
 * next, recall an over number, report in a ticket, cancel a pre-call and view the queue.
 * myCreateView builds the top bar and the login-id spinner; choosing an id runs loadSessionData,
 * whose success rebuilds the list area through createDataListUI, and list_adapter renders rows
 * from sData, which is my.sessionData or, for call type "3", a copy filtered to the current desk.
 * A Handler polls through load_wait_number, which rebuilds the session data and redraws the list;
 * each action task removes that poll when it is created and posts it again after its request. The
 * on-screen keypad, the shared inputField of up to four digits, adapter.focusPosition and
 * keyboardFocusOnCurrNum tie typed digits to the focused row, while checkAndLockClick with a
 * one-second unlock drops repeated taps.
 */
package com.velbetor.call;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.velbetor.call.model.LoginIdMapData;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import velbetor.lib.LoadingCheck;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;
import velbetor.lib.view.CustomSpinner;
import velbetor.lib.view.SpinnerArrayAdapter;


/**
 * Of the overridden my* lifecycle hooks below, only myCreateView, myResume and myStop do any work;
 * myStart, myRestart, myPause, myDestroy and myChangeView are empty.
 */
public class PAD_SessionDataListActivity extends KeyEventActivity {

    private static final boolean isDebug = true;

    private CustomSpinner spIds;
    private multi_loging_ids_adapter adapterLoginIds;
    private ListView dataList;
    private list_adapter adapter;
    private ListView queueList;
    private queue_list_adapter queue_adapter;
    TextView tv;
    /**
     * Height left for the list area below the top bar: the bg image height minus the black_mask
     * height, both read with getImageWH. It is passed unchanged to the type "5" number UIs as
     * their available height.
     */
    private int dataList_height;
    private FrameLayout frameMain;
    private FrameLayout frameTop;
    private FrameLayout frameDataList;
    private FrameLayout frameQueryMain;
    private FrameLayout frameQueryTable;
    private ImageView ivRest;
    private FrameLayout frameQueryQueueListView;
    private ImageView ivLogout;
    SimplyCallHexNumberUI simplyCallHexNumberUI;
    SimplyCallNumberUI simplyCallNumberUI;

    private BitmapFactory.Options optsBg;
    private BitmapFactory.Options optsKeyboardBg;
    private BitmapFactory.Options optsTopMask;
    private BitmapFactory.Options optsQueryQueueListTitle;
    private BitmapFactory.Options optsQueryQueueListView;

    private FrameLayout keyboardLayout;

    private ImageView key0;
    private ImageView key1;
    private ImageView key2;
    private ImageView key3;
    private ImageView key4;
    private ImageView key5;
    private ImageView key6;
    private ImageView key7;
    private ImageView key8;
    private ImageView key9;
    private ImageView keyBack;
    private ImageView keyMini;

    /**
     * True while a row's current-number frame has been tapped to take keypad input. Together with
     * adapter.focusPosition it decides which call and next buttons are greyed out, and it is reset
     * to false after every call, next, over-number, cancel and minimise.
     */
    private boolean keyboardFocusOnCurrNum = false;

    private FrameLayout main_radioCall;

    /**
     * Digits typed on the on-screen keypad for the focused row. The digit keys stop adding at four
     * entries, so it never grows past four; it is read when calling, and cleared after a call, on
     * minimise, when the keypad opens and when an API reply or error comes back.
     */
    private ArrayList<Character> inputField = new ArrayList<Character>();

    /**
     * Indexed by digit value, so mainNumberImageId[7] is the image for the digit 7. The drawing
     * helpers use the digit parsed from each character as the index, which is why only characters
     * that pass Character.isDigit are looked up.
     */
    private int[] mainNumberImageId = new int[]{
            R.drawable.main_number_0,
            R.drawable.main_number_1,
            R.drawable.main_number_2,
            R.drawable.main_number_3,
            R.drawable.main_number_4,
            R.drawable.main_number_5,
            R.drawable.main_number_6,
            R.drawable.main_number_7,
            R.drawable.main_number_8,
            R.drawable.main_number_9};

    /**
     * Same digit-to-image layout as mainNumberImageId, used for the phone digits shown next to the
     * current number.
     */
    private int[] mainPhoneNumImageId = new int[]{
            R.drawable.main_phone_0,
            R.drawable.main_phone_1,
            R.drawable.main_phone_2,
            R.drawable.main_phone_3,
            R.drawable.main_phone_4,
            R.drawable.main_phone_5,
            R.drawable.main_phone_6,
            R.drawable.main_phone_7,
            R.drawable.main_phone_8,
            R.drawable.main_phone_9};

    /**
     * Digit images for the two pre-number boxes, indexed by digit value like the arrays above.
     */
    private int[] subNumberImageId = new int[]{
            R.drawable.sub_number_0,
            R.drawable.sub_number_1,
            R.drawable.sub_number_2,
            R.drawable.sub_number_3,
            R.drawable.sub_number_4,
            R.drawable.sub_number_5,
            R.drawable.sub_number_6,
            R.drawable.sub_number_7,
            R.drawable.sub_number_8,
            R.drawable.sub_number_9};

    /**
     * Digit images for the phone shown inside a pre-number box, indexed by digit value.
     */
    private int[] subPhoneNumImageId = new int[]{
            R.drawable.sub_phone_0,
            R.drawable.sub_phone_1,
            R.drawable.sub_phone_2,
            R.drawable.sub_phone_3,
            R.drawable.sub_phone_4,
            R.drawable.sub_phone_5,
            R.drawable.sub_phone_6,
            R.drawable.sub_phone_7,
            R.drawable.sub_phone_8,
            R.drawable.sub_phone_9};

    /**
     * Cleared when a request, the keypad or a dialog starts and set back to true when it ends or
     * fails; the list's scroll listener also sets it from the scroll state.
     */
    private boolean allowUpdateUI = true;
    private LinearLayout llMain;
    /**
     * Built in createDataListUI: the show animation slides the keypad up from one own-height below
     * its place, the hide animation slides it back down, each taking 150 ms.
     */
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;
    /**
     * Full-size overlay in the list area whose touch listener consumes every touch; it starts
     * hidden.
     */
    private FrameLayout maskLayout;
    private FrameLayout listFrame;
    TextView issusedTime;

    /**
     * ARGB colours for the issued-time header text: opaque white, orange, light orange and grey.
     */
    int normal = 0xFFFFFFFF;
    int pressed = 0xFFFF8800;
    int focused = 0xFFFFBB66;
    int unable = 0xFFAAAAAA;
    /**
     * Paired by index with states below, so pressed maps to the pressed colour, focused to the
     * focused colour, and so on.
     */
    int[] colors = new int[] {pressed, focused, normal, focused, unable, normal };
    /**
     * ColorStateList takes the first state set that matches, so the order matters: a pressed and
     * enabled header shows orange, an enabled and focused one light orange, any other enabled one
     * white, and the final empty set matches everything as the fallback.
     */
    int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, // pressed
            new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, // focused
            new int[] { android.R.attr.state_enabled }, // enabled
            new int[] { android.R.attr.state_focused }, // focused
            new int[] { android.R.attr.state_window_focused }, // window focus
            new int[] { } // empty
    };

    /**
     * The rows the list shows. It is my.sessionData itself, or for call type "3" a filtered copy
     * from filter(), so for type "3" later changes to my.sessionData do not reach the list until
     * filter runs again.
     */
    private SessionData sData = null;

    /**
     * Builds only the frame, the top bar and the spinner; the list area under frameDataList stays
     * empty until createDataListUI runs after a session load.
     */
    @Override
    void myCreateView() {
        // The background's height is the starting value of dataList_height; the mask height is
        // subtracted once the top bar is created.
        optsBg = ui.getImageWH(R.drawable.bg, false);
        dataList_height = optsBg.outHeight;

        // frameMain holds everything, and llMain stacks the top bar above the list area
        // vertically.
        frameMain = ui.createFrameLayout(main, R.drawable.bg, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        llMain = ui.createLinearLayout(frameMain, LinearLayout.HORIZONTAL, true, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        // Without session data, a call type or a desk number there is nothing to show, so the
        // screen returns to login and skips the rest of the layout; frameDataList then stays null,
        // which createDataListUI checks before building.
        if (my.sessionData == null || my.sessionData.callType==null ||  my.deskNum==null ){
            ui.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
            return ;
        }

        // sData starts as the same object as my.sessionData and is replaced by a filtered copy
        // only for call type "3".
        sData = my.sessionData;
        MyLogger.log("callType "+sData.callType);
        // For call type "3" only the queues served at this desk are listed; see filter for the
        // matching rule.
        if("3".equals(sData.callType)){
            sData=filter(my.sessionData);
        }
        // The top bar's height is the black_mask image height, and the same height is taken off
        // the space left for the list.
        optsTopMask = ui.getImageWH(R.drawable.black_mask, false);
        frameTop = ui.createFrameLayout(llMain, R.drawable.black_mask, LayoutParams.MATCH_PARENT, optsTopMask.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        dataList_height -= optsTopMask.outHeight;

        // The reset button exists only when disable_app_restore_initial is not "1"; otherwise
        // ivRest stays null, which is why later code checks it before setting a listener.
        if(!"1".equals(my.sessionData.disable_app_restore_initial)){
            ui.getImageWH(R.drawable.reset_btn1, false);
            ivRest = ui.createImageView(frameTop, 0, R.drawable.reset_btn1, R.drawable.reset_btn2, R.drawable.reset_btn1, 0, 1, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0, onClickRest);
        }
        ui.getImageWH(R.drawable.logout_btn1, false);
        // The logout button always exists, so createDataListUI sets its listener without a null
        // check.
        ivLogout = ui.createImageView(frameTop, 0, R.drawable.logout_btn1, R.drawable.logout_btn2, R.drawable.logout_btn1, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0, onClickLogout);
        // The login-id spinner goes into the centre of the top bar, between the reset and logout
        // buttons.
        createIDSspinnerUI();
        // Empty container for the list area; createDataListUI fills it and clears it again on each
        // rebuild.
        frameDataList = ui.createFrameLayout(llMain, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
    }

    /**
     * Builds the login-id spinner only when my.mIDs has entries; with none, spIds and
     * adapterLoginIds stay null and no spinner selection can trigger loadSessionData.
     */
    private void createIDSspinnerUI() {

        // An empty or null id list leaves no spinner in the top bar.
        if (my.mIDs != null && my.mIDs.size() > 0) {
            spIds = new CustomSpinner(this.context);
            // Called on the spinner before any item is shown, so the dropdown window does not take
            // focus.
            spIds.setSpinnerPopWindowUnFocusable();
            // The dropdown opens 60 source pixels below the spinner, scaled by scaleH like the
            // other sizes here.
            spIds.setDropDownVerticalOffset((int) (60.0 * ui.scaleH));
            // Looks up the entry stored under my.loginID and takes its index in my.mIDs; this
            // index is the selection restored when nothing is selected.
            int c_pos = my.mIDs.indexOf(my.mIDs.get(my.loginID));
            MyLogger.log("c_pos: " + c_pos);
            adapterLoginIds = new multi_loging_ids_adapter(context, my.mIDs);
            spIds.setAdapter(adapterLoginIds);
            // The dropdown background is a rounded rectangle with radius 20 in the
            // spinner_dropdown_bg colour.
            spIds.setPopupBackgroundDrawable(ui.createGradientDrawable(getResColor(R.color.spinner_dropdown_bg), 20.0f, 0, 0));
            spIds.setMinimumHeight((int) (60.0 * ui.scaleH));

            // Every selection, including one picked again by code, starts a loadSessionData for
            // that position, which reloads the session and rebuilds the list area on success.
            spIds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The position is handed over so loadSessionData can read the id from my.mIDs
                    // and mark the adapter's selection once the login succeeds.
                    new loadSessionData(context, true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected the spinner goes back to the current login's entry
                    // without animation.
                    MyLogger.log("nothisgSelected default pos: " + c_pos);
                    spIds.setSelection(c_pos, false);
                }
            });

            // White rounded background with a 5-pixel border in the list divider colour.
            ui.setViewBackground(spIds, ui.createGradientDrawable(Color.WHITE, 20.0f, 5, getResColor(R.color.colorListDivder)));
            ui.ViewAddToFrameLayout(frameTop, spIds, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0, Velbetor_UI.defaultWH.DEFAULT_WCW_WCH);
            // Selects the current login's entry before the spinner is shown.
            spIds.setSelection(c_pos, false);
            // With a single id there is nothing to switch to, so the spinner is hidden but still
            // exists and still drives loadSessionData.
            if (my.mIDs.size()==1){
                spIds.setVisibility( View.GONE);
            }
        }
    }

    /**
     * Created in myResume and set to null in myStop and performLogout; every null check on it
     * keeps the tasks below from posting a poll after the screen stopped or logged out.
     */
    private Handler hdlWaitAmount = null;
    /**
     * Delay between polls in milliseconds: 3000 after a successful poll, one second more after
     * each failed one, and no growth once it reaches 60000.
     */
    private int durationFetchWaitAmount = 3 * 1000;

    /**
     * One round of polling. The next round is posted only by load_wait_number's callBack or
     * callStatus, or by the action tasks after their requests, so if adapter is still null this
     * run ends the chain until one of those posts it again.
     */
    private Runnable getWaitAmount = new Runnable() {

        @Override
        public void run() {
            // adapter is null until createDataListUI has run, and load_wait_number's callBack
            // writes into it.
            if (adapter != null) {
                new load_wait_number(context, getRefreshUrl());
            }
        }

    };

    /**
     * Created in myResume; every locked button posts runUnlockClick on it, and myStop removes any
     * pending unlock.
     */
    private Handler hdlButtonClick = null;
    /**
     * Set by checkAndLockClick and cleared by runUnlockClick one second later, so buttons that use
     * the lock ignore taps during that second.
     */
    private boolean isAnyButtonClick = false;

    /**
     * Releases the lock taken by checkAndLockClick; buttons post it with a 1000 ms delay right
     * after locking.
     */
    private Runnable runUnlockClick = new Runnable() {

        @Override
        public void run() {
            if (isAnyButtonClick) {
                isAnyButtonClick = false;
            }
        }
    };

    /**
     * Logout asks for confirmation first; only the confirm button calls performLogout, and cancel
     * just closes the dialog.
     */
    private View.OnClickListener onClickLogout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The lock is released after one second whether or not the dialog has been answered;
            // it only stops a second dialog from opening on a quick double tap.
            if (!checkAndLockClick()) {
                hdlButtonClick.postDelayed(runUnlockClick, 1000L);
                // The dialog cannot be dismissed by tapping outside or Back, so one of its two
                // buttons must be pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.logout_confirm));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performLogout();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                KeyEventActivity.showDialog(activity, dialog);
            }
        }
    };

    /**
     * Reset confirmation; confirming sends the reset request for the current session id through
     * performReset.
     */
    private View.OnClickListener onClickRest = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkAndLockClick()) {
                hdlButtonClick.postDelayed(runUnlockClick, 1000L);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.reset_confirm));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // my.sessionData.id is read when the button is pressed, not when the
                        // dialog was built.
                        performReset(my.sessionData.id);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                KeyEventActivity.showDialog(activity, dialog);
            }
        }
    };

    /**
     * Logout for call type "5" without the click lock, otherwise the same
     * confirm-then-performLogout flow.
     */
    private View.OnClickListener onClickLogoutCallType5 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.logout_confirm));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performLogout();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            KeyEventActivity.showDialog(activity, dialog);
        }
    };

    /**
     * Reset for call type "5": the simple number UI's input is cleared before the reset request,
     * so stale digits do not survive the reset.
     */
    private View.OnClickListener onClickResetCallType5 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkAndLockClick()) {
                hdlButtonClick.postDelayed(runUnlockClick, 1000L);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.reset_confirm));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // simplyCallNumberUI exists only on the non-hex type "5" path, which is
                        // the only path that installs this listener.
                        simplyCallNumberUI.resetInputField();
                        performReset(my.sessionData.id);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                KeyEventActivity.showDialog(activity, dialog);
            }
        }
    };

    /**
     * Hex-display variant of the type "5" logout, installed when enable_hex_display is "1".
     */
    private View.OnClickListener onClickLogoutCallType5Hex = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.logout_confirm));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performLogout();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            KeyEventActivity.showDialog(activity, dialog);
        }
    };

    /**
     * Hex-display variant of the type "5" reset; it clears the hex number input before sending the
     * reset.
     */
    private View.OnClickListener onClickResetCallType5Hex = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkAndLockClick()) {
                hdlButtonClick.postDelayed(runUnlockClick, 1000L);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.reset_confirm));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        simplyCallHexNumberUI.resetInputField();
                        performReset(my.sessionData.id);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = builder.create();
                KeyEventActivity.showDialog(activity, dialog);
            }
        }
    };

    AlertDialog.Builder builder;

    // Returns true while a click is already being handled; otherwise locks further clicks.
    private boolean checkAndLockClick() {
        // Callers pair a false result with hdlButtonClick.postDelayed(runUnlockClick, 1000), so a
        // second tap inside that second finds the lock set and is ignored.
        if (isAnyButtonClick) {
            return true;
        }
        isAnyButtonClick = true;
        return false;
    }

    // Keeps only the service entries whose counter flag for the current desk is set.
    private SessionData filter(SessionData s) {
        // Builds a new SessionData with only id, callType, name, barcode and over_number copied;
        // every other field keeps its default in the copy.
        SessionData s1 = new SessionData();

        s1.id = s.id;
        s1.callType = s.callType;
        s1.name = s.name;
        s1.barcode = s.barcode;
        s1.over_number = s.over_number;
        // sn_infos always starts as an empty list, so the result is never null and an empty
        // deskNum gives a session with no rows.
        s1.sn_infos = new ArrayList<>();
        // A null or empty desk number leaves the row list empty.
        if (my.deskNum != null && my.deskNum.length() > 0) {
            int currentSeqPos = 0;
            // Desk numbers are 1-based while the flag string is 0-based, so desk "3" reads index
            // 2; a desk of "0" or below keeps no rows.
            if (Integer.valueOf(my.deskNum) > 0) {
                currentSeqPos = Integer.valueOf(my.deskNum) - 1;
                for (SessionData.SN_INFO sn_info : s.sn_infos) {
                    // Keeps a queue only when its service_counter has '1' at the desk's position:
                    // desk "3" with "0110" is kept because index 2 is '1', while "01" has no index
                    // 2 and is dropped.
                    if (sn_info.service_counter != null && (currentSeqPos < sn_info.service_counter.length()) && (sn_info.service_counter.charAt(currentSeqPos) == '1')) {
                        // Each kept entry is a clone, so changes to the filtered rows do not touch
                        // the entries in the original session.
                        s1.sn_infos.add(sn_info.clone());
                    }
                }
            }
        }

        return s1;
    }



	/**
	 * Renders the login-id spinner: the closed view shows the current entry's data_name with a
	 * dropdown arrow, and the dropdown lists every entry with the selected one in yellow.
	 */
	private class multi_loging_ids_adapter extends SpinnerArrayAdapter<LoginIdMapData>
	{

		/**
		 * Items come straight from the list passed in, which is my.mIDs, so edits made with
		 * my.mIDs.set show after notifyDataSetChanged.
		 */
		public multi_loging_ids_adapter(Context context, ArrayList<LoginIdMapData> objects)
		{
			super(context, R.layout.spinner_layout, R.id.mainlayout, objects);

		}

		/**
		 * Builds the closed spinner view; the create methods fill holder.v with the views and the
		 * setting methods only change text and colour.
		 */
		@Override
		public void spinnerView_create(ViewGroup parent, ViewHolder holder, int position)
		{

			// Each index below is a slot in holder.v; the setting method reads the text from slot
			// 2, so that slot must hold the TextView.
			int index = 0;

			// Ten slots are allocated but only slots 0 to 4 are used here.
			holder.v = new View[10];

			// Positions past the item count leave every slot null.
			if (position < getCount())
			{
				// -- Main view
				// root layer
				index = 0;
				// Root frame 400 wide, holding the text layer and the arrow.
				holder.v[index] = ui.createFrameLayout(holder.main, 0, 400, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

				// text layer 0
				index = 1;
				// Horizontal layer that centres the text inside the root.
				holder.v[index] = ui.createLinearLayout((FrameLayout)holder.v[index - 1], 0, false, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
				// text layer 1
				index = 2;
				// Text size 30 in dark grey; the value is set later from data_name.
				holder.v[index] = ui.createTextView((LinearLayout)holder.v[index - 1], 0, "", 30, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Color.DKGRAY, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);


				// arrow container
				index = 3;
				// index - 3 is slot 0, so the arrow container hangs on the root frame at its right
				// edge, over the text layer.
				holder.v[index] = ui.createFrameLayout((FrameLayout)holder.v[index - 3], 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0);
				// Arrow icon layer 0
				index = 4;
				// The arrow image has no click handler; taps fall through to the spinner.
				holder.v[index] = ui.createImageView((FrameLayout)holder.v[index - 1], 1, R.drawable.dropdown_arrow, 0, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0, null);
			}
		}

		/**
		 * Shows the entry's data_name in slot 2; entries marked invalid by loadSessionData show
		 * the name with the invalid suffix appended.
		 */
		@Override
		public void spinnerView_setting(ViewHolder holder, int position)
		{
			if (position < getCount())
			{
				// getItem returns the LoginIdMapData at that position in my.mIDs.
				LoginIdMapData data = getItem(position);
				((TextView)holder.v[2]).setText(data.data_name);
			}

		}

		/**
		 * Builds one dropdown entry as a vertical stack: a divider for all but the first entry, a
		 * 40-high spacer, the text, and another 40-high spacer.
		 */
		@Override
		public void dropdownView_create(ViewGroup parent, ViewHolder holder, int position)
		{

			int index = 0;

			// Slots 0, 1, 2, 4 and 5 are used; slot 3 stays null in dropdown entries.
			holder.v = new View[10];

			if (position < getCount())
			{


				// root layer
				index = 0;
				// Vertical root so the divider, spacers and text stack top to bottom.
				holder.v[index] = ui.createLinearLayout(holder.main, 0, true, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

				// Only entries after the first get a white 300 by 5 divider above them, so the
				// list has no line at the very top.
				if (position > 0)
				{
					// divider layer
					index = 4;
					// index - 4 is slot 0, the vertical root.
					holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 4], 0, 300, 5, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
					holder.v[index].setBackgroundColor(Color.WHITE);
				}


				// spacer above the text
				index = 5;
				// Slot 5 is reused for both spacers; the array keeps only the lower one, but both
				// stay in the layout.
				holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 5], 0, LayoutParams.MATCH_PARENT, 40, Gravity.CENTER, 0, 0, 0, 0);


				// text layer 0
				index = 1;
				holder.v[index] = ui.createLinearLayout((LinearLayout)holder.v[index - 1], 0, false, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

				// text layer 1
				index = 2;
				// White text size 40 across the full width; dropdownView_setting recolours it for
				// the selected entry.
				holder.v[index] = ui.createTextView((LinearLayout)holder.v[index - 1], 0, "", 40, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

				// spacer below the text
				index = 5;
				// Second spacer below the text; it overwrites slot 5, which nothing reads
				// afterwards.
				holder.v[index] = ui.createFrameLayout((LinearLayout)holder.v[index - 5], 0, LayoutParams.MATCH_PARENT, 40, Gravity.CENTER, 0, 0, 0, 0);
			}
		}

		/**
		 * Fills the entry's text and colours the spinner's current selection yellow and every
		 * other entry white.
		 */
		@Override
		public void dropdownView_setting(ViewGroup parent, ViewHolder holder, int position)
		{
			if (position < getCount())
			{
				LoginIdMapData data = getItem(position);
				TextView text = (TextView)holder.v[2];

				text.setText(data.data_name);
				// Compared against the live selection each time an entry is bound, so the
				// highlight follows the latest selection.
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

    /**
     * Rebuilds the whole list area for the current session: it clears frameDataList, resets the
     * top-bar handlers, asks for a desk number when needed, then creates list_adapter and the
     * list, the keypad with its animations, the hidden queue overlay and, for type "5", the simple
     * call UI. loadSessionData.callBack calls it, so every successful login switch rebuilds all of
     * this.
     */
    private void createDataListUI() {
        MyLogger.log(" callType: " + my.sessionData.callType + ", deskNum: [" + my.deskNum + "]");
        // frameDataList is null when myCreateView returned early, and then there is nowhere to
        // build.
        if (frameDataList == null) {
            MyLogger.log("no frameDataList return");
            return;
        }
        // Earlier rows, the queue overlay and the type "5" UI all live in frameDataList, so one
        // removeAllViews drops them before rebuilding.
        if (frameDataList.getChildCount() > 0) {
            MyLogger.log("remove framDataList.child");
            frameDataList.removeAllViews();
        }
        // The list area gets the bg image; type "5" replaces it with radio_bg further down.
        ui.setViewBackground(frameDataList, ui.readBitmapDrawableForWR(R.drawable.bg));

        // The default reset and logout handlers are set again on each rebuild because a previous
        // type "5" session may have replaced them.
        if (ivRest != null)
            ivRest.setOnClickListener(onClickRest);

        ivLogout.setOnClickListener(onClickLogout);

        // Call types "2" and "3" need a desk number; when it is empty a dialog asks for one before
        // the list can be used.
        if (("2".equals(my.sessionData.callType) && "".equals(my.deskNum)) || ("3".equals(my.sessionData.callType) && "".equals(my.deskNum))) {
            MyLogger.log("call type 2 or 3 without deskNum");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.input_desknum));
            // The input box size comes from the input_right_android image.
            BitmapFactory.Options optsInputMiddle = ui.getImageWH(R.drawable.input_right_android, false);
            FrameLayout layout = ui.createFrameLayout((FrameLayout) null, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
            // The EditText is made with no extract UI, so the soft keyboard does not take over the
            // whole screen.
            final EditText input = ui.createEditText(layout, 0, "", 0, "", 40, optsInputMiddle.outWidth, optsInputMiddle.outHeight, Gravity.CENTER, 0, 0, 0, 0, 15, 15, false, EditorInfo.IME_FLAG_NO_EXTRACT_UI, null);
            // Numeric keyboard only.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // At most four characters can be typed.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            builder.setView(layout);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //字符串检测
                    if (input.getText().toString().length() > 0) {
                        // The entered desk is stored for the current login id; any non-empty entry
                        // is accepted, and an empty one logs out because the screen cannot work
                        // without a desk.
                        my.setLoginID(my.loginID, input.getText().toString());
                        // The desk decides which queues match in filter, so type "3" is filtered
                        // again and the new rows are handed to the adapter.
                        if ("3".equals(sData.callType)) {
                            sData = filter(my.sessionData);
                            if (adapter != null)
                                adapter.setData(sData);
                        }
                        // The adapter may not exist yet if the dialog is confirmed before the list
                        // is built, hence the null checks.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else
                        performLogout();
                }
            });
            // The dialog is shown before adapter is created a few lines down; its button runs
            // later, when adapter normally exists.
            final AlertDialog dialog = builder.create();
            showDialog(activity, dialog);
        }

        // A new adapter each rebuild, fed with sData, which for type "3" is already filtered.
        adapter = new list_adapter(sData);
        // The list fills frameDataList; the keypad and overlays created later sit above it in the
        // same frames.
        dataList = ui.createListView(frameDataList, null, null, 0, adapter, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0, null, 2,
                -1, Gravity.TOP, 0, 0, 0, 0, null, null);
        // With the divider drawable removed, the height set next leaves a blank gap of 50 source
        // pixels, scaled by scaleH, between rows.
        dataList.setDivider(null);
        dataList.setDividerHeight((int) (50.0 * ui.scaleH));
        // Tracks scrolling only; onScroll does nothing.
        dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // UI updates are allowed only while the list is idle, not moving, so rows are
                // not redrawn mid-fling.
                if (scrollState == SCROLL_STATE_IDLE)
                    allowUpdateUI = true;
                else
                    allowUpdateUI = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The keypad size is the keyboard_bg image size, and each key is the size of
        // keyboard_1_btn1.
        optsKeyboardBg = ui.getImageWH(R.drawable.keyboard_bg, false);
        BitmapFactory.Options optsKeyboard = ui.getImageWH(R.drawable.keyboard_1_btn1, false);
        // Left and right margin that centres three key columns in the background, pulled 5 in: a
        // 600-wide background with 180-wide keys gives (600 - 540) / 2 - 5 = 25.
        int offsetX = (optsKeyboardBg.outWidth - optsKeyboard.outWidth * 3) / 2 - 5;
        // A login switch rebuilds the list area, so the previous keyboard goes first.
        if (keyboardLayout != null) frameMain.removeView(keyboardLayout);
        // The keypad hangs on frameMain at the bottom right, over the list area.
        keyboardLayout = ui.createFrameLayout(frameMain, R.drawable.keyboard_bg, optsKeyboardBg.outWidth, optsKeyboardBg.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
        // The empty listener makes the keypad consume taps on its background, so they do not reach
        // the list rows underneath.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Keys form a 3-column grid: left keys use offsetX as left margin, right keys use it as
        // right margin, and rows start at 0, one, two and three key heights from the top.
        key1 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_1_btn1, R.drawable.keyboard_1_btn2, R.drawable.keyboard_1_btn1,
                0, 1, Gravity.TOP | Gravity.LEFT, offsetX, 0, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(1);
                        } else {
                            // Digits are added only while a row is focused and fewer than four
                            // have been typed: with "12" typed, key 3 makes "123"; a fifth key
                            // press is ignored.
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('1'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // Same rule as key 1: in type "4" with no row focused it sets the call count to 2,
        // otherwise it appends '2' to the focused row's digits.
        key2 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_2_btn1, R.drawable.keyboard_2_btn2, R.drawable.keyboard_2_btn1,
                0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(2);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('2'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // Same rule with digit 3, placed in the right column.
        key3 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_3_btn1, R.drawable.keyboard_3_btn2, R.drawable.keyboard_3_btn1,
                0, 1, Gravity.TOP | Gravity.RIGHT, 0, 0, offsetX, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(3);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('3'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // Second row, left column; all second-row keys sit one key height down.
        key4 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_4_btn1, R.drawable.keyboard_4_btn2, R.drawable.keyboard_4_btn1,
                0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(4);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('4'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        key5 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_5_btn1, R.drawable.keyboard_5_btn2, R.drawable.keyboard_5_btn1,
                0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsKeyboard.outHeight, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(5);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('5'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        key6 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_6_btn1, R.drawable.keyboard_6_btn2, R.drawable.keyboard_6_btn1,
                0, 1, Gravity.TOP | Gravity.RIGHT, 0, optsKeyboard.outHeight, offsetX, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(6);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('6'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        key7 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_7_btn1, R.drawable.keyboard_7_btn2, R.drawable.keyboard_7_btn1,
                0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight * 2, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(7);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('7'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        key8 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_8_btn1, R.drawable.keyboard_8_btn2, R.drawable.keyboard_8_btn1,
                0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsKeyboard.outHeight * 2, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(8);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('8'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        key9 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_9_btn1, R.drawable.keyboard_9_btn2, R.drawable.keyboard_9_btn1,
                0, 1, Gravity.TOP | Gravity.RIGHT, 0, optsKeyboard.outHeight * 2, offsetX, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(9);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('9'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // Bottom row centre; the bottom row holds minimise, 0 and back.
        key0 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_0_btn1, R.drawable.keyboard_0_btn2, R.drawable.keyboard_0_btn1,
                0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The condition is true when the type is not "4" or a row is focused, and
                        // the inner check needs focus anyway, so 0 only ever appends to a focused
                        // row and never sets a type "4" call count.
                        if ("4".equals(sData.callType) && adapter.focusPosition != -1 || !"4".equals(sData.callType)) {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('0'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // Back has no disabled image, unlike the digit keys.
        keyBack = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_back_btn1, R.drawable.keyboard_back_btn2, 0,
                0, 0, Gravity.TOP | Gravity.RIGHT, 0, optsKeyboard.outHeight * 3, offsetX, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In type "4" with no row focused, back resets the call count to 1 instead
                        // of deleting a digit.
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(1);
                        } else {
                            // Deletes the last typed digit: "123" becomes "12", and an empty input
                            // stays empty.
                            if (adapter.focusPosition != -1 && inputField.size() > 0) {
                                inputField.remove(inputField.size() - 1);
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // In type "4" the keypad is always visible and the bottom-left key is a return key; other
        // types get a minimise key and start with the keypad hidden.
        if ("4".equals(sData.callType)) {
            // The return key's third image is the minimise image, unlike the other keys whose
            // third image repeats the first.
            keyMini = ui.createImageView(keyboardLayout, 0, R.drawable.kb_return_btn1, R.drawable.kb_return_btn2, R.drawable.keyboard_minimize_btn1,
                    0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Leaving focus throws away typed digits and puts the focused row's
                            // current number and phone back into its frame.
                            if (adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
                                if (inputField != null && inputField.size() > 0)
                                    inputField.clear();
                                // Reads through the adapter's data, which is sData unless an
                                // adapter.setData call has replaced it.
                                adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                            }
                            // All focus state is cleared and the list redrawn, so every call and
                            // next button is enabled again.
                            adapter.focusPosition = -1;
                            keyboardFocusOnCurrNum = false;
                            adapter.focusNumberFrame = null;
                            adapter.focusPrecallFrame = null;
                            adapter.notifyDataSetChanged();
                        }
                    });
            // Type "4" keeps the keypad permanently on screen.
            keyboardLayout.setVisibility(View.VISIBLE);
        } else {
            // Minimise for the other call types restores the current number and then slides the
            // keypad away.
            keyMini = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_minimize_btn1, R.drawable.keyboard_minimize_btn2, R.drawable.keyboard_minimize_btn1,
                    0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
                                // The cleared input is redrawn at once with setInputChar, which
                                // empties the focused number frame before the current number is
                                // drawn back.
                                if (inputField != null && inputField.size() > 0) {
                                    inputField.clear();
                                    adapter.setInputChar();
                                }

                                adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                            }
                            // Hides before focusPosition is cleared below; the hide animation's
                            // listeners run only once the animation starts.
                            hideOrShowKeyboard(false);
                            adapter.focusPosition = -1;
                            keyboardFocusOnCurrNum = false;
                            adapter.notifyDataSetChanged();
                        }
                    });
            // Non-type-"4" screens open the keypad only when a row's number is tapped.
            keyboardLayout.setVisibility(View.GONE);
        }

        // X stays put while Y moves from one own-height down (1.0) to its place (0.0), so the
        // keypad slides up from the bottom.
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        // 150 ms for both directions.
        mShowAction.setDuration(150);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // When the keypad has finished opening, the focused row is scrolled into view, its
            // number frame is blanked and leftover digits are dropped, so typing starts from an
            // empty field.
            @Override
            public void onAnimationEnd(Animation animation) {
                // With no focused row there is nothing to prepare.
                if (adapter.focusPosition != -1) {
                    MyLogger.log(MyLogger.mlgINFO, "111adapter.focusPosition=" + adapter.focusPosition);
                    // setSelection moves the list so the focused row is visible.
                    dataList.setSelection(adapter.focusPosition);
                    // Both null: the frame is cleared and the precall frame is hidden.
                    adapter.setCurrNumberChars(null, null, adapter.focusNumberFrame, adapter.focusPrecallFrame);

                    if (inputField != null && inputField.size() > 0)
                        inputField.clear();
                }
            }
        });
        // Mirror of mShowAction: Y moves from 0.0 to 1.0 of its own height, so the keypad slides
        // down out of view.
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        mHiddenAction.setDuration(150);
        // The work is done at the start of the hide so the row shows its final digits while the
        // keypad slides away.
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MyLogger.log(MyLogger.mlgINFO, "222adapter.focusPosition=" + adapter.focusPosition);
                // Only a focused row has digits to settle.
                if (adapter.focusPosition != -1) {
                    // Typed digits are drawn into the row's frame for display only, no request is
                    // sent, and the input is cleared; with nothing typed the row's current number
                    // and phone come back from sData.
                    if (inputField.size() > 0) {
                        StringBuilder sb = new StringBuilder(inputField.size());
                        for (Character charItem : inputField)
                            sb.append(charItem);

                        // Digits are joined in typing order, so ['0','4','2'] is shown as "042".
                        adapter.setCurrNumberChars(sb.toString(), null, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                        if (inputField != null && inputField.size() > 0)
                            inputField.clear();
                    } else
                        adapter.setCurrNumberChars(sData.sn_infos.get(adapter.focusPosition).curr_num.number, sData.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The queue overlay uses the list title image for the header height and the list
        // background image for the body size.
        optsQueryQueueListTitle = ui.getImageWH(R.drawable.list_bg_top_android, false);
        optsQueryQueueListView = ui.getImageWH(R.drawable.list_bg_android, false);
        // Covers the whole list area with the black mask; it stays hidden until a queue query
        // returns.
        frameQueryMain = ui.createFrameLayout(frameDataList, R.drawable.black_mask, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0);
        // The empty listener makes the overlay consume taps, so rows beneath it cannot be pressed
        // while it is open.
        frameQueryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The table is as wide as the list body and as tall as the title plus the body.
        frameQueryTable = ui.createFrameLayout(frameQueryMain, 0, optsQueryQueueListView.outWidth, optsQueryQueueListTitle.outHeight + optsQueryQueueListView.outHeight, Gravity.CENTER, 0, 0, 0, 0);
        // Header strip the height of the title image, holding the five column titles.
        FrameLayout frameQueryTitle = ui.createFrameLayout(frameQueryTable, R.drawable.list_bg_top_android, LinearLayout.LayoutParams.MATCH_PARENT, optsQueryQueueListTitle.outHeight, Gravity.TOP, 0, 0, 0, 0);
        // Column frames start at 0, 197, 394, 592 and 790 with widths 193, 193, 194, 194 and 176,
        // leaving a 4-wide gap between columns; the row layout in queue_list_adapter uses the same
        // positions and draws its dividers in those gaps.
        FrameLayout fl_sn_title = ui.createFrameLayout(frameQueryTitle, 0, 193, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
        FrameLayout fl_issusedtime_title = ui.createFrameLayout(frameQueryTitle, 0, 193, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 197, 0, 0, 0);
        FrameLayout fl_callout_title = ui.createFrameLayout(frameQueryTitle, 0, 194, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 394, 0, 0, 0);
        FrameLayout fl_waittting_title = ui.createFrameLayout(frameQueryTitle, 0, 194, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 592, 0, 0, 0);
        FrameLayout fl_dest_title = ui.createFrameLayout(frameQueryTitle, 0, 176, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 790, 0, 0, 0);

        // only the issued-time column reverses the queue order
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // The header's views carry string tags; only the issued-time header has this listener.
            public void onClick(View v) {
                // An untagged view is ignored and does not redraw the list.
                if (v.getTag() != null) {
                    String tag = (String) v.getTag();
                    TextView textView = (TextView) v;
                    switch (tag) {
                        case "number":
                            break;
                        case "phone":
                            break;
                        // Flips the row order between received order and reversed order and swaps
                        // the header's arrow.
                        case "issusedTime":
                            queue_adapter.reverse(textView);
                            break;
                        case "calledTime":
                            break;
                        case "waitedTime":
                            break;
                    }
                    // The list is redrawn for every tagged header tap, including tags that change
                    // nothing.
                    queue_adapter.notifyDataSetChanged();
                }
            }
        };

        // Number column title; the other titles are plain labels without listeners.
        ui.createTextView(fl_sn_title, 0, getString(R.string.number), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        // Kept in issusedTime so loadQueryQueue can set its arrow when a new result arrives.
        issusedTime = ui.createTextView(fl_issusedtime_title, 0, getString(R.string.issued_time), 35, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        // Colours the header text by state using states and colors.
        issusedTime.setTextColor(new ColorStateList(states, colors));
        // The tag is what the header listener switches on.
        issusedTime.setTag("issusedTime");
        issusedTime.setOnClickListener(onClickListener);
        ui.createTextView(fl_callout_title, 0, getString(R.string.called_time), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        ui.createTextView(fl_waittting_title, 0, getString(R.string.waited_time), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        ui.createTextView(fl_dest_title, 0, getString(R.string.information), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);


        // The queue list body sits under the header; loadQueryQueue fills it and the close button
        // empties it.
        frameQueryQueueListView = ui.createFrameLayout(frameQueryTable, R.drawable.list_bg_android, 0, 0, Gravity.TOP, 0, optsQueryQueueListTitle.outHeight, 0, 0);
        // Frame for the close button, placed in the overlay by centre gravity with margins taken
        // from the title width and table height.
        FrameLayout frameQueryClose = ui.createFrameLayout(frameQueryMain, R.drawable.list_close_bg, 0, 0, Gravity.CENTER, optsQueryQueueListTitle.outWidth / 2, 0, 0, (optsQueryQueueListTitle.outHeight + optsQueryQueueListView.outHeight) / 2);
        ui.createImageView(frameQueryClose, 0, R.drawable.list_close_btn1, R.drawable.list_close_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing drops the query result, the adapter and the list view so the next query
                // starts from scratch.
                if (frameQueryMain.getVisibility() != View.GONE) {

                    // my.queryQueueData is emptied and set to null; loadQueryQueue.callBack only
                    // builds a new list when it is non-null.
                    if (my.queryQueueData != null)
                        my.queryQueueData.clear();
                    my.queryQueueData = null;
                    frameQueryQueueListView.removeAllViews();
                    queue_adapter.notifyDataSetChanged();
                    // After this the header's reverse handler has no adapter until the next query
                    // result creates one.
                    queue_adapter = null;
                    queueList = null;
                    // Hiding is the last step, after the data and views are gone.
                    frameQueryMain.setVisibility(View.GONE);
                }
            }
        });

        // The overlay starts hidden on every rebuild.
        frameQueryMain.setVisibility(View.GONE);
        // Created hidden, and this method never shows it.
        maskLayout = ui.createFrameLayout(frameDataList, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
        maskLayout.setVisibility(View.GONE);
        // Returning true consumes every touch while the mask is visible.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Call type "5" also gets a simple number-entry UI in the list area with its own
        // background and reset and logout handlers.
        if ("5".equals(sData.callType)) {
            ui.setViewBackground(frameDataList, ui.readBitmapDrawableForWR(R.drawable.radio_bg));

            // enable_hex_display "1" selects the hex UI; any other value or null gets the decimal
            // UI.
            if (sData.enable_hex_display != null && "1".equals(sData.enable_hex_display)) {
                if (ivRest != null)
                    ivRest.setOnClickListener(onClickResetCallType5Hex);

                // Replaces the logout handler set earlier; the type "5" logout does not use the
                // click lock.
                ivLogout.setOnClickListener(onClickLogoutCallType5Hex);
                // The UI receives the list area, its height, whether the device is a pad, and the
                // address and call URL format used for its requests.
                simplyCallHexNumberUI = new SimplyCallHexNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
                simplyCallHexNumberUI.setData(sData);
            } else {
                if (ivRest != null)
                    ivRest.setOnClickListener(onClickResetCallType5);

                ivLogout.setOnClickListener(onClickLogoutCallType5);
                // Decimal variant, built with the same arguments as the hex one.
                simplyCallNumberUI = new SimplyCallNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
                simplyCallNumberUI.setData(sData);
            }
        }


        MyLogger.log("create datalist down");
    }

	/**
	 * Shows or hides the keypad and resizes the list to match; each direction does nothing when
	 * the keypad is already in that state or does not exist yet.
	 */
	private void hideOrShowKeyboard(boolean showKeyboard) {
		if (showKeyboard) {
			// Opening from an already visible keypad would restart the animation, so only a
			// non-visible keypad is opened.
			if (keyboardLayout != null && keyboardLayout.getVisibility() != View.VISIBLE) {
				MyLogger.log("click show");
				// Set false while the keypad is up and back to true when it goes down.
				allowUpdateUI = false;
				MyLogger.log("ui.screenHeight: " + ui.screenHeight + ", TopMask Height: " + optsTopMask.outHeight + ", keyboard Height: " + optsKeyboardBg.outHeight + ", count height: " + (ui.screenHeight - optsTopMask.outHeight - optsKeyboardBg.outHeight));
				MyLogger.log("ui.screenHeight scale: " + ((double) ui.screenHeight / ui.scaleH) + ", scale to origin: " + ((int) ((double) ui.screenHeight / ui.scaleH)) + ", SOURCE_IMAGE_HEIGHT: " + ui.SOURCE_IMAGE_HEIGHT);
				// The list's height becomes the source image height minus the top bar and the
				// keypad: with 1200, 100 and 400 it is 700, so the focused row can be scrolled
				// above the keypad.
				ui.reSetUiPosition(dataList,
						0,
						ui.SOURCE_IMAGE_HEIGHT - optsTopMask.outHeight - optsKeyboardBg.outHeight,
						Velbetor_UI.SetWhat.Height,
						0,
						0,
						0,
						0,
						0);
				// The animation starts before the view is made visible; the end listener then
				// scrolls to the focused row and clears its frame.
				keyboardLayout.startAnimation(mShowAction);
				keyboardLayout.setVisibility(View.VISIBLE);
				// Disabling the list stops taps on other rows while digits are being typed.
				dataList.setEnabled(false);
			}
		} else {
			// Only a visible keypad is hidden, so repeated hide calls do nothing.
			if (keyboardLayout != null && keyboardLayout.getVisibility() == View.VISIBLE) {
				MyLogger.log("click hide");
				allowUpdateUI = true;
				MyLogger.log("ui.screenHeight: " + ui.screenHeight + ", TopMask Height: " + optsTopMask.outHeight + ", keyboard Height: " + optsKeyboardBg.outHeight + ", count height: " + (ui.screenHeight - optsTopMask.outHeight));
				// The list gets its full height back.
				ui.reSetUiPosition(dataList, 0, LayoutParams.MATCH_PARENT, Velbetor_UI.SetWhat.Height,
						0, 0,
						0, 0, 0);
				keyboardLayout.startAnimation(mHiddenAction);
				// Set to GONE right after the animation starts, while the hide listener's
				// onAnimationStart puts the typed or current number back into the row.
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

	/**
	 * The first resume creates both handlers; later resumes find them non-null and do nothing, so
	 * polling is never posted twice.
	 */
	@Override
	void myResume()
	{
		// myStop sets the handler to null, so a resume after a stop starts polling again.
		if (hdlWaitAmount == null)
		{
			hdlWaitAmount = new Handler();
			// post runs the first poll without delay; later polls follow durationFetchWaitAmount.
			hdlWaitAmount.post(getWaitAmount);
		}
		// Button listeners post their unlock on this handler, so it must exist before any locked
		// button is pressed.
		if (hdlButtonClick == null)
		{
			hdlButtonClick = new Handler();
		}

	}

	@Override
	void myPause()
	{

	}

	/**
	 * Stopping removes the pending poll and unlock and drops both handlers; tasks that finish
	 * later see a null handler and do not post again.
	 */
	@Override
	void myStop()
	{
		// Without this, a queued poll could still run against a stopped screen.
		if (hdlWaitAmount != null)
		{
			hdlWaitAmount.removeCallbacks(getWaitAmount);
			hdlWaitAmount = null;
		}
		// A lock taken just before stopping is not released by the removed runnable;
		// isAnyButtonClick stays as it was until runUnlockClick runs again.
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

	/**
	 * Renders the service rows from data. myView_create builds each row's views into numbered
	 * holder slots and myView_setting fills them and wires the buttons; focusPosition,
	 * focusNumberFrame and focusPrecallFrame mark the row whose number is being typed on the
	 * keypad.
	 */
	public class list_adapter extends MyBaseAdapter {

		/**
		 * Position of the row whose number frame was tapped for keypad input, or -1 when none; the
		 * keypad, the row buttons and the animations all read it.
		 */
		public int focusPosition = -1;
		/**
		 * Sizes of the entry, call and next images, read in setData and used by myView_create to
		 * lay out each row.
		 */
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

		/**
		 * The focused row's digit layout and precall frame, kept so the keypad, the animations and
		 * setInputChar can redraw that row without rebinding it.
		 */
		private LinearLayout focusNumberFrame;
		/**
		 * Hidden whenever the row shows a real phone number and shown when the phone is "pre
		 * call".
		 */
		private FrameLayout focusPrecallFrame;
		/**
		 * Type "4" call-count field: starts at "1", the digit keys set it while no row is focused,
		 * and call and next reset it to 1.
		 */
		private TextView tvCallType4InputField;
		/**
		 * dArrow is drawn next to a row's title when the row has a guest value.
		 */
		private Drawable dMainPhone, dArrow, dPrecalled;
		/**
		 * The session whose sn_infos are the rows; replaced by setData.
		 */
		private SessionData data;

		/**
		 * The image sizes that depend on the call type are read only when data is non-null,
		 * through setData.
		 */
		public list_adapter(SessionData data){
			super(PAD_SessionDataListActivity.this.context, R.layout.main, R.id.mainlayout);
			// A null session leaves data null, and getCount then reports zero rows.
			if(data != null) {
				setData(data);
			}

			// These sizes are the same for every call type, so they are read once here.
			optsCurrNumPhone = ui.getImageWH(R.drawable.main_phone, false);
			optsCurrNumPhoneNumber = ui.getImageWH(R.drawable.main_phone_0, false);
			optsCurrNumNumber = ui.getImageWH(R.drawable.main_number_0, false);
			optsPreNumPhone = ui.getImageWH(R.drawable.sub_phone, false);
			optsPreNumPhoneNumber = ui.getImageWH(R.drawable.sub_phone_0, false);
			optsPreNumNumber = ui.getImageWH(R.drawable.sub_number_0, false);
			optsQueueButton = ui.getImageWH(R.drawable.list_btn1, false);

			// Drawables shared by all rows; dArrow's bounds are set each time it is attached to a
			// title.
			dMainPhone = ui.readBitmapDrawableForWR(R.drawable.main_phone, false);
			dArrow = ui.readBitmapDrawableForWR(R.drawable.list_arrow, false);
		}

		/**
		 * Replaces the rows and reloads the image sizes for the new call type, so call it before
		 * notifyDataSetChanged when the type can change.
		 */
		public void setData(SessionData data) {
			this.data = data;

			// Type "4" uses the multi_ images; myView_create builds its layout from these sizes.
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
				// All other types use the plain list images.
				optsEntry = ui.getImageWH(R.drawable.list_box_android, false);
				optsCall = ui.getImageWH(R.drawable.call_btn1, false);
				optsNext = ui.getImageWH(R.drawable.next_btn1, false);
				optsCurrNum = ui.getImageWH(R.drawable.list_box_mainnumber_android, false);
				optsPreNum = ui.getImageWH(R.drawable.list_box_subnumber_android, false);

				// When the login data enables pre-call cancelling, the precalled image with a
				// cancel button is used instead of the plain one.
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
			// Zero when there is no session or no row list, so an empty session shows an empty
			// list.
			return (data != null && data.sn_infos != null) ? data.sn_infos.size() : 0;
		}

		/**
		 * Builds one row. Slots read by myView_setting: 1 next, 2 call, 3 current-number frame, 4
		 * its digit layout, 5 precalled frame, 8 and 12 the pre-number digit layouts, 16 the
		 * title, 18 queue, 22 over number, 25 waiting count, 26 waiting time, 30 and 31 report-in,
		 * 32 pre-call cancel, 33 next info.
		 */
		@Override
		public void myView_create(ViewHolder v, final int pos)
		{
			// Forty slots, so slots that one layout does not fill, such as 30 to 32 in type "4",
			// stay null, which myView_setting checks.
			v.v = new View[40];

			// Type "4" has its own layout: one large entry with the call count field and the
			// pre-numbers beside the current number.
			if ("4".equals(data.callType)){

				// Rows after the first keep an empty holder; myView_setting also returns early for
				// them, so a type "4" session shows only its first queue.
				if (pos > 0){
					return;
					//multi call type 只能有一個 entry
				}

				// Fixed-size entry box the size of the multi list image.
				v.v[0] = ui.createFrameLayout(v.main, R.drawable.multi_list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP|Gravity.CENTER, 0, 0, 0, 0);
				// Strip under the entry box, filled with the queue's next_info text by
				// myView_setting.
				v.v[33] = ui.createLinearLayout(v.main, 0, true, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT, 0, optsEntry.outHeight, 0, 0);
				v.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));

				// The empty listener is replaced in myView_setting with the real next action.
				v.v[1] = ui.createImageView((FrameLayout)v.v[0], 0, R.drawable.multi_next_btn1, R.drawable.multi_next_btn2, 0, 0, 1, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 36, 22, new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
					}});
				// Also replaced in myView_setting, with the call action.
				v.v[2] = ui.createImageView((FrameLayout)v.v[0], 0, R.drawable.multi_call_btn1, R.drawable.multi_call_btn2, 0, 0, 1, Gravity.BOTTOM|Gravity.LEFT, 36, 0, 0, 22, new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
					}});

				// Row 108 down from the top of the entry, 40 taller than the input image for
				// padding.
				LinearLayout llInputField = ui.createLinearLayout((FrameLayout)v.v[0], 0, false, FrameLayout.LayoutParams.MATCH_PARENT, optsMultiNumInput.outHeight + 20 + 20, Gravity.TOP|Gravity.LEFT, 0, 108, 0, 0);

				// Label in front of the call count field.
				ui.createTextView(llInputField, 0, getString(R.string.call_amount), 55, LinearLayout.LayoutParams.WRAP_CONTENT, optsMultiNumInput.outHeight, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER_VERTICAL|Gravity.LEFT, 35, 0, 0, 0);
				ui.createFrameLayout(llInputField, 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				// Shows the call count; it starts at "1", and the next button sends its text as
				// the count.
				tvCallType4InputField = ui.createTextView(llInputField, R.drawable.multi_number_input, "1", 0, optsMultiNumInput.outWidth, optsMultiNumInput.outHeight, 0xff000000, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				// Tapping the count field drops row focus, so the digit keys go back to setting
				// the count.
				tvCallType4InputField.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
						// Clearing these three together keeps focusPosition and the focus frames
						// consistent.
						focusPosition = -1;
						PAD_SessionDataListActivity.this.keyboardFocusOnCurrNum = false;
						focusNumberFrame = null;
						focusPrecallFrame = null;
						adapter.notifyDataSetChanged();
					}
				});
				ui.createFrameLayout(llInputField, 0, 30, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				// Holds the waiting count and time, with the precalled image laid over it.
				v.v[24] = ui.createFrameLayout(llInputField, 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);

				// Current-number box 35 from the left and 180 up from the bottom of the entry.
				v.v[3] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM|Gravity.LEFT, 35, 0, 0, 180);
				v.v[4] = ui.createLinearLayout((FrameLayout)v.v[3], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Horizontal line: waiting label, count, unit, gap, time label, time, unit.
				v.v[27] = ui.createLinearLayout((FrameLayout)v.v[24], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);

				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_amount), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 20, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				// Waiting count, set from wait_number or "0".
				v.v[25] = ui.createTextView((LinearLayout)v.v[27], 0, "0", 55, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_amount_full_unit), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 30, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_time), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 20, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				// Waiting time, set from wait_time or "0".
				v.v[26] = ui.createTextView((LinearLayout)v.v[27], 0, "0", 55, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_time_full_unit), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);

				// Precalled image over the waiting info; setCurrNumberChars shows it only when the
				// phone is "pre call".
				v.v[5] = ui.createFrameLayout((FrameLayout)v.v[24], R.drawable.multi_precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				// Hidden until a row's current phone says "pre call".
				v.v[5].setVisibility(View.GONE);

				// Pre-number box pushed left by one box width plus 54 from the right edge, so it
				// sits left of the box in slot 7.
				v.v[11] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, optsPreNum.outWidth + 27 + 27, 180);
				v.v[12] = ui.createLinearLayout((FrameLayout)v.v[11], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Pre-number box 27 from the right edge.
				v.v[7] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 27, 180);
				v.v[8] = ui.createLinearLayout((FrameLayout)v.v[7], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Top strip 108 high holding the title and the queue and over-number buttons.
				v.v[15] = ui.createFrameLayout((FrameLayout)v.v[0], 0, FrameLayout.LayoutParams.MATCH_PARENT, 108, Gravity.TOP|Gravity.LEFT, 0, 0, 0, 0);
				v.v[16] = ui.createTextView((FrameLayout)v.v[15], 0, "", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffcccccc, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 30, 0, 0, 0);

				//for curr_queue
				v.v[17] = ui.createFrameLayout((FrameLayout)v.v[15], 0, optsQueueButton.outWidth, 108, Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, 0, 12, 0);
				// Queue button; myView_setting wires it to performQueryQueue.
				v.v[18] = ui.createImageView((FrameLayout)v.v[17], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[19] = ui.createTextView((FrameLayout)v.v[17], 0, getString(R.string.current_queue), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);

				//for over_number
				v.v[21] = ui.createFrameLayout((FrameLayout)v.v[15], 0, optsQueueButton.outWidth, 108, Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, 0, optsQueueButton.outWidth + 24, 0);
				// Over-number button, shown only when the session's over_number is "1".
				v.v[22] = ui.createImageView((FrameLayout)v.v[21], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[23] = ui.createTextView((FrameLayout)v.v[21], 0, getString(R.string.over_number), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);

			}
			else {


				// Layout for every other call type: one box per queue with the buttons at its
				// bottom right.
				v.v[0] = ui.createFrameLayout(v.main, R.drawable.list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP|Gravity.CENTER, 0, 0, 0, 0);
				// Next-info strip directly under the box.
				v.v[33] = ui.createLinearLayout(v.main, 0, true, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT, 0, optsEntry.outHeight, 0, 0);
				v.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));

				// Bottom-right corner; the call button sits to its left.
				v.v[1] = ui.createImageView((FrameLayout) v.v[0], 0, R.drawable.next_btn1, R.drawable.next_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0, new View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});

				// Right margin equal to the next button's width places call directly left of next.
				v.v[2] = ui.createImageView((FrameLayout) v.v[0], 0, R.drawable.call_btn1, R.drawable.call_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, optsNext.outWidth, 0, new View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});


				// Waiting info sits right of the current-number box: 16 left margin, the box
				// width, then a 10 gap.
				v.v[24] = ui.createFrameLayout((FrameLayout) v.v[0], 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.BOTTOM | Gravity.LEFT, optsCurrNum.outWidth + 16 + 10, 0, 0, 30);

				// Current-number box 16 in from the left and 30 up from the bottom.
				v.v[3] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, 16, 0, 0, 30);
				v.v[4] = ui.createLinearLayout((FrameLayout) v.v[3], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Upper half for the waiting count, lower half for the waiting time.
				v.v[27] = ui.createFrameLayout((FrameLayout) v.v[24], 0, FrameLayout.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Label at the top left, value and unit at the bottom right.
				ui.createTextView((FrameLayout) v.v[27], 0, getString(R.string.waiting_amount), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.CENTER, Gravity.TOP | Gravity.LEFT, 20, 0, 0, 0);
				// The count and its unit sit 20 in from the right.
				LinearLayout llLayout = ui.createLinearLayout((FrameLayout) v.v[27], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 0);
				v.v[25] = ui.createTextView(llLayout, 0, "0", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffFFFF, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				ui.createFrameLayout(llLayout, 0, 10, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView(llLayout, 0, getString(R.string.waiting_amount_unit), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);

				// Lower half: waiting-time label and value.
				v.v[28] = ui.createFrameLayout((FrameLayout) v.v[24], 0, FrameLayout.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 0);
				ui.createTextView((FrameLayout) v.v[28], 0, getString(R.string.waiting_time), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.CENTER, Gravity.TOP | Gravity.LEFT, 20, 0, 0, 0);

				LinearLayout wait_time_layout = ui.createLinearLayout((FrameLayout) v.v[28], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 0);
				v.v[26] = ui.createTextView(wait_time_layout, 0, "0", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffFFFF, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				ui.createFrameLayout(wait_time_layout, 0, 10, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView(wait_time_layout, 0, getString(R.string.waiting_time_unit), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);

				// Logs the cancel_pre_call value read from the login data, or null without it.
				MyLogger.log(MyLogger.mlgWARN, "cancel_pre_call: " + (my.xdLogin != null ? my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call") : null));

				// the precalled frame gets a cancel button when the login data allows cancelling a pre-call
				if (my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					// The cancel variant also gets a button in slot 32, which myView_setting wires
					// to the cancel request.
					v.v[5] = ui.createFrameLayout((FrameLayout) v.v[24], R.drawable.precalled_cancel, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
					v.v[32] = ui.createImageView((FrameLayout) v.v[5], 0, R.drawable.precalled_cancel_btn1, R.drawable.precalled_cancel_btn2, 0, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, null);

				} else {
					// Without cancelling allowed, slot 32 stays null and myView_setting skips the
					// cancel wiring.
					v.v[5] = ui.createFrameLayout((FrameLayout) v.v[24], R.drawable.precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				}

				// The two pre-number boxes are 494 and 892 from the right edge, so the box in slot
				// 11 is the one further left.
				v.v[7] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 494, 30);
				v.v[8] = ui.createLinearLayout((FrameLayout) v.v[7], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Slot 12 shows pre_nums[0] and slot 8 shows pre_nums[1].
				v.v[11] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 892, 30);
				v.v[12] = ui.createLinearLayout((FrameLayout) v.v[11], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// Top strip moved down by half of the height left after the call and queue images:
				// with 400, 120 and 70 that is (400 - 120 - 70) / 2 = 105.
				v.v[15] = ui.createFrameLayout((FrameLayout) v.v[0], 0, FrameLayout.LayoutParams.MATCH_PARENT, 70, Gravity.TOP | Gravity.LEFT, 0, (optsEntry.outHeight - optsCall.outHeight - optsQueueButton.outHeight) / 2, 0, 0);
				v.v[16] = ui.createTextView((FrameLayout) v.v[15], 0, "", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffcccccc, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 30, 0, 0, 0);

				// row of buttons at the top right
				v.v[29] = ui.createLinearLayout((FrameLayout) v.v[0], 0, false, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, (optsEntry.outHeight - optsQueueButton.outHeight - optsCall.outHeight) / 2, 0, 0);

				// The report-in button exists only when the session's barcode is "1"; since
				// buttons are added left to right, it comes before over number and queue.
				if ("1".equals(data.barcode)) {
					// Each button frame has a 12 right margin, keeping the buttons apart.
					v.v[30] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
					v.v[31] = ui.createImageView((FrameLayout) v.v[30], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
					ui.createTextView((FrameLayout) v.v[30], 0, getString(R.string.web_report_in), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);
				}

				//for over_number
				v.v[21] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
				// Over-number button in the middle of the top-right row.
				v.v[22] = ui.createImageView((FrameLayout) v.v[21], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[23] = ui.createTextView((FrameLayout) v.v[21], 0, getString(R.string.over_number), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

				//for curr_queue
				v.v[17] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
				// The queue button is added last, so it is rightmost.
				v.v[18] = ui.createImageView((FrameLayout) v.v[17], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[19] = ui.createTextView((FrameLayout) v.v[17], 0, getString(R.string.current_queue), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

			}
			// Focus changes are only logged.
			View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyLogger.log(MyLogger.mlgWARN, "Focus change [" + pos + "]");
				}
			};
			// The entry box can take focus by touch as well as by key.
			v.v[0].setFocusable(true);
			v.v[0].setFocusableInTouchMode(true);

			v.v[0].setOnFocusChangeListener(ofcl);
		}

        /**
         * Fills one row from data.sn_infos[pos] and rewires every button, since holders are reused
         * for other rows. Which buttons are enabled depends on focusPosition and
         * keyboardFocusOnCurrNum; any exception during binding is logged and the row is left as
         * far as it got.
         */
        @Override
        public void myView_setting(final ViewHolder holder, final int pos)
        {
            
           
            // Type "4" rows after the first have no views to fill.
            if(("4".equals(data.callType))&& pos>0)
            {
                return;
            }
            
            // The views are read from the slots filled by myView_create.
            ImageView la_call, la_next, la_query, la_barcode,
                                    la_over_number, la_cancel;
            LinearLayout la_next_info;
            FrameLayout la_precall;
            TextView la_wait_number, la_wait_time;
            // Any failure while binding is caught at the end and logged, leaving the rest of the
            // row unchanged.
            try
            {
                // A position past the end is ignored.
                if(pos >= getCount())
                    return;
               
                // Slot 2 is call and slot 1 is next, in both layouts.
                la_call = (ImageView) holder.v[2];
                la_next = (ImageView) holder.v[1];              
                la_precall = (FrameLayout) holder.v[3];
                la_query = (ImageView) holder.v[18];
                la_over_number = (ImageView) holder.v[22];
                // Slot 31 is null when the session has no barcode and in type "4"; the barcode
                // branch checks slot 30 before touching it.
                la_barcode = (ImageView) holder.v[31];
                // Slot 32 is null unless pre-call cancelling was enabled when the row was created;
                // the cancel branch checks it.
                la_cancel = (ImageView) holder.v[32];
                la_wait_number = (TextView) holder.v[25];
                la_wait_time = (TextView) holder.v[26];
                // The strip whose children are rebuilt from next_info at the end.
                la_next_info = (LinearLayout) holder.v[33];


                // A null entry leaves the row as the holder last showed it.
                if(data.sn_infos.get(pos) == null)
                    return;
                
                // The focused row shows the digits being typed while the keypad is visible. It
                // falls back to the current number only when nothing has been typed yet. Any other
                // row shows its own current number.
                if (data.sn_infos.get(pos).curr_num != null)
                {
                    // The focused row's display depends on the keypad.
                    if (focusPosition == pos)
                    {
                        // Before createDataListUI creates the keypad nothing is drawn for the
                        // focused row.
                        if(keyboardLayout != null)
                        {
                            // While the keypad is up the row shows the typed digits.
                            if(keyboardLayout.getVisibility()==View.VISIBLE)
                            {
                                // setInputChar draws into focusNumberFrame, which is this row's
                                // digit layout.
                                setInputChar();
                            }
                            else
                            {
                                // With the keypad gone and nothing typed, the current number comes
                                // back.
                                if(inputField.size()==0)
                                {
                                    MyLogger.log("Curr Number: " + data.sn_infos.get(pos).curr_num.number);
                                    MyLogger.log("Curr Phone: " + data.sn_infos.get(pos).curr_num.phone);
                                    
                                    // Slot 4 gets the digits and slot 5 the precalled frame, whose
                                    // visibility follows the phone value.
                                    setCurrNumberChars(data.sn_infos.get(pos).curr_num.number, data.sn_infos.get(pos).curr_num.phone, (LinearLayout) holder.v[4], (FrameLayout) holder.v[5]);
                                }       
                            }
                        }
                    }
                    else
                    {
                        // Pending digits are redrawn into the focused row's frame, because
                        // setInputChar always draws into focusNumberFrame and not into this row.
                        if(inputField != null  && inputField.size()>0)
                        {
                            // Keeps the focused row's digits in place when this unfocused row is
                            // rebound.
                            setInputChar();
                        }
                        // Unfocused rows always show their own current number.
                        setCurrNumberChars(data.sn_infos.get(pos).curr_num.number, data.sn_infos.get(pos).curr_num.phone, (LinearLayout) holder.v[4], (FrameLayout) holder.v[5]);
                    }
                }

                // Up to two pre-numbers are shown; missing ones clear their box.
                if (data.sn_infos.get(pos).pre_nums != null)
                {
                    // pre_nums[0] goes to slot 12, the box nearer the current number.
                    if (data.sn_infos.get(pos).pre_nums.size() > 0)
                        setPreNumChars(data.sn_infos.get(pos).pre_nums.get(0).number, data.sn_infos.get(pos).pre_nums.get(0).phone, (LinearLayout) holder.v[12]);
                    else
                        setPreNumChars("", "", (LinearLayout) holder.v[12]);

                    // pre_nums[1] goes to slot 8.
                    if (data.sn_infos.get(pos).pre_nums.size() > 1)
                        setPreNumChars(data.sn_infos.get(pos).pre_nums.get(1).number, data.sn_infos.get(pos).pre_nums.get(1).phone, (LinearLayout) holder.v[8]);
                    else
                        setPreNumChars("", "", (LinearLayout) holder.v[8]);
                }
                else
                {
                    // Without a pre-number list both boxes are cleared.
                    setPreNumChars(null, null, (LinearLayout) holder.v[8]);
                    setPreNumChars(null, null, (LinearLayout) holder.v[12]);
                }
                
                // A missing waiting count shows "0" instead of the value a reused holder left
                // there.
                if(data.sn_infos.get(pos).wait_number != null)
                {
                    la_wait_number.setText(data.sn_infos.get(pos).wait_number);
                }
                else
                {
                    la_wait_number.setText("0");
                }
                
                // A missing waiting time also shows "0".
                if(data.sn_infos.get(pos).wait_time != null)
                {
                    la_wait_time.setText(data.sn_infos.get(pos).wait_time);
                }
                else
                {
                    la_wait_time.setText("0");
                }
                
                // Rows with a guest value get an arrow after the title, scaled like the other
                // images; type "4" never gets it.
                if (!"4".equals(data.callType) && data.sn_infos.get(pos).guest != null && data.sn_infos.get(pos).guest.length() > 0)
                {
                    // Bounds must be set before setCompoundDrawables, and they follow scaleW and
                    // scaleH.
                    dArrow.setBounds(0, 
                                    0, 
                                    (int)(dArrow.getMinimumWidth() * ui.scaleW), 
                                    (int)(dArrow.getMinimumHeight() * ui.scaleH));
                    ((TextView)holder.v[16]).setCompoundDrawables(null, null, dArrow, null);
                    ((TextView)holder.v[16]).setCompoundDrawablePadding((int)(25 * ui.scaleW));
                }
                // The title depends on call type: "1" and "3" show the guest value, "2" shows a
                // counter label with the desk number, and other types leave the title unchanged.
                if ("1".equals(data.callType))                
                    ((TextView)holder.v[16]).setText(data.sn_infos.get(pos).guest);
                else if("2".equals(data.callType))
                {
                    // Chinese locales put the desk number before the counter word; others put the
                    // word first with a space, as in the word followed by " 5" for desk 5.
                    if(Locale.getDefault().toString().startsWith("zh"))
                        ((TextView)holder.v[16]).setText(my.deskNum + getString(R.string.counter));
                    else
                        ((TextView)holder.v[16]).setText(getString(R.string.counter)+" "+my.deskNum.toString());
                }
                else if("3".equals(data.callType))                   
                    ((TextView)holder.v[16]).setText(data.sn_infos.get(pos).guest);

                // Queue button: opens the queue overlay for this row's service number through
                // performQueryQueue.
                la_query.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // Locked taps return at once; the unlock is posted one second after the
                        // first tap.
                        if (checkAndLockClick()) return;
                        // The second postDelayed argument is in milliseconds, so the lock lasts
                        // one second.
                        hdlButtonClick.postDelayed(runUnlockClick, 1000);
                        if(data == null)
                            MyLogger.log(MyLogger.mlgWARN,"data=null");
                        if(data.sn_infos == null)
                            MyLogger.log(MyLogger.mlgWARN,"data.sn_infos=null");
                        MyLogger.log(MyLogger.mlgWARN,"data.sn_infos"+data.sn_infos.size()+", pos="+pos);
                        // pos is final and captured, so the listener queries the row this holder
                        // was bound to last.
                        performQueryQueue(data.id, data.sn_infos.get(pos).sn);
                        
                    }

                });

                //条形码：输入报到号码
                // Type 4 rows have no report-in button.
                if("1".equals(data.barcode) && holder.v[30] != null)
                {
                    // Made visible again because a reused holder may have hidden it for a session
                    // without barcode.
                    holder.v[30].setVisibility(View.VISIBLE);
                    // Report in: asks for a ticket number and sends it for this row's service
                    // number.
                    la_barcode.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            // Built fresh on every tap, so each dialog has its own input box.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // Not cancelable by outside taps; only the two buttons close it.
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.input_report_in_number));
                            BitmapFactory.Options options = ui.getImageWH(R.drawable.input_right_android, false);
                            FrameLayout frame = ui.createFrameLayout((FrameLayout) null, 0, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
                            final EditText input = ui.createEditText(frame, 0, "", 0, "", 40, options.outWidth,
                                options.outHeight, Gravity.CENTER|Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 15, 15, false,
                                EditorInfo.IME_ACTION_GO, null);
                            // Digits only, at most four, like the desk number dialog.
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                            builder.setView(frame);

                            builder.setPositiveButton(getString(R.string.report_in), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    // An empty entry closes the dialog without a request.
                                    if (input.getText().length() > 0)
                                    {
                                        // performReportInNumber runs a search first and a report
                                        // second; see loadReportInNumber.
                                        performReportInNumber(data.sn_infos.get(pos).sn, input.getText().toString());
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                }
                            });
                            // Kept final so the editor listener can press its positive button.
                            final AlertDialog alg = builder.create();
                            
                            
                            // Once shown, the soft keyboard is asked to open for the input and the
                            // input gets focus.
                            alg.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                   InputMethodManager mgr = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                   mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

                                   input.requestFocus();
                                }
                            });
                            // The Go key on the soft keyboard does the same as the positive
                            // button.
                            input.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                                
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                                {
                                    // Only the Go action is handled; other actions fall through.
                                    if (actionId == EditorInfo.IME_ACTION_GO) {   
                                        alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                                      }
                                      // Returning false leaves the default handling of the action
                                      // in place.
                                      return false;
                                  }
                            });
                            // Shown through KeyEventActivity.showDialog like the other dialogs
                            // here.
                            KeyEventActivity.showDialog(activity, alg);
                        }
                    });
                }
                else{
                    // Sessions without barcode hide the report-in frame in a reused holder.
                    if(holder.v[30] != null)
                    { 
                        holder.v[30].setVisibility(View.GONE);  
                    }
                }
                
                //指定过号   
                if ("1".equals(data.over_number))
                {
                    // Shown again in case a reused holder hid it.
                    holder.v[21].setVisibility(View.VISIBLE);
                    // Over number: asks for a number to recall from this row's queue.
                    la_over_number.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            // Row focus is cleared before the dialog so the keypad closes and no
                            // digits are kept.
                            allowUpdateUI=false;
                            focusPosition=-1;
                            keyboardFocusOnCurrNum = false;
                            // Type "4" keeps its keypad on screen.
                            if(!"4".equals(data.callType))
                            {
                                hideOrShowKeyboard(false);
                            }
                            // Redraws all rows so the buttons greyed out by the old focus are
                            // enabled again.
                            adapter.notifyDataSetChanged();
                            
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.input_over_number));
                            BitmapFactory.Options options = ui.getImageWH(R.drawable.input_right_android, false);
                            FrameLayout frame = ui.createFrameLayout((FrameLayout) null, 0, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
                            final EditText input = ui.createEditText(frame, 0, "", 0, "", 40, options.outWidth,
                                options.outHeight, Gravity.CENTER|Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 15, 15, false,
                                EditorInfo.IME_ACTION_GO, null);
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                            builder.setView(frame);

                            // The positive button is labelled recall.
                            builder.setPositiveButton(getString(R.string.recall), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    // An empty entry is ignored.
                                    if (input.getText().length() > 0)
                                    {
                                        // Sends the session id, this row's service number and the
                                        // typed number.
                                        performQueryOverNumber(data.id, data.sn_infos.get(pos).sn, input.getText()
                                            .toString());
                                    }
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                }
                            });
                            
                            final AlertDialog alg = builder.create();
                            
                            alg.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                   InputMethodManager mgr = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                   mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

                                   input.requestFocus();
                                }
                            });
                            input.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                                
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                                {
                                    if (actionId == EditorInfo.IME_ACTION_GO) {   
                                        alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                                      }
                                      return false;
                                  }
                            });
                            KeyEventActivity.showDialog(activity, alg);
                        }
                    });
                }
                else
                {
                    // Hidden and its listener removed, because the holder may be reused for a
                    // session where over_number is "1".
                    holder.v[21].setVisibility(View.GONE);   
                    la_over_number.setOnClickListener(null);
                }

                // Type 4 rows have no pre-call cancel button.
                if (la_cancel != null && my.xdLogin != null)
                {
                    // The cancel button gets its pressed and normal images by touch, since the
                    // image view has no selector of its own.
                    if("1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call")))
                    {
                        // Normal image first, in case a reused holder kept the pressed one.
                        ui.setViewBackground(la_cancel, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));  
                        // ACTION_DOWN shows the pressed image, and ACTION_UP or ACTION_CANCEL
                        // restores the normal one.
                        la_cancel.setOnTouchListener( new View.OnTouchListener() { 
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_DOWN :
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn2));
                                        break;
                                    case MotionEvent.ACTION_UP :
                                    case MotionEvent.ACTION_CANCEL :
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));
                                        break;
                                }
                                // Returning false lets the click listener still fire.
                                return false;
                            }
                        });
                    
                        // Cancels this row's pre-call for this desk.
                        la_cancel.setOnClickListener(new View.OnClickListener() {
    
                            @Override
                            public void onClick(View arg0)
                            {
                                // Locked for one second like the other buttons.
                                if (checkAndLockClick()) return;
                                hdlButtonClick.postDelayed(runUnlockClick, 1000);
                                // An empty session sends nothing.
                                if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                                {
                                    allowUpdateUI=false;
                                    // The URL is built from the address, session id, desk number
                                    // and this row's service number.
                                    String urlPara = String.format(my.apiPreorderCancelUriFormat, my.loginIP, my.loginPort, data.id, my.deskNum, data.sn_infos.get(pos).sn);
                                    focusPosition=-1;
                                    keyboardFocusOnCurrNum = false;

                                    // Hides the keypad before the request; row focus is already
                                    // cleared.
                                    hideOrShowKeyboard(false);
                                    // Once the request finishes, loadPreorderCancelApi posts the
                                    // poll again so the list picks up the change.
                                    new loadPreorderCancelApi(context, urlPara, true);
                                }
                            }
                        });
                    }
					
					// 单号支持多种叫号方式, #如果单号没有焦点或者没有键盘，菜单显示正常
					// 如果多个单号，多个单号都显示正常
                }

                // The call button is enabled when no row is focused, when this row is the focused
                // one, or when the focus is not a keypad focus.
                if((focusPosition == -1 || (focusPosition != -1 && focusPosition == pos))|| keyboardFocusOnCurrNum==false)
                {
                    // The normal image is set again because a reused holder may show the disabled
                    // one.
                    if("4".equals(data.callType))
                    {
                        ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.multi_call_btn1));
                    }
                    else
                    {
                        ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.call_btn1));
                    }
				
                    // ACTION_DOWN shows the pressed image and ACTION_UP or ACTION_CANCEL restores
                    // it.
                    la_call.setOnTouchListener( new View.OnTouchListener() { 
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN :
                                    if("4".equals(data.callType))
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_call_btn2));
                                    }
                                    else
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.call_btn2));
                                    }                                       
                                    break;
                                case MotionEvent.ACTION_UP :
                                case MotionEvent.ACTION_CANCEL :
                                    if("4".equals(data.callType))
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_call_btn1));
                                    }
                                    else
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.call_btn1));
                                    }
                                    break;
                            }
                            // Returning false lets onClick fire after the touch.
                            return false;
                        }
                    });
      

                    // Call: sends the typed number for the focused row, or the row's current
                    // number.
                    la_call.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            // The lock guards against a double tap sending two calls.
                            if (checkAndLockClick()) return;
                            hdlButtonClick.postDelayed(runUnlockClick, 1000);
                             
                            // Nothing is sent for an empty session.
                            if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                            {
                                allowUpdateUI=false;

                                // Stays 0 only until one of the branches below sets it.
                                int callId = 0;
                                // 有焦点且已输入号码时呼叫输入的号码，否则呼叫当前号码
                                if(focusPosition == pos && (inputField.size() > 0))
                                {
                                    // Typed digits in order form the number to call.
                                    StringBuilder sb = new StringBuilder(inputField.size());
                                    Iterator iter = inputField.iterator();
                                    while(iter.hasNext())
                                    {
                                        sb.append(iter.next());
                                    }
                                    // Leading zeros drop out: "042" gives callId 42.
                                    callId = Integer.parseInt(sb.toString());
                                }
                                else
                                {
                                    // A missing or non-numeric current number leaves nothing to
                                    // call, so the click does nothing.
                                    try {
                                        // The current number is parsed the same way, so "015" is
                                        // sent as 15.
                                        callId = Integer.parseInt(data.sn_infos.get(pos).curr_num.number);
                                    } catch (NullPointerException | NumberFormatException e) {
                                        return;
                                    }
                                }
                                
                                
                                // One of three URL formats is picked below.
                                String urlPara = "";
                                // Types "2" and "3" with a desk number use the desk URL, which
                                // also carries the desk.
                                if("2".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    urlPara = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId, my.deskNum);
                                }
                                
                                else if("3".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    // Same format as type "2".
                                    urlPara = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId, my.deskNum);
                                }
                                else
                                {
                                    // All other cases, including types "2" and "3" with an empty
                                    // desk, use the plain call URL.
                                    urlPara = String.format(my.apiCallUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId);
                                }
                                
                                
                                // Focus is cleared before the request so the redraw after the
                                // reply enables every button.
                                focusPosition=-1;
                                keyboardFocusOnCurrNum = false;

                                // Type "4" keeps its keypad, so it resets the call count to 1 and
                                // clears typed digits instead.
                                if("4".equals(data.callType))
                                {
                                    if(tvCallType4InputField != null)
                                    {
                                        // The count field exists only once the first type "4" row
                                        // has been built.
                                        setMultiNumInputFiled(1);
                                    }
                                    
                                    if(inputField != null && inputField.size()>0)                               
                                    {
                                        inputField.clear();
                                    }
                                }
                                else
                                {
                                    // Other types close the keypad.
                                    hideOrShowKeyboard(false);
                                }
                                // loadCallApi stops polling when created and posts it again after
                                // a 200 reply.
                                new loadCallApi(context, urlPara, true);
                            }                               
                                
                        }
                    });  
                }
                else
                {
                    // Another row holds keypad focus: the call button shows the disabled image and
                    // loses its listeners until focus is cleared.
                    if(keyboardLayout != null && keyboardFocusOnCurrNum==true)
                    {
                        if("4".equals(data.callType))
                        {
                            ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.multi_call_btn3));
                        }
                        else
                        {
                            ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.call_btn3));
                        }

                        // Both listeners are removed so neither the pressed image nor the call can
                        // happen.
                        la_call.setOnTouchListener(null);
                        la_call.setOnClickListener(null);
                    }
                }
				
                // Next is disabled while any row holds keypad focus, including the focused row
                // itself.
                if(!(focusPosition == -1 || keyboardFocusOnCurrNum==false))
                {
                    // Same check as the outer condition, adding that the keypad exists.
                    if(focusPosition != -1 && keyboardLayout != null && keyboardFocusOnCurrNum==true)
                    {
                        if("4".equals(data.callType))
                        {
                            ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn3));
                        }
                        else
                        {
                            ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.next_btn3));
                        }
                        
                        // No pressed image and no action while disabled.
                        la_next.setOnTouchListener(null);
                        la_next.setOnClickListener(null); 
                    }  
                }                   
                else
                {
                    // With no keypad focus the next button is enabled with its normal image.
                    if("4".equals(data.callType))
                    {
                        ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn1));
                    }
                    else
                    {
                        ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.next_btn1));
                    }

                    // Pressed and normal images follow the touch like the call button.
                    la_next.setOnTouchListener( new View.OnTouchListener() { 
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN :
                                    if("4".equals(data.callType))
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn2));
                                    }
                                    else
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.next_btn2));
                                    }                                       
                                    break;
                                case MotionEvent.ACTION_UP :
                                case MotionEvent.ACTION_CANCEL :
                                    if("4".equals(data.callType))
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn1));
                                    }
                                    else
                                    {
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.next_btn1));
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
    
                    // Next: asks the server to call the next number of this row's queue.
                    la_next.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View arg0)
                        {
                            // Locked for one second like call.
                            if (checkAndLockClick()) return;
                            hdlButtonClick.postDelayed(runUnlockClick, 1000);
                            // Nothing is sent for an empty session.
                            if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                            {
                                allowUpdateUI=false;
                                String urlPara = "";
                                
                                // Types "2" and "3" with a desk number send the desk as well.
                                if("2".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    urlPara = String.format(my.apiNextWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, my.deskNum);
                                }
                                else if("3".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    urlPara = String.format(my.apiNextWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, my.deskNum);
                                }
                                else if("4".equals(data.callType))
                                {
                                    // Type "4" sends the count shown in the field, for example "3"
                                    // to call three numbers.
                                    String numInput = tvCallType4InputField.getText().toString();
                                    // The count is sent as the text of the field.
                                    urlPara = String.format(my.apiNextMultiNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, numInput);
                                }
                                else
                                {
                                    // Otherwise only the session id and service number are sent.
                                    urlPara = String.format(my.apiNextUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn);
                                }
                                
                                // Focus is cleared before the request, as with call.
                                focusPosition=-1;
                                keyboardFocusOnCurrNum = false;
                                
                                if("4".equals(data.callType))
                                {
                                    if(tvCallType4InputField != null)
                                    {
                                        setMultiNumInputFiled(1);
                                    }
                                    
                                    if(inputField != null && inputField.size()>0)                               
                                    {
                                        inputField.clear();
                                    }
                                }else{
                                    // Other types close the keypad.
                                    hideOrShowKeyboard(false);
                                }
                                
                                // loadNextApi posts the poll again after a 200 reply.
                                new loadNextApi(context, urlPara, true);
                            }
                        }
                    });
                }  
                
                // Tapping the current-number box gives this row keypad focus.
                la_precall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // Focus is taken when there is no keypad focus, no focused row, or another
                        // row is focused; tapping the row that already has focus does nothing.
                        if((keyboardFocusOnCurrNum==false) || focusPosition == -1 || (focusPosition != -1 && focusPosition != pos && keyboardFocusOnCurrNum==true))
                        {
                            allowUpdateUI=false;
                            // From here on the other rows' call and next buttons and this row's
                            // next button are disabled.
                            keyboardFocusOnCurrNum = true;
                            // Type "4" has no slide animation; the count is set back to 1 and its
                            // field disabled while a row is focused.
                            if("4".equals(data.callType))
                            {
                                setMultiNumInputFiled(1);
                                // Stays disabled until the next full rebuild recreates the field.
                                tvCallType4InputField.setEnabled(false);
                            }
                            else
                            {
                                // Opens the keypad; its end listener runs after the fields below
                                // are set, then blanks this row's number and scrolls it into view.
                                hideOrShowKeyboard(true);
                            }
							
                            // Kept so the keypad can draw typed digits into this row without
                            // rebinding it.
                            focusNumberFrame = (LinearLayout) holder.v[4];
                            focusPrecallFrame = (FrameLayout) holder.v[5];
                            // Set last, after the keypad call and the frames.
                            focusPosition = pos;
                            MyLogger.log("666focusPosition="+focusPosition);
                            // Redraws every row so the buttons show their new enabled or disabled
                            // state.
                            list_adapter.this.notifyDataSetChanged();
                        }
                    }

                });
              
                // The next-info strip is rebuilt each bind, because a reused holder may hold
                // another row's text.
                if(data.sn_infos.get(pos).next_info == null)
                {                   

                    // Without next_info the strip is left empty, taking no height.
                    la_next_info.removeAllViews();
                } 
                else
                {               
                    // Cleared first so the text is not added a second time on rebind.
                    la_next_info.removeAllViews();
                    // 10-high spacer above the text, with another below.
                    ui.createFrameLayout(la_next_info, 0, LayoutParams.MATCH_PARENT, 10, Gravity.CENTER, 0, 0, 0, 0);          
                    // White text size 40, left aligned across the width.
                    ui.createTextView(la_next_info, 0, data.sn_infos.get(pos).next_info, 40, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.LEFT|Gravity.CENTER_VERTICAL, Gravity.LEFT|Gravity.CENTER_VERTICAL, 0, 0, 0, 0);

                    ui.createFrameLayout(la_next_info, 0, LayoutParams.MATCH_PARENT, 10, Gravity.CENTER, 0, 0, 0, 0);
                   
                } 
                                 
            }
            catch(Exception e)
            {
                // Any exception is only logged, so a bad entry leaves its row partly filled.
                MyLogger.printStackTrace(e);
            }
        }

        /**
         * Draws inputField as digit images into the focused row's frame; with no focused frame it
         * does nothing, and with no digits the frame is left empty.
         */
        public void setInputChar() {
            // Each digit gets a cell 1.2 times the width of the 0 image and as high as it.
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(mainNumberImageId[0], false);
            ui.getImageWH(mainPhoneNumImageId[0], false);

            // Without a focused row there is nowhere to draw.
            if (focusNumberFrame == null)
                return;

            // clear something
            if (focusNumberFrame.getChildCount() > 0)
                focusNumberFrame.removeAllViews();

            // The frame is already cleared, so an empty input shows a blank frame.
            if (inputField == null || inputField.size() <= 0)
                return;

            // put number sn for showing
            for (int i = 0; i < minimun_of(4, inputField.size()); i++) {

                // Only the first four digits are drawn, matching the four the keys allow.
                FrameLayout flNumImgfLayout = ui.createFrameLayout(focusNumberFrame, 0,
                        (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                        Gravity.CENTER, 0, 0, 0, 0);

                // The character's digit value picks the image, '7' giving mainNumberImageId[7].
                ui.createImageView(flNumImgfLayout, 0,
                        mainNumberImageId[Integer.parseInt(inputField.get(i).toString())],
                        0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);

            }
        }

        /**
         * Sets the type "4" call count shown in the field; it has an effect only in type "4", only
         * once the field exists and only while no row is focused.
         */
        public void setMultiNumInputFiled(int sn) {
            // Other call types ignore the count.
            if ("4".equals(data.callType)){
                // While a row holds keypad focus, the digit keys go to that row instead.
                if(tvCallType4InputField != null && focusPosition == -1){
                    String value = String.valueOf(sn);
                    tvCallType4InputField.setText(value);
                }
            }
        }

        //param: main_num: the number N, phone_num: the string of phone number.
        public void setCurrNumberChars(String main_num, String phone_num, LinearLayout numberLayout, FrameLayout preCallLayout) {
            // Digit cells are sized from the 0 images, as in setInputChar.
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(mainNumberImageId[0], false);
            // Phone cells are 1.2 times the width of the 0 phone image and as high as the main
            // digit image.
            BitmapFactory.Options optPhoneNumImgLayout1 = ui.getImageWH(mainPhoneNumImageId[0], false);

            // clear something
            if (numberLayout != null && numberLayout.getChildCount() > 0)
                numberLayout.removeAllViews();

            //put the number
            if (main_num != null && main_num.length() > 0) {
                // A null layout skips the digits.
                if(numberLayout != null){
                    // clear something
                    if (numberLayout.getChildCount() > 0)
                        numberLayout.removeAllViews();

                    // Each character is checked, so "A12" draws only 1 and 2.
                    for (Integer i = 0; i < main_num.length(); i++) {
                        Character sn = main_num.charAt(i);
                        // Non-digit characters are skipped, which keeps the image lookup inside
                        // the array.
                        if(Character.isDigit(sn.charValue()))
                        {
                            // One cell per digit, so the layout grows with the number's length.
                            FrameLayout flNumImgfLayout = ui.createFrameLayout(numberLayout, 0,
                                    (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                    Gravity.CENTER, 0, 0, 0, 0);

                            // Image chosen by digit value.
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

                // A real phone number hides the precalled image and is drawn after the number.
                if (preCallLayout.getVisibility() != View.GONE)
                    preCallLayout.setVisibility(View.GONE);

                // 15-wide gap between number and phone.
                ui.createFrameLayout(numberLayout, 0,
                        15, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER, 0, 0, 0, 0);

                // The phone digits sit on the main_phone background.
                FrameLayout pnBkView = ui.createFrameLayout(numberLayout, R.drawable.main_phone, 0, 0,
                        Gravity.CENTER, 0, 0, 0, 0);

                // Horizontal row of phone digit cells centred on that background.
                LinearLayout phoneLItem = ui.createLinearLayout(pnBkView, 0, false,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER, 0, 0, 0, 0);

                // Only digits are drawn, so a phone like "12-34" shows 1, 2, 3 and 4.
                for (Integer i = 0; i < phone_num.length(); i++) {

                    Character sn = phone_num.charAt(i);
                    // Skipping non-digits keeps the lookup inside mainPhoneNumImageId.
                    if(Character.isDigit(sn.charValue()))
                    {

                        // Cells are scaled like the number cells.
                        FrameLayout flPhoneNumImgfLayout = ui.createFrameLayout(phoneLItem, 0,
                                (int)(optPhoneNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                Gravity.CENTER, 0, 0, 0, 0);

                        ui.createImageView(flPhoneNumImgfLayout, 0,
                                mainPhoneNumImageId[Integer.parseInt(String.valueOf(sn))],
                                0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                    }
                }

            } else if (phone_num != null && phone_num.equals("pre call")) {
                // The phone value "pre call" shows the precalled image instead of a phone number.
                preCallLayout.setVisibility(View.VISIBLE);
            } else {
                // A null, empty or "---" phone hides the precalled image and draws no phone.
                preCallLayout.setVisibility(View.GONE);
            }

        }

        // param: sub_num: the number N, repeat_num: the string of phone number.
        public void setPreNumChars(String sub_num, String repeat_num, LinearLayout numberLayout) {
            // Same drawing as setCurrNumberChars with the sub_ images, and without a precalled
            // frame to toggle; null or empty values just clear the box.
            BitmapFactory.Options optNumImgLayout1 = ui.getImageWH(subNumberImageId[0], false);
            BitmapFactory.Options optPhoneNumImgLayout1 = ui.getImageWH(subPhoneNumImageId[0], false);

            // clear something
            if (numberLayout != null && numberLayout.getChildCount() > 0)
                numberLayout.removeAllViews();

            //put the number
            if (sub_num != null && sub_num.length() > 0) {
                // A null layout skips the digits.
                if(numberLayout != null){
                    // clear something
                    if (numberLayout.getChildCount() > 0)
                        numberLayout.removeAllViews();

                    // Each character is checked; only digits become images.
                    for (Integer i = 0; i < sub_num.length(); i++) {
                        Character sn = sub_num.charAt(i);
                        // Skips anything that is not a digit.
                        if(Character.isDigit(sn.charValue()))
                        {
                            // Cell 1.2 times the 0 image's width.
                            FrameLayout flNumImgfLayout = ui.createFrameLayout(numberLayout, 0,
                                    (int)(optNumImgLayout1.outWidth * 1.2), optNumImgLayout1.outHeight,
                                    Gravity.CENTER, 0, 0, 0, 0);

                            // Image chosen by digit value.
                            ui.createImageView(flNumImgfLayout, 0,
                                    subNumberImageId[Integer.parseInt(String.valueOf(sn))],
                                    0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
                        }
                    }
                }
            }

            //put the repeat number
            if (repeat_num != null && repeat_num.length() != 0) {
                // "---" and "pre call" draw no phone, leaving only the number in the box.
                if (!repeat_num.equals("---") && !repeat_num.equals("pre call")) {

                    // 10-wide gap between number and phone.
                    ui.createFrameLayout(numberLayout, 0,
                            10, ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER, 0, 0, 0, 0);

                    // Phone digits on the sub_phone background.
                    FrameLayout pnBkView = ui.createFrameLayout(numberLayout, R.drawable.sub_phone, 0, 0,
                            Gravity.CENTER, 0, 0, 0, 0);

                    LinearLayout phoneLItem = ui.createLinearLayout(pnBkView, 0, false,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER, 0, 0, 0, 0);

                    // Only digits are drawn.
                    for (Integer i = 0; i < repeat_num.length(); i++) {

                        Character sn = repeat_num.charAt(i);
                        if(Character.isDigit(sn.charValue()))
                        {

                            // Phone cells scaled like the number cells.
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

	/**
	 * Sends a call request. Polling stops when the task is created and resumes after a 200 reply;
	 * callBack clears typed digits when the reply has a number and shows a warning otherwise.
	 */
	public class loadCallApi extends LoadingCheck {
		/**
		 * The URL comes from the call button, built from one of the call formats.
		 */
		public loadCallApi(Context context, String uri, boolean isAlive){
			super(context, uri, isAlive);
			MyLogger.log("call uri: "+uri);

			// Stops the pending poll so it cannot redraw the rows while the call is sent.
			if (hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		/**
		 * Parses the reply into my.callXml with "queuing_call" as the fourth argument and returns
		 * its HTTP result.
		 */
		@Override
		public int callLoading() {
			my.proceedCall();
			// The reply is parsed into my.callXml, which callBack reads.
			my.callXml.parse(this.feedUrl, "", "", "queuing_call", false, PAD_SessionDataListActivity.this.context);

			// Polling resumes at once only after a 200 reply.
			if(my.callXml.getHttpResult() == 200) {
				if (hdlWaitAmount != null) {
					hdlWaitAmount.post(getWaitAmount);
				}
			}
			// The HTTP result is returned as the load result.
			return my.callXml.getHttpResult();
		}

		/**
		 * A reply with number_info counts as success; without it a warning dialog says there is no
		 * number.
		 */
		@Override
		public void callBack() {

			// On success the input is cleared; the row shows the new number on the next poll.
			if(my.callXml.number_info != null) {
				MyLogger.log("success callback: Number: "+my.callXml.number_info.number+", phone: "+my.callXml.number_info.phone);

				// Reset here so later updates are allowed again.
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
				// The title string is looked up by its name "warning" at run time.
				Context ctx = PAD_SessionDataListActivity.this.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// getIdentifier finds the "warning" string resource of this package.
				builder.setTitle(ctx.getResources().
						getString(ctx.getResources().
								getIdentifier("warning", "string", ctx.getPackageName())));
				// Message from the no_number string.
				builder.setMessage(getString(R.string.no_number));
				builder.setCancelable(false);

				// Confirm re-enables updates, clears digits and redraws the list, enabling the
				// buttons again.
				builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
						if(inputField != null && inputField.size() > 0) {
							inputField.clear();
						}
						// adapter is read when the button is pressed.
						adapter.notifyDataSetChanged();
					}
				});
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alert);
			}
		}

		@Override
		public void callStatus(int status) {
			// LOAD_ERR resets the input and redraws the list. Other status values are ignored.
			if (status == LOAD_ERR){
				// Same clean-up as the warning dialog.
				allowUpdateUI = true;
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
				// Redraws the rows so the buttons come back.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sends a pre-call cancel request; it prints the reply on 200 and posts the poll again
	 * whatever the result, and its callbacks do nothing.
	 */
	public class loadPreorderCancelApi extends LoadingCheck {
		public loadPreorderCancelApi(Context context, String uri, boolean isAlive){
			super(context, uri, isAlive);
			// The URL comes from the cancel button.
			MyLogger.log("preorder cancel uri: "+uri);

			// Polling pauses while the request runs.
			if (hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		/**
		 * Parses into a local XmlParsing with no fourth tag argument.
		 */
		@Override
		public int callLoading() {
			// A new parser each time, so no state is shared with other requests.
			XmlParsing xml = new XmlParsing();
			xml.parse(this.feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
			// The reply is only printed, not read.
			if(xml.getHttpResult() == 200) {
				xml.getXmlData().printData();
			}
			// Unlike call and next, polling resumes for any result.
			if (hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			// The HTTP result is returned as the load result.
			return xml.getHttpResult();
		}

		/**
		 * The poll redraws the rows, so no callBack work is needed.
		 */
		@Override
		public void callBack() {
		}

		@Override
		public void callStatus(int status) {
		}
	}

	/**
	 * Sends a next request; the reply goes into my.nextXml, and callBack shows a warning when it
	 * has no number.
	 */
	public class loadNextApi extends LoadingCheck {
		public loadNextApi(Context context, String feedUrl, boolean interrupted) {
			super(context, feedUrl, interrupted);
			MyLogger.log("call uri: " + feedUrl);
			// Polling pauses while the request runs.
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
		}

		/**
		 * number_info present means a number was called.
		 */
		@Override
		public void callBack() {
			// The new number reaches the row through the next poll.
			if(my.nextXml.number_info != null) {
				MyLogger.log("success callback: Number: " + my.nextXml.number_info.number + ", phone: " + my.nextXml.number_info.phone);
				allowUpdateUI = true;
			}
			else {
				// This local Context hides the outer field inside the else branch.
				Context context = PAD_SessionDataListActivity.this.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				builder.setMessage(getString(R.string.no_number));
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Confirm re-enables updates and redraws the rows.
						allowUpdateUI = true;
						adapter.notifyDataSetChanged();
					}
				});
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(activity, alert);
			}
		}

		/**
		 * Parses into my.nextXml and returns its HTTP result.
		 */
		@Override
		public int callLoading() {
			// Called before parse, like my.proceedCall in loadCallApi.
			my.proceedNext();
			my.nextXml.parse(feedUrl, "", "", "queuing_call", false, PAD_SessionDataListActivity.this.context);
			// Polling resumes at once only after a 200 reply.
			if (my.nextXml.getHttpResult()==200 && hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			return my.nextXml.getHttpResult();
		}

		/**
		 * Only status 3 is handled here.
		 */
		@Override
		public void callStatus(int status) {
			// LOAD_ERR re-enables UI updates and redraws the list without a callback.
			if(3 == status) {
				allowUpdateUI = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Reports a ticket number in two steps: a search request, then, when the search's ret is "1",
     * a report request that uses the key from the search. The resulting ret picks the message in
     * callBack.
     */
    class loadReportInNumber extends LoadingCheck {

        /**
         * Parser and data for the search request.
         */
        XmlParsing search_xp = null;
        XmlData search_xd = null;
        XmlParsing report_xp = null;
        XmlData report_xd = null;

        /**
         * Service number and typed ticket number, both needed to build the report URL.
         */
        String sn = null;
        String number = null;
        /**
         * Starts at -1, so a reply without a ret node shows the no-number message in callBack.
         */
        int xml_ret = -1;

        /**
         * The URL is the search URL built by performReportInNumber.
         */
        public loadReportInNumber(Context context, String url, String sn, String number, boolean show) {
            super(context, url, show);
            this.sn = sn;
            this.number = number;
            // Polling pauses while both requests run.
            if (hdlWaitAmount != null)
                hdlWaitAmount.removeCallbacks(getWaitAmount);
        }

        /**
         * Sets loading_result from whichever request ran last and returns it.
         */
        @Override
        public int callLoading() {
            MyLogger.log("feedUrl: " + feedUrl);
            // The search goes first.
            search_xp = new XmlParsing();
            search_xp.parse(feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
            // Only a 200 search reply is examined further.
            if (search_xp.getHttpResult() == 200) {
                // Set here as well as in the branches, so a reply without ret still returns 200.
                loading_result = search_xp.getHttpResult();

                search_xd = search_xp.getXmlData();
                search_xd.printData();
                // A reply without ret leaves xml_ret at -1.
                if (search_xd.nodeRoot.haveNodeChildNamed("ret")) {
                    // ret "0" and "-1" end the process with the search's ret; "1" goes on to the
                    // report step.
                    String q_ret = search_xd.nodeRoot.getAttrValueOfNodeByTag("ret", "value");
                    // ret "0" is taken straight from the search reply.
                    if ("0".equals(q_ret)) {
                        loading_result = search_xp.getHttpResult();
                        // Stored as a number for the callBack's switch.
                        xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                    } else if ("1".equals(q_ret)) {

                        // The report URL carries the key from the search reply, the service
                        // number, the desk and the typed number, formatted with Locale.US.
                        String report_uri = String.format(Locale.US,
                                PAD_SessionDataListActivity.this.my.reportInNumberReportUriFormat,
                                PAD_SessionDataListActivity.this.my.loginIP,
                                PAD_SessionDataListActivity.this.my.loginPort,
                                PAD_SessionDataListActivity.this.my.loginID,
                                search_xd.nodeRoot.getNodeChildByTag("key").getAttributeValue("value"),
                                sn, PAD_SessionDataListActivity.this.my.deskNum, number);
                        MyLogger.log("report url: " + report_uri);

                        // A second parser, so the search data stays readable.
                        report_xp = new XmlParsing();
                        report_xp.parse(report_uri, "", "", false, PAD_SessionDataListActivity.this.context);

                        // The report's HTTP result replaces the search's as the load result.
                        loading_result = report_xp.getHttpResult();
                        if (report_xp.getHttpResult() == 200) {
                            report_xd = report_xp.getXmlData();
                            // ret from the report reply.
                            xml_ret = Integer.parseInt(report_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                            report_xd.printData();
                        }
                    } else if ("-1".equals(q_ret)) {
                        // ret "-1" is kept from the search reply.
                        loading_result = search_xp.getHttpResult();
                        xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
                    }
                }
            } else {
                // A failed search returns its HTTP result without a ret.
                loading_result = search_xp.getHttpResult();
            }

            // Polling resumes for any result.
            if (hdlWaitAmount != null)
                hdlWaitAmount.post(getWaitAmount);

            // loading_result is whatever the last step set.
            return loading_result;
        }

        /**
         * One dialog whose message is chosen by xml_ret; every confirm button only re-enables
         * updates.
         */
        @Override
        public void callBack() {
            // Built before the branches; only the branch for a known ret sets its message and
            // button.
            AlertDialog.Builder builder = new AlertDialog.Builder(PAD_SessionDataListActivity.this.context);
            MyLogger.log("xml_ret: " + xml_ret);
            // -1: no number  0: reported already  1: fail  2: over the max number  3: success
            if (xml_ret == -1) {
                // ret -1: no such number.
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

            // Any other ret value shows the builder without a message or button.
            AlertDialog alertDialog =builder.create();
            KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alertDialog);
        }

        /**
         * Only LOAD_ERR is handled here.
         */
        @Override
        public void callStatus(int status) {
            // LOAD_ERR re-enables UI updates without a dialog, so the screen does not stay frozen.
            if (status == LOAD_ERR) {
                // No dialog on error, only the flag is reset.
                allowUpdateUI = true;
            }
        }

    }

    /**
     * Asks the server to recall a number in a queue: the reply goes into my.query_overNum_xml, and
     * callBack reports success when its status is "1".
     */
    class loadQueryOverNumber extends LoadingCheck {

        public loadQueryOverNumber(Context context, String url, boolean show) {
            super(context, url, show);
            // Polling pauses while the request runs.
            if (hdlWaitAmount != null)
                hdlWaitAmount.removeCallbacks(getWaitAmount);
        }

        /**
         * Parses and returns the HTTP result, posting the poll again for any result.
         */
        @Override
        public int callLoading() {

            MyLogger.log("feedUrl: " + feedUrl);
            // Called before parse, like the call and next tasks.
            PAD_SessionDataListActivity.this.my.proceedQueryOverNumber();
            // Same "queuing_call" tag argument as call and next.
            PAD_SessionDataListActivity.this.my.query_overNum_xml.parse(feedUrl, "", "","queuing_call", false,
                    PAD_SessionDataListActivity.this.context);

            // resume the waiting amount polling
            if (hdlWaitAmount != null)
                hdlWaitAmount.post(getWaitAmount);

            // Returned as the load result.
            return PAD_SessionDataListActivity.this.my.query_overNum_xml.getHttpResult();
        }

        /**
         * Confirm in either dialog only re-enables updates.
         */
        @Override
        public void callBack() {

            // Built before the status is checked.
            AlertDialog.Builder builder = new AlertDialog.Builder(PAD_SessionDataListActivity.this.context);
            // status "1" means the query succeeded
            if (PAD_SessionDataListActivity.this.my.query_overNum_xml.status != null
                    && PAD_SessionDataListActivity.this.my.query_overNum_xml.status.equals("1")) {

                // Message from the sucess string.
                builder.setMessage(getString(R.string.sucess));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });

            } else {
                // Any other status, including a missing one, shows no_number.
                builder.setMessage(getString(R.string.no_number));
                builder.setCancelable(false);
                builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowUpdateUI = true;
                    }
                });
            }

            // Shown through KeyEventActivity.showDialog like the other dialogs.
            AlertDialog alertDialog =builder.create();
            KeyEventActivity.showDialog(PAD_SessionDataListActivity.this.activity, alertDialog);
        }

        /**
         * Only LOAD_ERR is handled.
         */
        @Override
        public void callStatus(int status) {
            // LOAD_ERR re-enables UI updates without a dialog.
            if (status == LOAD_ERR) {
                // Resets the flag without a dialog.
                allowUpdateUI = true;
            }
        }

    }

	/**
	 * Fetches a queue listing into my.queryQueueXml and, on callBack, fills the queue overlay from
	 * my.queryQueueData and shows it.
	 */
	class loadQueryQueue extends LoadingCheck {

		public loadQueryQueue(Context ctx, String msg, boolean canCancel) {
			super(ctx, msg, canCancel);
			// Polling pauses while the request runs.
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
			
		}

		/**
		 * The poll is posted again for any result.
		 */
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: " + feedUrl);

			// Called before parse, like the other tasks.
			my.proceedQueryQueue();
			// Parsed with the "queuing_call" tag argument.
			my.queryQueueXml.parse(feedUrl, "", "", "queuing_call", false, context);
			
			// Polling resumes whatever the HTTP result.
			if (hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			
			// HTTP result as the load result.
			return my.queryQueueXml.getHttpResult();
		}

		/**
		 * A null my.queryQueueData shows an empty overlay.
		 */
		@Override
		public void callBack() {

			// my.queryQueueData is read here after the parse; the close button sets it back to
			// null.
			if (my.queryQueueData != null) {
				// A new adapter for each result; the old one was dropped by the close button.
				queue_adapter = new queue_list_adapter();
				// setData makes the adapter's list the same object as _entries, so reverse
				// rewrites that list in place.
				queue_adapter.setData(my.queryQueueData._entries);
				// flag_reverse starts true, so this first call turns it false and keeps the
				// received order: [A, B, C] stays [A, B, C] and the header shows the reverse
				// arrow.
				queue_adapter.reverse(issusedTime);
				// The list fills the overlay body.
				queueList = ui.createListView(frameQueryQueueListView, null, null, 0, queue_adapter, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, null, 2, -1, Gravity.TOP, 0, 0, 0, 0, null, null);

			}
			// The overlay is shown even when the data was null.
			frameQueryMain.setVisibility(FrameLayout.VISIBLE);
		}

		@Override
		public void callStatus(int status) { }
		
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
		// a is returned on ties, so minimun_of(4, 4) is 4.
		return (a <= b) ? a : b;
	}

	/**
	 * One polling round: fetches the session listing, fetches a comment for each queue and
	 * attaches it as next_info, then callBack rebuilds the session data, refreshes the list and
	 * schedules the next round.
	 */
	private class load_wait_number extends LoadingCheck {
		/**
		 * Parser and data for the session listing; callBack reads xd.
		 */
		XmlParsing xp = null;
		XmlData xd = null;
		/**
		 * Time budget in milliseconds shared by the listing and all comment requests of this
		 * round, taken off in 100 ms steps.
		 */
		int timeout = 10000;

		/**
		 * The URL comes from getRefreshUrl, which adds the desk when one is set.
		 */
		public load_wait_number(Context context, String feedUrl) {
			// Uses the five-argument LoadingCheck constructor.
			super(context, feedUrl, true, false, true);
			// A fresh parser per round.
			xp = new XmlParsing();
		}

		/**
		 * Returns the listing's HTTP result; the comment requests do not change it.
		 */
		@Override
		public int callLoading() {
			// A missing parser or an empty or null URL returns 400 without a request.
			if (xp == null || feedUrl == null || (feedUrl != null && feedUrl.length() == 0)) {
				return 400; // HTTP_BAD_REQUEST
			}
			// Parses the listing; the loop below waits on isDone.
			xp.parse(feedUrl, "", "", false, PAD_SessionDataListActivity.this.context);
			// Waits in 100 ms steps while budget remains and the parse is not done.
			while (timeout > 0 && !xp.isDone()) {
				try {
					// An interrupt is logged and the loop goes on.
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					MyLogger.printStackTrace(e);
				}
				if (timeout <= 0) {
					loading_result = 408; // HTTP_TIMEOUT
				} else {
					timeout -= 100;
				}
			}
			// Only a 200 listing is examined further.
			if (xp.getHttpResult() == HttpURLConnection.HTTP_OK) {
				xd = xp.getXmlData();
				// Each sn_info node is one queue.
				XmlData.DataNodes snInfoList = xd.nodeRoot.getNodeChildrenByTag("sn_info");
				// A listing with no queues skips the comment requests.
				if (snInfoList != null && snInfoList.size() > 0) {
					for (XmlData.DataNode snInfoNode : snInfoList) {
						// Comment URL built from the session id, the queue's sn and the desk.
						String getNextUrl = String.format(my.apiGetNextInformationUriFormat, my.loginIP,
								my.loginPort,
								xd.nodeRoot.getDataOfNodeByTag("id"),
								snInfoNode.getDataOfNodeByTag("sn"),
								my.deskNum);
						// A separate parser per queue, so the listing's data stays intact.
						XmlParsing xpNext = new XmlParsing();
						xpNext.parse(getNextUrl, "", "", false, PAD_SessionDataListActivity.this.context);

						// Waits on the same shared budget, so a slow first queue leaves less time
						// for the rest.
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
						// Only a 200 comment reply is used.
						if (xpNext.getHttpResult() == HttpURLConnection.HTTP_OK) {
							XmlData xdNext = xpNext.getXmlData();
							// A reply without comment adds nothing, and the row's next-info strip
							// stays empty.
							if (xdNext.nodeRoot.haveNodeChildNamed("comment")) {
								// attach the comment as a "next_info" child of this sn_info node
								XmlData.DataNode nextInfoNode = xdNext.new DataNode(snInfoNode.parentNode, "next_info");
								// The comment text becomes the node's data.
								nextInfoNode.data = xdNext.nodeRoot.getDataOfNodeByTag("comment");
								// Appended to this queue's node, where callBack reads it as
								// next_info.
								snInfoNode.appendChildNode(nextInfoNode);
							}
						}
					}
				}
			}


			// The listing's result decides between callBack and callStatus.
			return xp.getHttpResult();
		}

		/**
		 * Builds a new SessionData from the listing and replaces my.sessionData with it; only id,
		 * name, over_number, callType, barcode and the queue rows are filled.
		 */
		@Override
		public void callBack() {

			// Starts empty; fields missing from the listing keep their defaults.
			SessionData sessionData = new SessionData();
			// Each field is copied only when its node exists.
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

			// Queue rows are built only when the listing has sn_info nodes.
			if (xd.nodeRoot.haveNodeChildNamed("sn_info")) {
				XmlData.DataNodes dnsSnInfo = xd.nodeRoot.getNodeChildrenByTag("sn_info");
				// An empty node list leaves sn_infos as it was created.
				if (dnsSnInfo != null && dnsSnInfo.size() > 0) {
					// A fresh row list.
					sessionData.sn_infos = new SessionData().newSnInfos();
					for (XmlData.DataNode dnSnInfo : dnsSnInfo) {
						// One row per sn_info node.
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
						// service_counter is what filter checks for type "3".
						if (dnSnInfo.haveNodeChildNamed("service_counter")) {
							snInfo.service_counter = dnSnInfo.getDataOfNodeByTag("service_counter");
						}

						// The current number is created only when number_curr exists, so a row
						// without it keeps curr_num null and myView_setting skips its number.
						if (dnSnInfo.haveNodeChildNamed("number_curr")) {
							snInfo.curr_num = new SessionData().newNumberInfo();
							// Dotted tags read the child of number_curr.
							if (dnSnInfo.haveNodeChildNamed("number_curr.number")) {
								snInfo.curr_num.number = dnSnInfo.getDataOfNodeByTag("number_curr.number");
							}
							if (dnSnInfo.haveNodeChildNamed("number_curr.phone")) {
								snInfo.curr_num.phone = dnSnInfo.getDataOfNodeByTag("number_curr.phone");
							}
						}
						// Each number_pre node adds one pre-number; only the first two are shown.
						if (dnSnInfo.haveNodeChildNamed("number_pre")) {
							// Pre-numbers keep the order of their nodes.
							XmlData.DataNodes dnsNumberPre = dnSnInfo.getNodeChildrenByTag("number_pre");
							if (dnsNumberPre != null && dnsNumberPre.size() > 0) {
								snInfo.pre_nums = new SessionData().newPreNums();
								// Each gets number and phone when present.
								for (XmlData.DataNode dnNumberInfo : dnsNumberPre) {
									SessionData.NUMBER_INFO numberInfo = new SessionData().newNumberInfo();
									if (dnNumberInfo.haveNodeChildNamed("number")) {
										numberInfo.number = dnNumberInfo.getDataOfNodeByTag("number");
									}
									if (dnNumberInfo.haveNodeChildNamed("phone")) {
										numberInfo.phone = dnNumberInfo.getDataOfNodeByTag("phone");
									}
									// numberInfo was just created, so the check is always true.
									if (numberInfo != null) {
										snInfo.pre_nums.add(numberInfo.clone());
									}
								}
							}
						}

						// Picks up the comment attached by callLoading.
						if (dnSnInfo.haveNodeChildNamed("next_info")) {
							snInfo.next_info = dnSnInfo.getDataOfNodeByTag("next_info");
						}

						// A clone is stored.
						sessionData.sn_infos.add(snInfo.clone());
					}
				}
			}
			// Replaces my.sessionData entirely, so fields not read above are not carried into the
			// new object.
			my.sessionData = sessionData;
			// Type "3" rows are filtered for this desk before reaching the adapter.
			if (sessionData.callType != null && sessionData.callType.equals("3")) {
				sessionData = filter(sessionData);
			}
			// setData also reloads image sizes for the new call type.
			adapter.setData(sessionData);
			adapter.notifyDataSetChanged();

			// A successful round resets the delay to 3 seconds after failures raised it.
			durationFetchWaitAmount = 3000;
			if (hdlWaitAmount != null) {
				MyLogger.log("post getWaitAmount after " + (durationFetchWaitAmount) / 1000 + " sec");
				// Schedules the next round only while the handler exists.
				hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
		}

		/**
		 * Failures other than LOAD_ERR and NETWORK_ERR schedule nothing, which ends polling until
		 * another task posts it.
		 */
		@Override
		public void callStatus(int status) {
			// LOAD_ERR and NETWORK_ERR are treated as failures; each one adds 1 sec to the delay, e.g. 3
			// sec grows to 4, 5, 6 sec, and growth stops once the delay reaches 60 sec.
			if (status == LOAD_ERR || status == NETWORK_ERR) {
				MyLogger.log(MyLogger.mlgWARN, "Retrieve wait number fail." + loading_result);
				// grow the retry delay, up to 60 sec
				if (durationFetchWaitAmount < 60000) {
					durationFetchWaitAmount += 1000;
				}
				if (hdlWaitAmount != null) {
					MyLogger.log(MyLogger.mlgWARN, "Retrieve wait number after " + (durationFetchWaitAmount) / 1000 + " sec");
					hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
				}
			}
		}
	}

	/**
	 * Sends a reset request; for call type "5" it also reloads the login data so the simple UI can
	 * show the reset values.
	 */
	class loadRest extends LoadingCheck {

		public loadRest(Context ctx, String msg, boolean canCancel) {
			super(ctx, msg, canCancel);
			// Polling pauses while the reset runs.
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
		}
		
		/**
		 * Returns the reset's HTTP result; the refresh step never changes it.
		 */
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: " + feedUrl);
			// Called before parse, like the other tasks.
			my.proceedReset();
			// Reply parsed into my.resetXml.
			my.resetXml.parse(feedUrl, "", "", "queuing_call", false, context);
			// Set from the reset reply.
			loading_result = my.resetXml.getHttpResult();
			// Only a 200 reset is followed by a refresh.
			if (my.resetXml.getHttpResult()  == 200) {
				// Only type "5" needs fresh login data.
				if ("5".equals(my.sessionData.callType)) {
					// wait up to 10 seconds for the refreshed session data
					int waitLoad = 10000;

					// getRefreshUrl gives the login URL, with the desk when set.
					MyLogger.log("get refresh feedUrl: " + getRefreshUrl());
					// A separate parser so the reset reply stays in my.resetXml.
					XmlParsing parser = new XmlParsing();
					// Parses the login data; the loop waits for it.
					parser.parse(getRefreshUrl(), "", "", false, context);
					// Waits in 500 ms steps up to the 10-second limit.
					while (waitLoad > 0 && !parser.isDone()) {
						try {
							Thread.sleep(500);
							waitLoad -= 500;
						} catch (InterruptedException e) {
							MyLogger.printStackTrace(e);
						}
					}
					
					// If the refresh parser is still not done after the wait, or did not get a 200
					// reply, the session data stays as it was and the reset's HTTP result is
					// returned unchanged.
					if (parser.isDone() && parser.getHttpResult() == 200) {
						// The new login data replaces my.xdLogin.
						my.xdLogin = parser.getXmlData();
						// Parsed into the existing my.sessionData, so objects that hold it see the
						// new values.
						my.sessionData.parseFromXmlData(my.xdLogin);
					}
				}
			}
			// Polling resumes for any result.
			if (hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			// The reset's HTTP result.
			return loading_result;
		}

		/**
		 * Only type "5" has a UI to refresh.
		 */
		@Override
		public void callBack() {
			// Type is read from my.sessionData after the refresh.
			if ("5".equals(my.sessionData.callType)) {
				// The flag picks the same UI that createDataListUI built.
				if ("1".equals(my.sessionData.enable_hex_display)) simplyCallHexNumberUI.setData(my.sessionData);
				else simplyCallNumberUI.setData(my.sessionData);
			}
		}

		@Override
		public void callStatus(int status) { }
		
	}
	/**
	 * Logs in with the id picked in the spinner; on success it updates the session, the id list
	 * entry and the desk, then rebuilds the list area; on failure it marks the id as not valid.
	 */
	private class loadSessionData extends LoadingCheck {
		/**
		 * Login data parsed from the reply; set only on a 200 reply.
		 */
		XmlData xdResult;
		/**
		 * The login id, read from my.mIDs at the chosen position.
		 */
		String id = "";
		/**
		 * Spinner position, used to mark the adapter's selection after a successful login.
		 */
		int position;
		/**
		 * The URL is built in callLoading from the id.
		 */
		public loadSessionData(Context ctx, boolean canCancel, int pos) {
			super(ctx, canCancel);
			position = pos;
			// Reads login_id from the entry at that position.
			id = my.mIDs.get(pos).login_id;
			// Polling pauses until callLoading posts it again.
			if (hdlWaitAmount != null) {
				MyLogger.log(Log.INFO, "stop get wait amount!");
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
			
		}
		
		/**
		 * Waits up to 10 seconds for the login reply, then schedules a poll.
		 */
		@Override
		public int callLoading() {
			// wait up to 10 seconds for the login data
			int loadingMilliSec  = 10000;

			// A new parser per load.
			XmlParsing parser = new XmlParsing();
			// The login URL carries only the address and the id, not the desk.
			feedUrl = String.format(Locale.US, my.loginUriFormat , my.loginIP, my.loginPort, id);
			MyLogger.log("feedUrl: " + feedUrl);
			// Parses the login reply; the loop waits for it.
			parser.parse(feedUrl, "", "", false, context);
			
			// Polls isDone every 500 ms up to 10 seconds.
			while (!parser.isDone() && loadingMilliSec > 0) {
				try {
					Thread.sleep(500);
					loadingMilliSec -= 500;
				} catch (InterruptedException e) {
					MyLogger.printStackTrace(e);
				}
			}
			
			// Only a 200 reply keeps the data.
			if (parser.getHttpResult() == 200) {
				xdResult = parser.getXmlData();
			}
			
			// The poll is scheduled after durationFetchWaitAmount whatever the result.
			if (hdlWaitAmount != null) {
				MyLogger.log(Log.INFO, "start get wait amount after 3 sec!");
				// durationFetchWaitAmount is 3000 unless failed polls raised it.
				hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
			// The login reply's HTTP result.
			return parser.getHttpResult();
		}

		/**
		 * The login node "1" means success.
		 */
		@Override
		public void callBack() {
			// Anything but "1" is a failed login.
			if ("1".equals(xdResult.nodeRoot.getDataOfNodeByTag("login"))) {
				
				
				// An entry marked not valid before gets its real id and name back from the reply.
				if (my.mIDs.get(id).data_name.contains(getString(R.string.not_valid_id))) {
					// Built from the typed id, the reply's id and the reply's name.
					LoginIdMapData tmpLoginIdMapData = new LoginIdMapData(id, xdResult.nodeRoot.getDataOfNodeByTag("id"), 
							xdResult.nodeRoot.getDataOfNodeByTag("name"));
					// Stored under the same id key.
					my.mIDs.set(id, tmpLoginIdMapData);
					adapterLoginIds.notifyDataSetChanged();
				}

				// Marks the chosen position so the failure path can go back to it.
				adapterLoginIds.setSelectionPosition(position);
				// Makes this id current with its stored desk.
				my.setLoginID(id, my.getDesknumByID(id));
				



				// The reply becomes the login data that list_adapter reads cancel_pre_call from.
				my.xdLogin = xdResult;
				// Parsed into the existing my.sessionData.
				my.sessionData.parseFromXmlData(xdResult);
				// sData is my.sessionData unless type "3" filtering replaces it.
				sData = my.sessionData;

				// Type "3" rows are filtered for the desk.
				if ("3".equals(sData.callType)) {
					sData = filter(my.sessionData);
				}

				// Rebuilds the list, keypad and overlays for the new session.
				createDataListUI();
			} else {
				
				// The invalid suffix is added only once, so a second failure does not repeat it.
				if (!my.mIDs.get(id).data_name.contains(getString(R.string.not_valid_id))) {
					// Name becomes the id followed by the not_valid_id text, both id fields set to
					// the id.
					LoginIdMapData tmpLoginIdMapData = new LoginIdMapData(id, id, 
							id + getString(R.string.not_valid_id));
					// Replaces the entry so the spinner shows the marked name.
					my.mIDs.set(id, tmpLoginIdMapData);
					adapterLoginIds.notifyDataSetChanged();
				}

				// A warning dialog tells the user the session did not load.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
		        builder.setMessage(getString(R.string.load_session_data_fail));
		        builder.setCancelable(false);
		        builder.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		        	// Confirm puts the spinner back on the last id that loaded; setSelection fires
		        	// onItemSelected, which starts loadSessionData for it.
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

	// ////////////////////////////////////////////////////////////
	// functions

	private void performLogout()
	{
		// Stops polling first, then clears the session, login id, desk and id list, restores the
		// saved preferences and returns to the login screen.
		if (hdlWaitAmount != null)
		{
			hdlWaitAmount.removeCallbacks(getWaitAmount);
			hdlWaitAmount = null;
		}
		// Clears the shared session object in place.
		my.sessionData.clear();
		// Login id and desk are emptied before the login screen starts.
		my.loginID = "";
		my.deskNum = ""; // clear desknum if any
		my.mLoginIDs = ""; // reset to clear multi-login
		my.mIDs.clear();
		// Restores the saved preferences into the same state the login screen reads.
		my.restorePref(context);
		my.xdLogin = null;
		// Back to login with the back transition.
		Velbetor_UI.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
	}

	private void performReset(String serviceNum)
	{
		// The reset URL takes the address, port, the constant 2 and the service number, formatted
		// with Locale.US.
		new loadRest(context, String.format(Locale.US, my.apiResetUriFormat, my.loginIP, my.loginPort, Integer.valueOf(2), serviceNum), true);
	}

	private void performQueryQueue(String loginID, String serviceNum)
	{
		// A null session id sends nothing.
		if (loginID == null)
		{
			return;
		}
		// An empty service number is treated like null.
		if (serviceNum != null && (serviceNum == null || serviceNum.length() == 0))
		{
			serviceNum = null;
		}
		// A service number uses the queue URL with sn; otherwise the session-wide queue URL is
		// used.
		if (serviceNum != null)
		{
			// loadQueryQueue shows the overlay in its callBack.
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueWithSnUriFormat, my.loginIP, my.loginPort, loginID, serviceNum), true);
		}
		else
		{
			// Queue listing for the whole session.
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueUriFormat, my.loginIP, my.loginPort, loginID), true);
		}
	}

	private void performQueryOverNumber(String loginID, String srcService, String tgtService)
	{
		// A null session id sends nothing.
		if (loginID == null)
		{
			return;
		}
		// A null or empty source service sends nothing.
		if (srcService == null || srcService.length() <= 0)
		{
			return;
		}
		// A null or empty target number sends nothing.
		if (tgtService == null || tgtService.length() <= 0)
		{
			return;
		}
		// Session id, source service and target number in the over-number URL.
		new loadQueryOverNumber(context, String.format(Locale.US, my.overNumberUriFormat, my.loginIP, my.loginPort, loginID, srcService, tgtService), true);
	}

	private void performReportInNumber(String serviceNum, String inNumber)
	{
		// A null or empty service number sends nothing.
		if (serviceNum == null || serviceNum.length() <= 0)
		{
			return;
		}
		// A null or empty ticket number sends nothing.
		if (inNumber == null || inNumber.length() <= 0)
		{
			return;
		}
		// The URL is the search step; the service and number are passed again for the report step.
		new loadReportInNumber(context, String.format(Locale.US, my.reportInNumberSearchUriFormat, my.loginIP, my.loginPort, my.loginID, serviceNum, inNumber), serviceNum, inNumber, true);
	}

	private String getRefreshUrl()
	{
		// Login URL used for polling and the type "5" refresh: with a desk it uses the desk
		// format, otherwise the plain login format.
		String url = null;
		// A null or empty desk uses the URL without desk.
		if (my.deskNum != null && my.deskNum.length() > 0)
		{
			// Address, port, login id and desk, formatted with Locale.US.
			url = String.format(Locale.US, my.loginUriWithDeskNumFormat, my.loginIP, my.loginPort, my.loginID,
					my.deskNum);
		}
		else
		{
			// Address, port and login id only.
			url = String.format(Locale.US, my.loginUriFormat, my.loginIP, my.loginPort, my.loginID);
		}

		return url;
	}

	/**
	 * Backs the queue overlay list: data is the order shown, orig_data keeps the received order,
	 * and reverse or the sort methods rearrange data.
	 */
	public class queue_list_adapter extends MyBaseAdapter {
		/**
		 * Shown order; after setData it is the list passed in, not a copy.
		 */
		private ArrayList<QueryQueueData._ENTRY> data;
		/**
		 * Copy of the received order that reverse rebuilds data from.
		 */
		private ArrayList<QueryQueueData._ENTRY> orig_data;
		/**
		 * Loaded from the pre_call string in the constructor.
		 */
		private String pre_call;
		/**
		 * Sort direction per column, each flipped before its sort; true means ascending.
		 */
		private boolean flag_number;
		private boolean flag_phone;
		private boolean flag_issusedTime;
		private boolean flag_calledTime;
		private boolean flag_waitedTime;
		/**
		 * Starts true, so the first reverse gives the received order.
		 */
		private boolean flag_reverse;
		/**
		 * Parses "HH:mm" times for the time comparisons.
		 */
		private SimpleDateFormat dateFormat1;
		/**
		 * Header arrows for the two orders, with bounds scaled by scaleW and scaleH.
		 */
		private Drawable dArrow;
		private Drawable dArrow_reverse;

		/**
		 * Starts with empty lists and every flag true.
		 */
		public queue_list_adapter() {
			// Uses the same layout ids as list_adapter.
			super(PAD_SessionDataListActivity.this.context, R.layout.main, R.id.mainlayout);
			data = new ArrayList<QueryQueueData._ENTRY>();
			orig_data = new ArrayList<>();
			// Read once here.
			pre_call = getString(R.string.pre_call);
			flag_number = true;
			flag_phone = true;
			flag_issusedTime = true;
			flag_calledTime = true;
			flag_waitedTime = true;
			// Flipped before use, so the first reverse gives false.
			flag_reverse = true;
			// "HH" is the 24-hour field, so "12:05" sorts after "11:59".
			dateFormat1 = new SimpleDateFormat("HH:mm");
			// Bounds must be set before setCompoundDrawables.
			dArrow = ui.readBitmapDrawableForWR(R.drawable.list_arrow4, false);
			// Scaled by scaleW and scaleH like the other images.
			dArrow.setBounds(0, 0, (int)(dArrow.getMinimumWidth() * ui.scaleW), (int)(dArrow.getMinimumHeight() * ui.scaleH));
			dArrow_reverse = ui.readBitmapDrawableForWR(R.drawable.list_arrow2, false);
			dArrow_reverse.setBounds(0, 0, (int)(dArrow_reverse.getMinimumWidth() * ui.scaleW), (int)(dArrow_reverse.getMinimumHeight() * ui.scaleH));
		}

		/**
		 * Takes the new entries; a null list leaves both lists empty.
		 */
		public void setData(ArrayList<QueryQueueData._ENTRY> entries) {
			// Clears the current list first, which after an earlier setData is the previous
			// result's entry list.
			data.clear();
			orig_data.clear();
			// A null list leaves both lists empty.
			if(null != entries) {
				// data now refers to the given list itself, so reverse and sort change that list's
				// order.
				data = entries;
				// orig_data gets its own list of the same entries, used to rebuild data.
				for(QueryQueueData._ENTRY entry : entries) {
					orig_data.add(entry);
				}
			}
		}

		/**
		 * Flips flag_reverse and rebuilds data from orig_data: [A, B, C] becomes [C, B, A] when
		 * the flag is true and [A, B, C] when it is false.
		 */
		public void reverse(TextView tv) {
			// Flipped before rebuilding, so the shown order and the arrow always match the flag.
			flag_reverse = !flag_reverse;
			data.clear();
			// True rebuilds back to front.
			if(flag_reverse) {
				for(int i = orig_data.size() - 1; i >= 0; i--) {
					data.add(orig_data.get(i));
				}
			} else {
				// False keeps the received order.
				for(QueryQueueData._ENTRY entry : orig_data) {
					data.add(entry);
				}
			}
			// The arrow is set only when a header view is given.
			if(null != tv && null != dArrow) {
				tv.setCompoundDrawables(null, null, (flag_reverse) ? dArrow : dArrow_reverse, null);
				tv.setCompoundDrawablePadding((int)(5.0 * ui.scaleW));
			}
		}

		/**
		 * Each sort method flips its flag and sorts data by that column, so two calls in a row
		 * flip the direction.
		 */
		public void sortNumber() {
			flag_number = !flag_number;
			final String type = "number";
			final boolean flag = flag_number;
			sortData(type, flag);
		}

		public void sortPhone() {
			flag_phone = !flag_phone;
			final String type = "phone";
			final boolean flag = flag_phone;
			sortData(type, flag);
		}

		/**
		 * Like the other sorts, and it also sets the header arrow by the new flag.
		 */
		public void sortIssusedTime(TextView tv) {
			flag_issusedTime = !flag_issusedTime;
			final String type = "issusedTime";
			final boolean flag = flag_issusedTime;
			sortData(type, flag);
			if(null != tv && null != dArrow) {
				tv.setCompoundDrawables(null, null, (flag_issusedTime) ? dArrow : dArrow_reverse, null);
				tv.setCompoundDrawablePadding((int)(5.0 * ui.scaleW));
			}
		}

		public void sortCalledTime() {
			flag_calledTime = !flag_calledTime;
			final String type = "calledTime";
			final boolean flag = flag_calledTime;
			sortData(type, flag);
		}

		public void sortWaitedTime() {
			flag_waitedTime = !flag_waitedTime;
			final String type = "waitedTime";
			final boolean flag = flag_waitedTime;
			sortData(type, flag);
		}
		
		/**
		 * Compares two whole-number strings, ascending when flag is true; equal values give 0.
		 */
		private int checkNumber(String str1, String str2, boolean flag) {
			// Both strings must be whole numbers, since Integer.parseInt is applied to each.
			return (flag ? 1 : -1) * Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
		}

		/**
		 * Compares two "HH:mm" strings and returns 0 when equal, else +1 or -1, with flag true
		 * meaning ascending.
		 */
		private int checkTime(final String time1, final String time2, final boolean flag) {
			// Copies so the "---" replacement does not change the callers' strings.
			String _time1 = time1;
			String _time2 = time2;
			// "---" counts as "00:00", so rows without a time sort first when ascending.
			if(time1.equals("---")) {
				_time1 = "00:00";
			}
			if(time2.equals("---")) {
				_time2 = "00:00";
			}
			
			// A time that fails to parse keeps 0, the same as midnight.
			long t1 = 0L;
			long t2 = 0L;
			// Each parse error is logged and leaves its time at 0.
			try {
				Date d1 = dateFormat1.parse(_time1);
				t1 = d1.getTime();
			} catch (ParseException e) {
				MyLogger.printStackTrace(e);
			}
			try {
				Date d2 = dateFormat1.parse(_time2);
				t2 = d2.getTime();
			} catch (ParseException e) {
				MyLogger.printStackTrace(e);
			}
			
			// Equal times return 0 so sortData can fall back to the number.
			if(t1 == t2)
				return 0;
			else if(t1 > t2)
				return (flag) ? 1 : -1;
			else
				return (flag) ? -1 : 1;
		}
		
		/**
		 * Sorts data in place by the given column with the given direction.
		 */
		private void sortData(final String type, final boolean flag) {
			// Collections.sort is stable, so entries that compare equal keep their order.
			Collections.sort(data, new Comparator<QueryQueueData._ENTRY>() {
				@Override
				public int compare(QueryQueueData._ENTRY entry1, QueryQueueData._ENTRY entry2) {
					// A null entry compares equal to anything.
					if(null == entry1 || null == entry2) return 0;
					// Stays -1 for an unknown type, which makes every pair compare equal.
					int position = -1;
					switch(type) {
					case "number":
						position = 0;
						break;
					case "phone":
						position = 1;
						break;
					case "issusedTime":
						position = 2;
						break;
					case "calledTime":
						position = 3;
						break;
					case "waitedTime":
						position = 4;
						break;
					}
					// Equal numbers compare as 0, so ties stay symmetric.
					if(0 == position) {
						// Number column: compared as integers.
						return checkNumber(entry1.number, entry2.number, flag);
					}
					if(1 == position) {
						// Phone column.
						String p1 = entry1.phone, p2 = entry2.phone;
						// "pre call" counts as 0 so it parses as a number.
						if(p1.equals("pre call")){
							p1 = "0";
						}
						if(p2.equals("pre call")){
							p2 = "0";
						}
						return checkNumber(p1, p2, flag);
					}
					if(2 == position) {
						// Time columns compare by time and fall back to the number: two tickets at
						// "09:15" numbered 12 and 7 sort 7 first when ascending.
						int rt = checkTime(entry1.ticket_time, entry2.ticket_time, flag);
						// A tie on time falls back to the ticket number in the same direction.
						if(0 == rt) {
							return checkNumber(entry1.number, entry2.number, flag);
						} else
							return rt;
					}
					if(3 == position) {
						// Called time, with the same number fallback.
						int rt = checkTime(entry1.called_time, entry2.called_time, flag);
						if(0 == rt) {
							return checkNumber(entry1.number, entry2.number, flag);
						} else
							return rt;
					}
					if(4 == position) {
						// Waited time, with the same number fallback.
						int rt = checkTime(entry1.waited_time, entry2.waited_time, flag);
						if(0 == rt) {
							return checkNumber(entry1.number, entry2.number, flag);
						} else
							return rt;
					}
					// Unknown column: equal.
					return 0;
				}
			});
		}

		@Override
		public int getCount() {
			// Rows are the entries in data.
			return data.size();
		}

        /**
         * Builds a row with five columns on a 966-wide frame and a hidden comment line below it.
         */
        @Override
        public void myView_create(ViewHolder vh, int position) {
            // Twenty slots; myView_setting reads 0, 6, 7, 13, 14, 15, 17 and 18.
            vh.v = new View[20];
            // Vertical container: the row frame, then the comment text.
            vh.v[16] = ui.createLinearLayout(vh.main, 0, true,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
            // The container shows the divider colour where the row frame does not cover it.
            vh.v[16].setBackgroundColor(getResColor(R.color.colorListDivder));
            // 966 wide, the sum of the five columns and the four 4-wide gaps, 98 high.
            vh.v[0] = ui.createFrameLayout((LinearLayout)vh.v[16], 0, 966, 98,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

            vh.v[17] = ui.createTextView((LinearLayout)vh.v[16], 0, "", 35, LayoutParams.MATCH_PARENT, 60,
                    Color.BLACK, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);

            // Columns at 0, 197, 394, 592 and 790 match the header; the 4-wide frames at 193, 390,
            // 588 and 786 fill the gaps as dividers.
            vh.v[1] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 193, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,0, 0, 0,0);
            vh.v[3] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 193, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,197, 0, 0,0);
            vh.v[11] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 194, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,394, 0, 0,0);
            vh.v[12] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 194, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,592, 0, 0,0);
            vh.v[15] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 176, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,790, 0, 0,0);
            // First divider, between the number and issued-time columns.
            vh.v[4] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,193, 0, 0,0);
            vh.v[4].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[9] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,390, 0, 0,0);
            vh.v[9].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[10] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,588, 0, 0,0);
            vh.v[10].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[19] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, LayoutParams.MATCH_PARENT,
					Gravity.LEFT,786, 0, 0,0);
            vh.v[19].setBackgroundColor(getResColor(R.color.colorListDivder));
            // Info icon in the last column, shown only for entries with a comment.
            vh.v[18] = ui.createImageView((FrameLayout)vh.v[15], 2,
					R.drawable.list_info, 0, 0,0, 0, Gravity.CENTER, 0, 0,0, 0, null);

            // Issued time goes in the second column.
            vh.v[6] = ui.createTextView((FrameLayout)vh.v[3], 0, "",
					35, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

            vh.v[7] = ui.createTextView((FrameLayout)vh.v[1], 0, "",
					35, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

            vh.v[13] = ui.createTextView((FrameLayout)vh.v[11], 0, "",
					35, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

            vh.v[14] = ui.createTextView((FrameLayout)vh.v[12], 0, "",
                    35, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        }

        /**
         * Fills one row from data[position] and wires the comment toggle.
         */
        @Override
        public void myView_setting(ViewHolder vh, final int position) {
            // Positions past the end are left as they are.
            if(position < getCount()) {
				TextView tvTicketTime = (TextView) vh.v[6];
				TextView tvNumber = (TextView) vh.v[7];
				TextView tvCalledTime = (TextView) vh.v[13];
				TextView tvWaitedTime = (TextView) vh.v[14];
				final FrameLayout layoutComment = (FrameLayout) vh.v[15];
				ImageView imgComment = (ImageView) vh.v[18];
				final TextView tvComment = (TextView) vh.v[17];
				// Rows alternate two greys, even rows darker.
				if(position % 2 == 0)
					vh.v[0].setBackgroundColor(Color.parseColor("#d5d4d0"));
				else
					vh.v[0].setBackgroundColor(Color.parseColor("#e7e7e5"));

				// Issued time, number, called time and waited time go into their columns.
				tvTicketTime.setText(data.get(position).ticket_time);
				tvNumber.setText(data.get(position).number);
				tvCalledTime.setText(data.get(position).called_time);
				tvWaitedTime.setText(data.get(position).waited_time);
				// Without a comment the icon and text are hidden and the tap listener removed,
				// since holders are reused.
				if(null == data.get(position).comment_info) {
					imgComment.setVisibility(View.GONE);
					layoutComment.setOnClickListener(null);
					tvComment.setText("");
					tvComment.setVisibility(View.GONE);
				}
				else {
					// With a comment the icon shows and the text is loaded but stays hidden until
					// tapped.
					imgComment.setVisibility(View.VISIBLE);
					tvComment.setText(data.get(position).comment_info);
					tvComment.setVisibility(View.GONE);
					// Each tap on the last column shows or hides the comment.
					layoutComment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MyLogger.log("tvComment: " + tvComment.getVisibility());
							// Toggles between VISIBLE and GONE.
							if (tvComment != null)
							tvComment.setVisibility(tvComment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
						}
					});
				}
			}
        }
    }

	/**
	 * Shows the exception message and type in a dialog titled "warning"; its only button ends the
	 * process.
	 */
	private class MyUncaughtHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
        	// Not cancelable, so only the button closes it.
        	builder.setCancelable(false);
	        builder.setTitle("warning");  
	        tv.setText(e.getMessage() + "\n" + e);
	        builder.setView(tv);
	        // The button exits the process with status 1.
	        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// System.exit ends the whole process, not only this screen.
					System.exit(1);		
				}
			});		
	        AlertDialog dialog = builder.create();
	        KeyEventActivity.showDialog(activity, dialog);
        }    		
	}
}
