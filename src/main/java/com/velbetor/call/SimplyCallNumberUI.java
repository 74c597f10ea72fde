/*
 * Builds a number-calling screen inside a FrameLayout parent: a top display for the digits being
 * typed, a 3×3 bar of nine nearby queue numbers, and a 12-key pad. The constructor measures
 * background images, lays out the top and bottom containers, then builds the phone or tablet
 * variant. Digit keys fill inputField, which setInputChar turns into the number string and its
 * digit images. The call key or a bar cell sends an HTTP request through call_number. setData
 * feeds in session data, and a successful call writes the returned current number back into that
 * data and refreshes the bar around it.
 */
package com.velbetor.call;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;
import velbetor.lib.XmlData;
import velbetor.lib.XmlParsing;

public class SimplyCallNumberUI
{
    private Context context;
    private Velbetor_UI ui;
    private ViewGroup parent;

    /**
     * Set only through setData and null until then, so the call key and the bar cells do nothing
     * before data arrives.
     */
    private SessionData sessionData;

    private LinearLayout frame;
    /**
     * Chooses the tablet layout and images or the phone ones; it also changes the gaps in the
     * middle bar.
     */
    private boolean isPad_f;
    /**
     * Full height available in parent; the top display gets what remains after the two keyboard
     * backgrounds.
     */
    private int parent_height;

    /**
     * Turns on the MyLogger trace calls throughout the class.
     */
    private final boolean isDebug = true;
    /**
     * One limit of five used in three places: the most digits the keypad accepts, the digit count
     * past which bar numbers wrap, and one more than the offset that centres the current number in
     * the bar.
     */
    private static int MAX_NUMBER_AMOUNT = 5;
    /**
     * Digit images indexed by digit value; setInputChar picks entry c - '0' for each typed
     * character c.
     */
    private static int[] CALL_NUMBER_ICON = { R.drawable.call_number_0,
                                              R.drawable.call_number_1,
                                              R.drawable.call_number_2,
                                              R.drawable.call_number_3,
                                              R.drawable.call_number_4,
                                              R.drawable.call_number_5,
                                              R.drawable.call_number_6,
                                              R.drawable.call_number_7,
                                              R.drawable.call_number_8,
                                              R.drawable.call_number_9 };
    /**
     * Phone keypad drawables in layout order 1 to 9, backspace, 0, call; each row holds the two
     * images passed to createImageView for that key.
     */
    private static int[][] KEYBOARD_ICON = { {R.drawable.keyboard_1_btn1, R.drawable.keyboard_1_btn2},
                                             {R.drawable.keyboard_2_btn1, R.drawable.keyboard_2_btn2},
                                             {R.drawable.keyboard_3_btn1, R.drawable.keyboard_3_btn2},
                                             {R.drawable.keyboard_4_btn1, R.drawable.keyboard_4_btn2},
                                             {R.drawable.keyboard_5_btn1, R.drawable.keyboard_5_btn2},
                                             {R.drawable.keyboard_6_btn1, R.drawable.keyboard_6_btn2},
                                             {R.drawable.keyboard_7_btn1, R.drawable.keyboard_7_btn2},
                                             {R.drawable.keyboard_8_btn1, R.drawable.keyboard_8_btn2},
                                             {R.drawable.keyboard_9_btn1, R.drawable.keyboard_9_btn2},
                                             {R.drawable.keyboard_back_btn1, R.drawable.keyboard_back_btn2},
                                             {R.drawable.keyboard_0_btn1, R.drawable.keyboard_0_btn2},
                                             {R.drawable.radio_call_btn1, R.drawable.radio_call_btn2}};
    /**
     * Tablet counterpart of KEYBOARD_ICON in the same order; the call key uses the same two images
     * as on the phone.
     */
    private static int[][] KEYBOARD_PAD_ICON = { {R.drawable.kb_1_btn1, R.drawable.kb_1_btn2},
                                                 {R.drawable.kb_2_btn1, R.drawable.kb_2_btn2},
                                                 {R.drawable.kb_3_btn1, R.drawable.kb_3_btn2},
                                                 {R.drawable.kb_4_btn1, R.drawable.kb_4_btn2},
                                                 {R.drawable.kb_5_btn1, R.drawable.kb_5_btn2},
                                                 {R.drawable.kb_6_btn1, R.drawable.kb_6_btn2},
                                                 {R.drawable.kb_7_btn1, R.drawable.kb_7_btn2},
                                                 {R.drawable.kb_8_btn1, R.drawable.kb_8_btn2},
                                                 {R.drawable.kb_9_btn1, R.drawable.kb_9_btn2},
                                                 {R.drawable.kb_back_btn1, R.drawable.kb_back_btn2},
                                                 {R.drawable.kb_0_btn1, R.drawable.kb_0_btn2},
                                                 {R.drawable.radio_call_btn1, R.drawable.radio_call_btn2}};
    /**
     * Upper area holding the typed-number display; its height is set in initUI.
     */
    private FrameLayout topLayout;
    /**
     * allKeyboardLayout holds the middle bar and the keypad at the bottom of parent; numberFrame
     * holds one image per typed digit.
     */
    private LinearLayout allKeyboardLayout, numberFrame;
    /**
     * Image sizes of the middle-bar background and the keypad background, read before initUI
     * because they size topLayout.
     */
    private BitmapFactory.Options opts_mid_keyboards_bg, opts_keyboards_bg;
    /**
     * Digits currently shown on the display, rebuilt from inputField by setInputChar, or set from
     * a bar cell before a call.
     */
    private String number = "";
    /**
     * Characters typed on the keypad, never more than MAX_NUMBER_AMOUNT; number is derived from
     * it.
     */
    private ArrayList<Character> inputField = new ArrayList<>();
    /**
     * Queue start taken from the session data: numbers at or below it cannot be called from the
     * keypad, and the bar counts from the one after it.
     */
    private int initial_number = 0;
    /**
     * Filled into callUrl, a format pattern that takes ip, port, session id, sn and number in that
     * order.
     */
    private String ip, port, callUrl;

    /**
     * One cell of the middle bar; str stays null until updateUI fills it, and isCentre_f marks the
     * cell holding the current number.
     */
    public class VIEW_DATA //顯示器單顆號碼
    {
        boolean isCentre_f; //是否為中間按鈕
        TextView tv; //顯示文字
        ImageView iv; //圖片(背景)
        String str; //號碼
    }

    /**
     * One row of the middle bar, with its cells in viewDatas from left to right.
     */
    private class MIDDLE_UI_VIEW //key bar
    {
        public FrameLayout layoutContent; //圖片
        public LinearLayout layout; //一列行放 VIEW_DATA
        public ArrayList<VIEW_DATA> viewDatas; //放顯示器單顆號碼
        public MIDDLE_UI_VIEW()
        {
            viewDatas = new ArrayList<VIEW_DATA>();
        }
    }

    /**
     * Rows from top to bottom; walking rows then cells gives cells 1 to 9, the order that
     * getMiddleUINumber fills and MyOnClickListener counts.
     */
    private ArrayList<MIDDLE_UI_VIEW> middleUiViews = new ArrayList<MIDDLE_UI_VIEW>(); //一列行放 MIDDLE_UI_VIEW

    /**
     * Order matters: the background sizes must be read before initUI uses them, and initUI must
     * create topLayout and allKeyboardLayout before the layout builders attach to them. parent
     * must be a FrameLayout, because initUI casts it.
     */
    public SimplyCallNumberUI(Context context, Velbetor_UI ui, ViewGroup parent, int parent_height, boolean isPad_f, String ip, String port, String callUrl) //初始化
    {
        this.context = context;
        this.ui = ui;
        this.parent = parent;
        this.parent_height = parent_height;
        this.isPad_f = isPad_f;
        this.ip = ip;
        this.port = port;
        this.callUrl = callUrl;
        opts_mid_keyboards_bg = ui.getImageWH(R.drawable.mid_keyboard_bg, false);
        opts_keyboards_bg = ui.getImageWH((isPad_f?R.drawable.kb_bg:R.drawable.keyboard_bg), false);
        MyLogger.log("isPad:  "+isPad_f);
        initUI(isPad_f);

        if(isPad_f)
        {
            createPadUI();
        }
        else
        {
            createUI();
        }
    }

    /**
     * Replaces the session data and redraws the bar; call_number also calls it after the server
     * reports a new current number.
     */
    public void setData(SessionData sessionData) //號碼資料
    {
        if(isDebug) MyLogger.log();
        this.sessionData=sessionData;
        updateUI();
    }

    /**
     * Chooses the nine consecutive numbers shown in the bar. The current number comes from
     * sn_infos[0].curr_num.number and must parse as an integer. Near the start, the bar begins at
     * initial_number + 1. Otherwise it begins four below the current number, so that number lands
     * in the fifth, middle cell. With initial_number 0: current 3 gives 1 to 9 with 3 marked, and
     * current 20 gives 16 to 24 with 20 in the centre.
     */
    private void getMiddleUINumber()
    {
        if(isDebug) MyLogger.log();
        int mId_num = Integer.valueOf(sessionData.sn_infos.get(0).curr_num.number);
        int init = initial_number + 1;
        // A current number below initial_number + 5 (below 5 for start 0) would put the window
        // start at or below the queue start, so counting starts at initial_number + 1 instead.
        if(mId_num < (initial_number+MAX_NUMBER_AMOUNT)) //目前號碼接近起始號碼時, 從起始號碼開始顯示
        {
            init = initial_number + 1;
            if(isDebug) MyLogger.log();
            for (MIDDLE_UI_VIEW mid : middleUiViews) //key bar
            {
                for (VIEW_DATA vd : mid.viewDatas) //號碼
                {
                    vd.isCentre_f = ((mId_num==init) ? true : false); //目前選中的號碼
                    vd.str = init + ""; //往上加1
                    init++;
                    // Wraps once the next value needs six digits: after 99999 the next cell gets
                    // initial_number + 1. So current 99998 with start 0 shows 99994 to 99999, then
                    // 1, 2, 3.
                    if (String.valueOf(init).length() > MAX_NUMBER_AMOUNT) //號碼超過位數上限時
                    {
                        init = initial_number + 1; //回到起始號碼
                    }
                }
            }
        }
        else //往下加的號碼
        {
            if(isDebug) MyLogger.log();
            init = mId_num - (MAX_NUMBER_AMOUNT-1); //從目前號碼往前4格開始
            for (MIDDLE_UI_VIEW mid : middleUiViews)
            {
                for (VIEW_DATA vd : mid.viewDatas)
                {
                    // With this start the current number falls in the fifth cell, the centre of
                    // the 3×3 grid.
                    vd.isCentre_f = ((mId_num==init) ? true : false);
                    vd.str = init + "";
                    init++;

                    if (String.valueOf(init).length() > MAX_NUMBER_AMOUNT)
                    {
                        init = initial_number + 1;
                    }
                }
            }
        }
    }

    /**
     * Runs only when at least one sn_info exists. It reads the queue start, recomputes the nine
     * numbers, then paints them, highlighting the current one and disabling the image of any cell
     * that has no number.
     */
    private void updateUI() //更新UI
    {
        if (sessionData != null && sessionData.sn_infos.size() > 0) //sn_infos
        {
            if(isDebug) sessionData.printData();

            if(isDebug) MyLogger.log("sessionData initial number: "+sessionData.sn_infos.get(0).initial_number);

            // A missing start counts as 0, so the bar begins at 1.
            if(sessionData.sn_infos.get(0).initial_number == null)
            {
                initial_number = 0;
            }
            else
            {
                // Must be a decimal integer string, since Integer.valueOf throws otherwise.
                initial_number = Integer.valueOf(sessionData.sn_infos.get(0).initial_number); //initial
            }

            if(isDebug) MyLogger.log();
            getMiddleUINumber();
            for (MIDDLE_UI_VIEW mid : middleUiViews) //key bar
            {
                for (VIEW_DATA vd : mid.viewDatas) //放顯示器單顆號碼 VIEW_DATA
                {
                    if(vd.str != null) //字串存在
                    {
                        vd.tv.setTextColor((vd.isCentre_f?0xFFFFC001:0xFFFFFFFF)); //設定文字顏色
                        vd.tv.setText(vd.str); //文字
                        vd.iv.setEnabled(true); //圖片啟用
                    }
                    else //無文字
                    {
                        vd.tv.setText(""); //清空文字
                        vd.iv.setEnabled(false); //圖片停用
                    }
                }
            }
            if(isDebug) MyLogger.log();
        }
    }

    /**
     * Clears anything already in parent, then adds a bottom-aligned container for the two
     * keyboards and a top area for the display.
     */
    private void initUI(boolean isPad_f) //初始化UI
    {
        if(isDebug) MyLogger.log();
        if(parent!=null && parent.getChildCount()>0)
        {
            parent.removeAllViews();
        }
        allKeyboardLayout = ui.createLinearLayout((FrameLayout) parent,
                0,
                true,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0);

        // The top height is what the keyboards leave: parent_height 1000 with a 500 keypad
        // background and a 200 bar background leaves 300.
        topLayout = ui.createFrameLayout((FrameLayout) parent,
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (parent_height-opts_keyboards_bg.outHeight-opts_mid_keyboards_bg.outHeight),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0);
    }

    /**
     * Builds the 3×3 number bar from mid_keyboard_btn images and records each row in
     * middleUiViews. Every cell is sized to mid_keyboard_btn1. Cells start with no number;
     * updateUI fills them later.
     */
    private void createMiddleKeyboardUI() //手機按鈕列
    {
        BitmapFactory.Options opts=ui.getImageWH(R.drawable.mid_keyboard_btn1, false);
        int COL=3;
        final int pad_margin = 5;
        final int phone_margin = 2;
        int ROW=3;
        if(isDebug) MyLogger.log();
        FrameLayout frame = ui.createFrameLayout(allKeyboardLayout,
                R.drawable.mid_keyboard_bg,
                0,
                0,
                Gravity.CENTER,
                0,
                0,
                0,
                0);

        // On a tablet the bar is as wide as the radio_list_box image and has no background of its
        // own. On a phone it gets the bar background and width -1, which is MATCH_PARENT.
        LinearLayout mainLayout = ui.createLinearLayout(frame,
                (isPad_f?0:R.drawable.mid_keyboard_bg),
                true,
                (isPad_f?ui.getImageWH(R.drawable.radio_list_box, false).outWidth : -1),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
                0,
                0,
                0,
                0);

        if(isDebug) MyLogger.log("COL: "+COL);
        // 1-based cell number across all rows, handed to each cell's click listener so it can find
        // its cell again.
        int count=1;
        for(int i=0;i< ROW;i++)
        {
            MIDDLE_UI_VIEW mv = new MIDDLE_UI_VIEW();
            {
                mv.layout = ui.createLinearLayout(mainLayout,
                        0,
                        false,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.LEFT,
                        0,
                        (isPad_f?4:2),
                        0,
                        0);
            }

            if(isDebug) MyLogger.log("ROW: "+ROW);
            for(int j=0;j< COL;j++)
            {
                // Every cell but the first in a row gets a gap of 5 on tablets or 2 on phones.
                mv.layoutContent = ui.createFrameLayout(mv.layout,
                        0,
                        opts.outWidth,
                        opts.outHeight,
                        Gravity.LEFT,
                        (j==0?0:(isPad_f?pad_margin:phone_margin)),
                        0,
                        0,
                        0);

                {

                    VIEW_DATA vd = new VIEW_DATA();
                    vd.iv = ui.createImageView(mv.layoutContent,
                            0,
                            R.drawable.mid_keyboard_btn1,
                            R.drawable.mid_keyboard_btn2,
                            0,
                            0,
                            1,
                            Gravity.LEFT,
                            0,
                            0,
                            0,
                            0,
                            new MyOnClickListener(count));

                    // Text laid over the cell image, showing the cell's number at size 70.
                    vd.tv = ui.createTextView(mv.layoutContent,
                            0,
                            "",
                            70,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Color.WHITE,
                            Typeface.DEFAULT,
                            Gravity.CENTER,
                            Gravity.CENTER,
                            0,
                            0,
                            0,
                            0);
                    // Starts empty so updateUI disables the cell until numbers are computed.
                    vd.str = null;
                    mv.viewDatas.add(vd);
                    count++;
                }
            }
            middleUiViews.add(mv);
        }
        if(isDebug) MyLogger.log();
    }

    /**
     * Lays out twelve keys in a 4×3 grid inside a frame with background BG. Columns come from
     * LEFT, CENTER_HORIZONTAL and RIGHT gravity. Rows are offset by multiples of the height of key
     * 1's second image, so every key is expected to share that height. Digit keys append to
     * inputField only while it holds fewer than MAX_NUMBER_AMOUNT characters, so a sixth digit is
     * ignored.
     */
    private void createKeyboardUI(int BG, int[][] Keyboard_ICON) //鍵盤
    {
        if(isDebug) MyLogger.log();
        BitmapFactory.Options opts = ui.getImageWH(Keyboard_ICON[0][1], false); //getImageWH 長/寬等參數
        FrameLayout frame = ui.createFrameLayout(allKeyboardLayout,
                BG,
                0,
                0,
                Gravity.CENTER,
                0,
                0,
                0,
                0);
        ui.createImageView(frame, //1
                0,
                Keyboard_ICON[0][0],
                Keyboard_ICON[0][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.LEFT,
                0,
                0,
                0,
                0, new View.OnClickListener() { //點選跑出來的號碼
                    @Override
                    public void onClick(View v)
                    {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('1');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //2
                0,
                Keyboard_ICON[1][0],
                Keyboard_ICON[1][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('2');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //3
                0,
                Keyboard_ICON[2][0],
                Keyboard_ICON[2][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.RIGHT,
                0,
                0,
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('3');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //4
                0,
                Keyboard_ICON[3][0],
                Keyboard_ICON[3][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.LEFT,
                0,
                opts.outHeight, //當前高度
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('4');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //5
                0,
                Keyboard_ICON[4][0],
                Keyboard_ICON[4][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL,
                0,
                opts.outHeight, //當前高度
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('5');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //6
                0,
                Keyboard_ICON[5][0],
                Keyboard_ICON[5][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.RIGHT,
                0,
                opts.outHeight, //當前高度
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('6');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //7
                0,
                Keyboard_ICON[6][0],
                Keyboard_ICON[6][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.LEFT,
                0,
                opts.outHeight*2, //當前高度 2倍
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('7');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //8
                0,
                Keyboard_ICON[7][0],
                Keyboard_ICON[7][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL,
                0,
                opts.outHeight*2,
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('8');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //9
                0,
                Keyboard_ICON[8][0],
                Keyboard_ICON[8][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.RIGHT,
                0,
                opts.outHeight*2,
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('9');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //10 Backspace
                0,
                Keyboard_ICON[9][0],
                Keyboard_ICON[9][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.LEFT,
                0,
                opts.outHeight*3, //3倍
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Backspace on an empty field does nothing.
                        if(inputField.size() > 0)
                        {
                            inputField.remove(inputField.size() - 1); //back
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //11
                0,
                Keyboard_ICON[10][0],
                Keyboard_ICON[10][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL,
                0,
                opts.outHeight*3,
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(inputField.size() < MAX_NUMBER_AMOUNT)
                        {
                            inputField.add('0');
                            setInputChar();
                        }
                    }
                });

        ui.createImageView(frame, //12 call
                0,
                Keyboard_ICON[11][0],
                Keyboard_ICON[11][1],
                0,
                0,
                1,
                Gravity.TOP|Gravity.RIGHT,
                0,
                opts.outHeight*3,
                0,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs session data and at least one typed digit. The typed text has at
                        // most five digits, so it always fits an int. The URL carries number as
                        // typed, so leading zeros are kept even though the check uses the parsed
                        // value.
                        if (sessionData != null && number.length() > 0)
                        {
                            int num = Integer.valueOf(number);
                            // Only numbers after the queue start can be called: with
                            // initial_number 100, typing 050 parses to 50 and shows the error
                            // instead.
                            if (num > initial_number)
                            {
                                new call_number(String.format(callUrl, ip, port, sessionData.id, sessionData.sn_infos.get(0).sn, number)); //call
                            }
                            else
                            {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setMessage(String.format(context.getString(R.string.number_error_str), initial_number));
                                alertDialog.setCancelable(false);
                                // Closing the error clears the typed digits and the display.
                                alertDialog.setNeutralButton(R.string.close_str, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        inputField.clear();
                                        setInputChar();
                                    }
                                });
                                AlertDialog dialog = alertDialog.create();
                                // context must be an AppCompatActivity here, because it is cast.
                                showDialog((AppCompatActivity) context, dialog);
                            }
                        }
                    }
                });
        if(isDebug) MyLogger.log();
    }

    /**
     * Shows the dialog without disturbing the activity's system-bar state. The window stays
     * non-focusable while it appears, is given the activity's system UI visibility flags, and is
     * then made focusable again so it can take input. Does nothing if activity is null.
     */
    public static void showDialog(AppCompatActivity activity, Dialog dialog)
    {
        if (activity != null)
        {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //在當前的window上添加flag。
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Appends the characters of number to inputField without clearing it first;
     * call_number.callBack clears the field before calling this.
     */
    public void setInputField() //號碼資料
    {
        if(number.length() > 0) //number
        {
            String num = String.valueOf(number);
            for (int i = 0; i < num.length(); i++)
            {
                inputField.add(num.charAt(i));
            }
        }
    }

    /**
     * Rebuilds the display from inputField: drops all digit images, rebuilds number, and adds one
     * image per character, 15 apart after the first. Each character must be '0' to '9' to index
     * CALL_NUMBER_ICON. An empty field leaves number empty and the display blank.
     */
    public void setInputChar() //輸入的號碼
    {
        if(numberFrame.getChildCount() > 0)
        {
            numberFrame.removeAllViews(); //清空
        }

        number = "";
        if(inputField.size() > 0)
        {
            for (int i = 0; i < inputField.size(); i++) //Frame
            {
                number += String.valueOf(inputField.get(i));
                ui.createImageView(numberFrame,
                        0,
                        CALL_NUMBER_ICON[inputField.get(i) - '0'],
                        0,
                        0,
                        0,
                        0,
                        Gravity.CENTER,
                        (i==0)?0:15,
                        0,
                        0,
                        0,
                        null);
            }
        }
        ui.reSetUiPosition(numberFrame, 0, 0, Velbetor_UI.SetWhat.Gravity | Velbetor_UI.SetWhat.Right, Gravity.CENTER, 0, 0, 0, 0);
    }

    /**
     * Clears the typed digits and redraws the empty display.
     */
    public void resetInputField() //重設所有號碼
    {
        inputField.clear();
        setInputChar();
    }

    /**
     * Tablet layout: the display sits inside a radio_list_box frame in topLayout. The bar and the
     * tablet keypad are then added to allKeyboardLayout in that order.
     */
    void createPadUI() //平板
    {
        if(isDebug) MyLogger.log();
        FrameLayout frame = ui.createFrameLayout(topLayout,
                R.drawable.radio_list_box,
                0,
                0,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0,
                0,
                0,
                0);

        {
            numberFrame = ui.createLinearLayout(frame,
                    0,
                    false,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER,
                    0,
                    0,
                    0,
                    0);
            numberFrame.setGravity(Gravity.CENTER);
        }
        if(isDebug) MyLogger.log();
        createMiddleKeyboardUI();
        if(isDebug) MyLogger.log();
        createKeyboardUI(R.drawable.kb_bg, KEYBOARD_PAD_ICON); //鍵盤
        if(isDebug) MyLogger.log();
    }

    /**
     * Phone layout: numberFrame itself carries the radio_list_box background and fills topLayout.
     * The bar and the phone keypad follow, as in createPadUI.
     */
    void createUI()
    {
        if(isDebug) MyLogger.log();
        {
            numberFrame = ui.createLinearLayout(topLayout,
                    R.drawable.radio_list_box,
                    false,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0,
                    0,
                    0,
                    0);
            numberFrame.setGravity(Gravity.CENTER);
        }
        if(isDebug) MyLogger.log();
        createMiddleKeyboardUI();
        if(isDebug) MyLogger.log();
        createKeyboardUI(R.drawable.keyboard_bg, KEYBOARD_ICON);
        if(isDebug) MyLogger.log();
    }

    /**
     * Calls the number shown in bar cell cellIndex, which runs 1..9 in the same order the cells were
     * created.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int cellIndex;

        public MyOnClickListener(int cellIndex)
        {
            this.cellIndex = cellIndex;
        }

        @Override
        public void onClick(View v)
        {
            // Indexes outside 1 to 9 do nothing. Cells are counted in the same row-then-column
            // order used when they were made.
            if ((cellIndex >= 1) && (cellIndex <= 9))
            {
                int i = 1;
                if (sessionData != null)
                {
                    for (MIDDLE_UI_VIEW mv : middleUiViews)
                    {
                        for (VIEW_DATA vd : mv.viewDatas)
                        {
                            if (i == cellIndex)
                            {
                                // A cell that has no number yet calls nothing.
                                if (vd.str == null) return;
                                // Storing the cell text in number lets call_number.callBack show
                                // the called number on the display afterwards.
                                number = vd.str;
                                new call_number(String.format(callUrl, ip, port, sessionData.id, sessionData.sn_infos.get(0).sn, number)); //call
                                return;
                            }
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one call request: the URL is handed to LoadingCheck, callLoading fetches and parses
     * the XML reply, and callBack updates the display and the current number. A new instance is
     * made for each call, so its timeout starts fresh.
     */
    private class call_number extends LoadingCheck
    {
        XmlParsing xp = null;
        XmlData xd = null;
        /**
         * Polling budget in milliseconds for callLoading.
         */
        int timeout = 4000;

        public call_number(String url) //xml
        {
            super(context, url, true, true, true);
            xp = new XmlParsing();
        }

        @Override
        public void callStatus(int status)
        {

        }

        /**
         * Starts the XML parse of feedUrl and polls isDone every 100 ms, blocking the calling
         * thread. It gives 408 when the budget runs out, which with 4000 ms happens on the 41st
         * poll, about 4.1 s. Otherwise it returns the HTTP result and keeps the parsed data only
         * on 200. It returns 400 when there is no parser or feedUrl is null or empty.
         */
        @Override
        public int callLoading()
        {
            if (xp != null && feedUrl != null && ((feedUrl == null) || (feedUrl.length() != 0)))
            {
                xp.parse(feedUrl, "", "", false, context); //XmlParsing

                while (!xp.isDone())
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        // An interruption is only printed; polling goes on.
                        e.printStackTrace();
                    }

                    if (timeout <= 0)
                    {
                        return 408;
                    }

                    timeout -= 100;
                }
                if (xp.getHttpResult() == 200)
                {
                    xd = xp.getXmlData();
                }
                return xp.getHttpResult();
            }
            return 400;
        }

        /**
         * Runs after callLoading. Whatever the result, it redraws the display from number, so the
         * called number stays visible, then empties inputField so the next key press starts a new
         * number. On 200 with parsed data, the reply's number node becomes the current number. If
         * that node is missing, the current number is set to null and the bar is not redrawn.
         */
        @Override
        public void callBack()
        {
            inputField.clear();
            setInputField(); //設定號碼資料
            setInputChar(); //輸入的號碼
            inputField.clear();

            if (loading_result == 200)
            {
                if (xd != null)
                {
                    sessionData.sn_infos.get(0).curr_num.number = (xd.nodeRoot.haveNodeChildNamed("number") ? xd.nodeRoot.getDataOfNodeByTag("number") : null);
                    if(sessionData.sn_infos.get(0).curr_num.number!=null)
                    {
                        setData(sessionData);
                    }
                }
            }
        }
    }
}
