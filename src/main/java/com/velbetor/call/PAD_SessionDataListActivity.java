package com.velbetor.call;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.view.CustomSpinner;

public class PAD_SessionDataListActivity extends KeyEventActivity {

    private static final boolean isDebug = true;

    private CustomSpinner spIds;
    private multi_loging_ids_adapter adapterLoginIds;
    private ListView dataList;
    private list_adapter adapter;
    private ListView queueList;
    private queue_list_adapter queue_adapter;
    TextView tv;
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

    private boolean keyboardFocusOnCurrNum = false;

    private FrameLayout main_radioCall;

    private ArrayList<Character> inputField = new ArrayList<Character>();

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

    private boolean allowUpdateUI = true;
    private LinearLayout llMain;
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;
    private FrameLayout maskLayout;
    private FrameLayout listFrame;
    TextView issusedTime;

    int normal = 0xFFFFFFFF;
    int pressed = 0xFFFF8800;
    int focused = 0xFFFFBB66;
    int unable = 0xFFAAAAAA;
    /**
     * Each color matches the state set at the same index, and the first set that matches wins.
     * That makes the empty set last the fallback to normal, so this order must be kept.
     */
    int[] colors = new int[] {pressed, focused, normal, focused, unable, normal };
    int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, // pressed
            new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, // focused
            new int[] { android.R.attr.state_enabled }, // enabled
            new int[] { android.R.attr.state_focused }, // focused
            new int[] { android.R.attr.state_window_focused }, // window focus
            new int[] { } // empty
    };

    private SessionData sData = null;

    @Override
    void myCreateView() {
        optsBg = ui.getImageWH(R.drawable.bg, false);
        // The list height starts at the height of the background image. The height of the top bar
        // is subtracted once that bar has been measured.
        dataList_height = optsBg.outHeight;

        frameMain = ui.createFrameLayout(main, R.drawable.bg, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        llMain = ui.createLinearLayout(frameMain, LinearLayout.HORIZONTAL, true, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        // Without a session, a call type or a desk number this screen cannot be built, so the user
        // is sent back to login. The early return skips the rest of the layout, so frameTop, the
        // spinner and frameDataList are never created on that path.
        if (my.sessionData == null || my.sessionData.callType==null ||  my.deskNum==null ){
            ui.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
            return ;
        }

        sData = my.sessionData;
        MyLogger.log("callType "+sData.callType);
        // Call type "3" shows only the entries for this desk. sData is the filtered copy, while
        // my.sessionData keeps the full list and is still what the reset and restore checks read.
        if("3".equals(sData.callType)){
            sData=filter(my.sessionData);
        }
        optsTopMask = ui.getImageWH(R.drawable.black_mask, false);
        frameTop = ui.createFrameLayout(llMain, R.drawable.black_mask, LayoutParams.MATCH_PARENT, optsTopMask.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
        // This takes the height of the top mask bar away from the height left for the data list.
        dataList_height -= optsTopMask.outHeight;

        // The reset button is added only when disable_app_restore_initial is anything other than
        // "1", including null, so ivRest may stay null.
        if(!"1".equals(my.sessionData.disable_app_restore_initial)){
            ui.getImageWH(R.drawable.reset_btn1, false);
            ivRest = ui.createImageView(frameTop, 0, R.drawable.reset_btn1, R.drawable.reset_btn2, R.drawable.reset_btn1, 0, 1, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0, onClickRest);
        }
        ui.getImageWH(R.drawable.logout_btn1, false);
        ivLogout = ui.createImageView(frameTop, 0, R.drawable.logout_btn1, R.drawable.logout_btn2, R.drawable.logout_btn1, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0, onClickLogout);
        createIDSspinnerUI();
        // frameDataList is added after frameTop inside the horizontal llMain, so the order of
        // these calls sets the order on screen.
        frameDataList = ui.createFrameLayout(llMain, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
    }

    private void createIDSspinnerUI() {

        if (my.mIDs != null && my.mIDs.size() > 0) {
            spIds = new CustomSpinner(this.context);
            spIds.setSpinnerPopWindowUnFocusable();
            spIds.setDropDownVerticalOffset((int) (60.0 * ui.scaleH));
            // indexOf on the element just fetched gives back the first index holding an equal
            // entry, so with duplicate entries c_pos can be lower than loginID. get throws if
            // loginID is outside 0..size-1.
            int c_pos = my.mIDs.indexOf(my.mIDs.get(my.loginID));
            MyLogger.log("c_pos: " + c_pos);
            adapterLoginIds = new multi_loging_ids_adapter(context, my.mIDs);
            spIds.setAdapter(adapterLoginIds);
            spIds.setPopupBackgroundDrawable(ui.createGradientDrawable(getResColor(R.color.spinner_dropdown_bg), 20.0f, 0, 0));
            spIds.setMinimumHeight((int) (60.0 * ui.scaleH));

            spIds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Every selection, including the one from setSelection during setup, starts a
                    // new session load for the chosen login index.
                    new loadSessionData(context, true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    MyLogger.log("nothisgSelected default pos: " + c_pos);
                    // When nothing is selected, the spinner goes back to the position of the
                    // current login.
                    spIds.setSelection(c_pos, false);
                }
            });

            ui.setViewBackground(spIds, ui.createGradientDrawable(Color.WHITE, 20.0f, 5, getResColor(R.color.colorListDivder)));
            ui.ViewAddToFrameLayout(frameTop, spIds, (int) (0), (int) (0), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0, Velbetor_UI.defaultWH.DEFAULT_WCW_WCH);
            // This selects the current login without animation. It runs after the listener is set,
            // so it may start a load for the same login.
            spIds.setSelection(c_pos, false);
            // With a single login ID there is nothing to switch to, so the spinner is hidden but
            // still keeps its selection.
            if (my.mIDs.size()==1){
                spIds.setVisibility( View.GONE);
            }
        }
    }

    private Handler hdlWaitAmount = null;
    private int durationFetchWaitAmount = 3 * 1000;

    private Runnable getWaitAmount = new Runnable() {

        @Override
        public void run() {
            // The wait count is polled only once the list adapter exists. This runnable does not
            // reschedule itself.
            if (adapter != null) {
                new load_wait_number(context, getRefreshUrl());
            }
        }

    };

    private Handler hdlButtonClick = null;
    private boolean isAnyButtonClick = false;

    /**
     * This releases the click lock that checkAndLockClick set. It is posted 1000 ms after a
     * handled click, so repeat taps within about one second are ignored.
     */
    private Runnable runUnlockClick = new Runnable() {

        @Override
        public void run() {
            if (isAnyButtonClick) {
                isAnyButtonClick = false;
            }
        }
    };

    private View.OnClickListener onClickLogout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkAndLockClick()) {
                // hdlButtonClick starts as null, so it must be assigned before any click reaches
                // this line.
                hdlButtonClick.postDelayed(runUnlockClick, 1000L);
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
                        // The reset uses the id of the full session, not the filtered copy.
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

    private View.OnClickListener onClickLogoutCallType5 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the other handlers, these logout handlers for call type 5 skip the click
            // lock, so quick repeat taps can open more than one dialog.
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
                        // The typed number is cleared before the reset request, so the input
                        // starts empty whatever the result of the reset.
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
        if (isAnyButtonClick) {
            return true;
        }
        isAnyButtonClick = true;
        return false;
    }

    // Keeps only the service entries whose counter flag for the current desk is set.
    private SessionData filter(SessionData s) {
        // This builds a new SessionData that carries only id, callType, name, barcode and
        // over_number over from the source. Any other field keeps the value a new instance starts
        // with. The source object is never changed.
        SessionData s1 = new SessionData();

        s1.id = s.id;
        s1.callType = s.callType;
        s1.name = s.name;
        s1.barcode = s.barcode;
        s1.over_number = s.over_number;
        s1.sn_infos = new ArrayList<>();
        // With a null or empty desk number, sn_infos stays empty rather than null.
        if (my.deskNum != null && my.deskNum.length() > 0) {
            int currentSeqPos = 0;
            // Integer.valueOf throws NumberFormatException when deskNum is not a decimal number,
            // such as "A1" or " 2". A desk number of zero or below leaves the filtered list empty.
            if (Integer.valueOf(my.deskNum) > 0) {
                // Desk numbers start at 1 while string positions start at 0. For example, desk "3"
                // reads character index 2, so a service_counter of "0010" keeps the entry and
                // "0100" drops it.
                currentSeqPos = Integer.valueOf(my.deskNum) - 1;
                for (SessionData.SN_INFO sn_info : s.sn_infos) {
                    // The length check keeps charAt from throwing when a counter string is shorter
                    // than the desk number. A null or too short string means the entry is not
                    // served at this desk, so it is dropped.
                    if (sn_info.service_counter != null && (currentSeqPos < sn_info.service_counter.length()) && (sn_info.service_counter.charAt(currentSeqPos) == '1')) {
                        // Clones are added so that the filtered copy shares no SN_INFO objects
                        // with my.sessionData.
                        s1.sn_infos.add(sn_info.clone());
                    }
                }
            }
        }

        return s1;
    }


}
