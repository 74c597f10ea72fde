package com.velbetor.call;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;

public class PAD_SessionDataListActivity extends KeyEventActivity {
    private SessionData sData;

    private list_adapter adapter;
    AlertDialog.Builder builder;
    private ListView dataList;
    private ListView queueList;

    int[] colors;
    int[][] states;

    private ImageView ivRest;
    TextView issusedTime;
    private ImageView ivLogout;

    private FrameLayout frameMain;
    private FrameLayout frameDataList;
    private FrameLayout maskLayout;
    private FrameLayout keyboardLayout;
    private ImageView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyBack, keyMini;
    private BitmapFactory.Options optsKeyboardBg;

    private FrameLayout frameQueryMain;
    private FrameLayout frameQueryTable;
    private FrameLayout frameQueryQueueListView;
    private queue_list_adapter queue_adapter;
    private BitmapFactory.Options optsQueryQueueListTitle;
    private BitmapFactory.Options optsQueryQueueListView;

    private int dataList_height;

    private boolean keyboardFocusOnCurrNum = false;
    private ArrayList<Character> inputField = new ArrayList<Character>();
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private boolean allowUpdateUI = true;

    SimplyCallNumberUI simplyCallNumberUI;
    SimplyCallHexNumberUI simplyCallHexNumberUI;

    private View.OnClickListener onClickRest, onClickLogout;
    private View.OnClickListener onClickResetCallType5, onClickLogoutCallType5;
    private View.OnClickListener onClickResetCallType5Hex, onClickLogoutCallType5Hex;

    private void createDataListUI() {
        MyLogger.log(" callType: " + my.sessionData.callType + ", deskNum: [" + my.deskNum + "]");
        if (frameDataList == null) {
            MyLogger.log("no frameDataList return");
            return;
        }
        // Old children are removed so this method can run again without stacking duplicate views.
        if (frameDataList.getChildCount() > 0) {
            MyLogger.log("remove framDataList.child");
            frameDataList.removeAllViews();
        }
        ui.setViewBackground(frameDataList, ui.readBitmapDrawableForWR(R.drawable.bg));

        if (ivRest != null)
            ivRest.setOnClickListener(onClickRest);

        ivLogout.setOnClickListener(onClickLogout);

        // Call types 2 and 3 need a desk number. If none is set, a dialog that cannot be cancelled
        // asks for one. Confirming with an empty field logs out.
        if (("2".equals(my.sessionData.callType) && "".equals(my.deskNum)) || ("3".equals(my.sessionData.callType) && "".equals(my.deskNum))) {
            MyLogger.log("call type 2 or 3 without deskNum");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.input_desknum));
            BitmapFactory.Options optsInputMiddle = ui.getImageWH(R.drawable.input_right_android, false);
            FrameLayout layout = ui.createFrameLayout((FrameLayout) null, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
            final EditText input = ui.createEditText(layout, 0, "", 0, "", 40, optsInputMiddle.outWidth, optsInputMiddle.outHeight, Gravity.CENTER, 0, 0, 0, 0, 15, 15, false, EditorInfo.IME_FLAG_NO_EXTRACT_UI, null);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Four digits matches the four-character limit on inputField from the on-screen
            // keyboard.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            builder.setView(layout);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //字符串检测
                    if (input.getText().toString().length() > 0) {
                        // The digits typed here are stored as the desk number under the current
                        // login ID.
                        my.setLoginID(my.loginID, input.getText().toString());
                        // For call type 3 the rows depend on the desk number, so the session data
                        // is filtered again and handed to the adapter.
                        if ("3".equals(sData.callType)) {
                            sData = filter(my.sessionData);
                            // This listener runs later, when the button is pressed. By then the
                            // adapter below has usually been assigned, but the null checks cover a
                            // press that comes first.
                            if (adapter != null)
                                adapter.setData(sData);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else
                        performLogout();
                }
            });
            final AlertDialog dialog = builder.create();
            showDialog(activity, dialog);
        }

        // The list is built even while the desk-number dialog is still open. The dialog only
        // refreshes it after confirmation.
        adapter = new list_adapter(sData);
        dataList = ui.createListView(frameDataList, null, null, 0, adapter, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0, null, 2,
                LinearLayout.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0, null, null);
        dataList.setDivider(null);
        dataList.setDividerHeight((int) (50.0 * ui.scaleH));
        dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A state of 0 is the idle scroll state. UI updates are allowed only while the
                // list is not moving, so rows are not redrawn mid-fling.
                if (scrollState == 0)
                    allowUpdateUI = true;
                else
                    allowUpdateUI = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        optsKeyboardBg = ui.getImageWH(R.drawable.keyboard_bg, false);
        BitmapFactory.Options optsKeyboard = ui.getImageWH(R.drawable.keyboard_1_btn1, false);
        // This centres three key columns in the keyboard background and then shifts them 5 px
        // outward. For example, a 600 px background with 180 px keys gives (600 - 540) / 2 - 5 =
        // 25 px of side margin for the left and right columns.
        int offsetX = (optsKeyboardBg.outWidth - optsKeyboard.outWidth * 3) / 2 - 5;
        keyboardLayout = ui.createFrameLayout(frameMain, R.drawable.keyboard_bg, optsKeyboardBg.outWidth, optsKeyboardBg.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
        // The empty listener makes the keyboard clickable, so taps on its gaps are consumed and do
        // not reach the views underneath.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        key1 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_1_btn1, R.drawable.keyboard_1_btn2, R.drawable.keyboard_1_btn1,
                0, 1, Gravity.TOP | Gravity.LEFT, offsetX, 0, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In call type 4 with no row focused, digit keys 1 to 9 pick a value
                        // through setMultiNumInputFiled. Otherwise they append the digit to the
                        // focused row's input, capped at four characters. Presses past the cap, or
                        // with no focus, are ignored.
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(1);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('1'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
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
        key0 = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_0_btn1, R.drawable.keyboard_0_btn2, R.drawable.keyboard_0_btn1,
                0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key 0 never calls setMultiNumInputFiled. In call type 4 it types only
                        // when a row is focused, and in other types it follows the usual
                        // four-digit rule.
                        if ("4".equals(sData.callType) && adapter.focusPosition != -1 || !"4".equals(sData.callType)) {
                            if (adapter.focusPosition != -1 && inputField.size() < 4) {
                                inputField.add(Character.valueOf('0'));
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        keyBack = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_back_btn1, R.drawable.keyboard_back_btn2, 0,
                0, 0, Gravity.TOP | Gravity.RIGHT, 0, optsKeyboard.outHeight * 3, offsetX, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In call type 4 with no focus, back resets the value to 1. Otherwise it
                        // deletes the last typed digit, and does nothing on an empty field.
                        if ("4".equals(sData.callType) && adapter.focusPosition == -1) {
                            adapter.setMultiNumInputFiled(1);
                        } else {
                            if (adapter.focusPosition != -1 && inputField.size() > 0) {
                                inputField.remove(inputField.size() - 1);
                                adapter.setInputChar();
                            }
                        }
                    }
                });
        // In call type 4 the keyboard stays visible and this key only drops focus. In other types
        // the keyboard starts hidden and this key hides it with an animation.
        if ("4".equals(sData.callType)) {
            keyMini = ui.createImageView(keyboardLayout, 0, R.drawable.kb_return_btn1, R.drawable.kb_return_btn2, R.drawable.keyboard_minimize_btn1,
                    0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any half-typed digits are discarded and the row shows its stored
                            // current number and phone again before focus is cleared.
                            if (adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
                                if (inputField != null && inputField.size() > 0)
                                    inputField.clear();
                                adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                            }
                            // Focus frames are reset together with focusPosition so later key
                            // presses do not write into a stale row view.
                            adapter.focusPosition = -1;
                            keyboardFocusOnCurrNum = false;
                            adapter.focusNumberFrame = null;
                            adapter.focusPrecallFrame = null;
                            adapter.notifyDataSetChanged();
                        }
                    });
            keyboardLayout.setVisibility(View.VISIBLE);
        } else {
            keyMini = ui.createImageView(keyboardLayout, 0, R.drawable.keyboard_minimize_btn1, R.drawable.keyboard_minimize_btn2, R.drawable.keyboard_minimize_btn1,
                    0, 1, Gravity.TOP | Gravity.LEFT, offsetX, optsKeyboard.outHeight * 3, 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
                                // setInputChar is called after clearing so the focused row shows
                                // the empty input before the stored number is restored.
                                if (inputField != null && inputField.size() > 0) {
                                    inputField.clear();
                                    adapter.setInputChar();
                                }

                                adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
                            }
                            // The hide is started before focusPosition is reset. The hide
                            // animation's start listener reads focusPosition to decide which row
                            // to update.
                            hideOrShowKeyboard(false);
                            adapter.focusPosition = -1;
                            keyboardFocusOnCurrNum = false;
                            adapter.notifyDataSetChanged();
                        }
                    });
            keyboardLayout.setVisibility(View.GONE);
        }

        // This slides the view up from one full own height below its place to its final position
        // in 150 ms.
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        mShowAction.setDuration(150);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the keyboard has finished sliding in, the focused row is scrolled into view
                // and its number area is blanked for fresh input.
                if (adapter.focusPosition != -1) {
                    MyLogger.log(4, "111adapter.focusPosition=" + adapter.focusPosition);
                    dataList.setSelection(adapter.focusPosition);
                    adapter.setCurrNumberChars(null, null, adapter.focusNumberFrame, adapter.focusPrecallFrame);

                    // Leftover digits from an earlier edit are dropped so new input starts empty.
                    if (inputField != null && inputField.size() > 0)
                        inputField.clear();
                }
            }
        });
        // This mirrors the show animation, sliding the view down by its own height.
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        mHiddenAction.setDuration(150);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MyLogger.log(4, "222adapter.focusPosition=" + adapter.focusPosition);
                // When hiding starts, any typed digits are shown as the row's number. With nothing
                // typed, the stored current number and phone are put back.
                if (adapter.focusPosition != -1) {
                    if (inputField.size() > 0) {
                        StringBuilder sb = new StringBuilder(inputField.size());
                        for (Character charItem : inputField)
                            sb.append(charItem);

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

        optsQueryQueueListTitle = ui.getImageWH(R.drawable.list_bg_top_android, false);
        optsQueryQueueListView = ui.getImageWH(R.drawable.list_bg_android, false);
        frameQueryMain = ui.createFrameLayout(frameDataList, R.drawable.black_mask, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0);
        frameQueryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        frameQueryTable = ui.createFrameLayout(frameQueryMain, 0, optsQueryQueueListView.outWidth, optsQueryQueueListTitle.outHeight + optsQueryQueueListView.outHeight, Gravity.CENTER, 0, 0, 0, 0);
        FrameLayout frameQueryTitle = ui.createFrameLayout(frameQueryTable, R.drawable.list_bg_top_android, LinearLayout.LayoutParams.MATCH_PARENT, optsQueryQueueListTitle.outHeight, Gravity.TOP, 0, 0, 0, 0);
        // The title columns use fixed pixel widths and left offsets: 193, 193, 194, 194 and 176
        // wide, at 0, 197, 394, 592 and 790. This leaves gaps of 4, 4, 4 and 4 px, which must
        // match the queue rows.
        FrameLayout fl_sn_title = ui.createFrameLayout(frameQueryTitle, 0, 193, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
        FrameLayout fl_issusedtime_title = ui.createFrameLayout(frameQueryTitle, 0, 193, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 197, 0, 0, 0);
        FrameLayout fl_callout_title = ui.createFrameLayout(frameQueryTitle, 0, 194, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 394, 0, 0, 0);
        FrameLayout fl_waittting_title = ui.createFrameLayout(frameQueryTitle, 0, 194, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 592, 0, 0, 0);
        FrameLayout fl_dest_title = ui.createFrameLayout(frameQueryTitle, 0, 176, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 790, 0, 0, 0);

        // only the issued-time column reverses the queue order
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Only views that carry a String tag are handled. Any tagged click refreshes the
                // queue list, even for tags that change nothing.
                if (v.getTag() != null) {
                    String tag = (String) v.getTag();
                    TextView textView = (TextView) v;
                    switch (tag) {
                        case "number":
                            break;
                        case "phone":
                            break;
                        case "issusedTime":
                            queue_adapter.reverse(textView);
                            break;
                        case "calledTime":
                            break;
                        case "waitedTime":
                            break;
                    }
                    queue_adapter.notifyDataSetChanged();
                }
            }
        };

        ui.createTextView(fl_sn_title, 0, getString(R.string.number), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, 17, 0, 0, 0, 0);
        issusedTime = ui.createTextView(fl_issusedtime_title, 0, getString(R.string.issued_time), 35, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, 17, 0, 0, 0, 0);
        // states and colors must already be set and have the same length, because ColorStateList
        // pairs them by index.
        issusedTime.setTextColor(new ColorStateList(states, colors));
        issusedTime.setTag("issusedTime");
        issusedTime.setOnClickListener(onClickListener);
        ui.createTextView(fl_callout_title, 0, getString(R.string.called_time), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, 17, 0, 0, 0, 0);
        ui.createTextView(fl_waittting_title, 0, getString(R.string.waited_time), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, 17, 0, 0, 0, 0);
        ui.createTextView(fl_dest_title, 0, getString(R.string.information), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, 17, 0, 0, 0, 0);


        // Width and height 0 are passed on. The list area is placed just below the title by
        // offsetting it by the title height.
        frameQueryQueueListView = ui.createFrameLayout(frameQueryTable, R.drawable.list_bg_android, 0, 0, Gravity.TOP, 0, optsQueryQueueListTitle.outHeight, 0, 0);
        // The close button is moved from the centre by half the table width and half the table
        // height, which places it at the table's corner.
        FrameLayout frameQueryClose = ui.createFrameLayout(frameQueryMain, R.drawable.list_close_bg, 0, 0, Gravity.CENTER, optsQueryQueueListTitle.outWidth / 2, 0, 0, (optsQueryQueueListTitle.outHeight + optsQueryQueueListView.outHeight) / 2);
        ui.createImageView(frameQueryClose, 0, R.drawable.list_close_btn1, R.drawable.list_close_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the query data and the queue adapter and list. Reopening must
                // therefore build a new adapter, since queue_adapter is null afterwards.
                if (frameQueryMain.getVisibility() != View.GONE) {

                    if (my.queryQueueData != null)
                        my.queryQueueData.clear();
                    my.queryQueueData = null;
                    frameQueryQueueListView.removeAllViews();
                    queue_adapter.notifyDataSetChanged();
                    queue_adapter = null;
                    queueList = null;
                    frameQueryMain.setVisibility(View.GONE);
                }
            }
        });

        // The query overlay starts hidden. Its empty click listener stops taps from passing
        // through to the data list while it is shown.
        frameQueryMain.setVisibility(View.GONE);
        maskLayout = ui.createFrameLayout(frameDataList, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
        maskLayout.setVisibility(View.GONE);
        // Returning true consumes every touch, so a visible mask blocks all input to the views
        // beneath it.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Call type 5 replaces the background and the rest/logout handlers with its own. It adds a
        // separate number UI over the frame, chosen by enable_hex_display equal to "1".
        if ("5".equals(sData.callType)) {
            ui.setViewBackground(frameDataList, ui.readBitmapDrawableForWR(R.drawable.radio_bg));

            if (sData.enable_hex_display != null && "1".equals(sData.enable_hex_display)) {
                if (ivRest != null)
                    ivRest.setOnClickListener(onClickResetCallType5Hex);

                ivLogout.setOnClickListener(onClickLogoutCallType5Hex);
                // dataList_height is used as it stands when this runs, so it must be set before
                // createDataListUI is called.
                simplyCallHexNumberUI = new SimplyCallHexNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
                simplyCallHexNumberUI.setData(sData);
            } else {
                if (ivRest != null)
                    ivRest.setOnClickListener(onClickResetCallType5);

                ivLogout.setOnClickListener(onClickLogoutCallType5);
                simplyCallNumberUI = new SimplyCallNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
                simplyCallNumberUI.setData(sData);
            }
        }


        MyLogger.log("create datalist down");
    }

}
