package com.velbetor.call;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;

public class PAD_SessionDataListActivity extends KeyEventActivity
{

    public class list_adapter extends MyBaseAdapter 
    {
        private SessionData data;

        private LinearLayout focusNumberFrame;
        private FrameLayout focusPrecallFrame;
        private TextView tvCallType4InputField;
        public int focusPosition = -1;

        private Drawable dArrow;

        @Override
        public void myView_setting(final ViewHolder holder, final int pos)
        {
            
           
            // For call type "4" only the first row is bound. Every later row returns here
            // untouched, so a recycled view keeps whatever content and listeners it last had.
            if(("4".equals(data.callType))&& pos>0)
            {
                return;
            }
            
            ImageView la_call, la_next, la_query, la_barcode,
                                    la_over_number, la_cancel;
            LinearLayout la_next_info;
            FrameLayout la_precall;
            TextView la_wait_number, la_wait_time;
            try
            {
                // Guards against a stale position after the list shrinks. Like the returns below,
                // it leaves the holder only partly bound.
                if(pos >= getCount())
                    return;
               
                la_call = (ImageView) holder.v[2];
                la_next = (ImageView) holder.v[1];              
                la_precall = (FrameLayout) holder.v[3];
                la_query = (ImageView) holder.v[18];
                la_over_number = (ImageView) holder.v[22];
                la_barcode = (ImageView) holder.v[31];
                la_cancel = (ImageView) holder.v[32];
                la_wait_number = (TextView) holder.v[25];
                la_wait_time = (TextView) holder.v[26];
                la_next_info = (LinearLayout) holder.v[33];


                // A null entry stops binding at this point. Listeners attached earlier to this
                // recycled holder stay in place.
                if(data.sn_infos.get(pos) == null)
                    return;
                
                // The focused row shows the digits being typed while the keypad is visible. It
                // falls back to the current number only when nothing has been typed yet. Any other
                // row echoes the shared inputField whenever it holds digits.
                if (data.sn_infos.get(pos).curr_num != null)
                {
                    if (focusPosition == pos)
                    {
                        if(keyboardLayout != null)
                        {
                            if(keyboardLayout.getVisibility()==View.VISIBLE)
                            {
                                setInputChar();
                            }
                            else
                            {
                                // The current number is drawn only when inputField is empty, so
                                // typed digits are not overwritten while the keypad is hidden.
                                if(inputField.size()==0)
                                {
                                    MyLogger.log("Curr Number: " + data.sn_infos.get(pos).curr_num.number);
                                    MyLogger.log("Curr Phone: " + data.sn_infos.get(pos).curr_num.phone);
                                    
                                    setCurrNumberChars(data.sn_infos.get(pos).curr_num.number, data.sn_infos.get(pos).curr_num.phone, (LinearLayout) holder.v[4], (FrameLayout) holder.v[5]);
                                }       
                            }
                        }
                    }
                    else
                    {
                        if(inputField != null  && inputField.size()>0)
                        {
                            setInputChar();
                        }
                        else
                        {
                            setCurrNumberChars(data.sn_infos.get(pos).curr_num.number, data.sn_infos.get(pos).curr_num.phone, (LinearLayout) holder.v[4], (FrameLayout) holder.v[5]);
                        }
                    }
                }

                // The first queued number goes into slot v[12] and the second into v[8]. Missing
                // entries are blanked with "". A null list passes null to both slots instead.
                if (data.sn_infos.get(pos).pre_nums != null)
                {
                    if (data.sn_infos.get(pos).pre_nums.size() > 0)
                        setPreNumChars(data.sn_infos.get(pos).pre_nums.get(0).number, data.sn_infos.get(pos).pre_nums.get(0).phone, (LinearLayout) holder.v[12]);
                    else
                        setPreNumChars("", "", (LinearLayout) holder.v[12]);

                    if (data.sn_infos.get(pos).pre_nums.size() > 1)
                        setPreNumChars(data.sn_infos.get(pos).pre_nums.get(1).number, data.sn_infos.get(pos).pre_nums.get(1).phone, (LinearLayout) holder.v[8]);
                    else
                        setPreNumChars("", "", (LinearLayout) holder.v[8]);
                }
                else
                {
                    setPreNumChars(null, null, (LinearLayout) holder.v[8]);
                    setPreNumChars(null, null, (LinearLayout) holder.v[12]);
                }
                
                // A missing wait count or wait time shows "0" rather than leaving the previous
                // row's text.
                if(data.sn_infos.get(pos).wait_number != null)
                {
                    la_wait_number.setText(data.sn_infos.get(pos).wait_number);
                }
                else
                {
                    la_wait_number.setText("0");
                }
                
                if(data.sn_infos.get(pos).wait_time != null)
                {
                    la_wait_time.setText(data.sn_infos.get(pos).wait_time);
                }
                else
                {
                    la_wait_time.setText("0");
                }
                
                // The arrow is attached only when a guest string is present and the call type is
                // not "4". Its size is scaled per axis by ui.scaleW and ui.scaleH. For example, a
                // 40-pixel-wide drawable with scaleW 1.5 becomes 60 pixels wide.
                if (!"4".equals(data.callType) && data.sn_infos.get(pos).guest != null && data.sn_infos.get(pos).guest.length() > 0)
                {
                    dArrow.setBounds(0, 
                                    0, 
                                    (int)(dArrow.getMinimumWidth() * ui.scaleW), 
                                    (int)(dArrow.getMinimumHeight() * ui.scaleH));
                    ((TextView)holder.v[16]).setCompoundDrawables(null, null, dArrow, null);
                    ((TextView)holder.v[16]).setCompoundDrawablePadding((int)(25 * ui.scaleW));
                }
                if ("1".equals(data.callType))                
                    ((TextView)holder.v[16]).setText(data.sn_infos.get(pos).guest);
                else if("2".equals(data.callType))
                {
                    // Chinese locales put the desk number before the counter label. Other locales
                    // put the label first, followed by a space.
                    if(Locale.getDefault().toString().startsWith("zh"))
                        ((TextView)holder.v[16]).setText(my.deskNum + getString(R.string.counter));
                    else
                        ((TextView)holder.v[16]).setText(getString(R.string.counter)+" "+my.deskNum.toString());
                }
                else if("3".equals(data.callType))                   
                    ((TextView)holder.v[16]).setText(data.sn_infos.get(pos).guest);

                // The query listener is attached on every bind, whatever the call type or focus
                // state.
                la_query.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // checkAndLockClick returns true while a previous click is still locked.
                        // The unlock is posted 1000 ms later, so repeated taps within one second
                        // are dropped.
                        if (checkAndLockClick()) return;
                        hdlButtonClick.postDelayed(runUnlockClick, 1000);
                        if(data == null)
                            MyLogger.log(5,"data=null");
                        if(data.sn_infos == null)
                            MyLogger.log(5,"data.sn_infos=null");
                        MyLogger.log(5,"data.sn_infos"+data.sn_infos.size()+", pos="+pos);
                        performQueryQueue(data.id, data.sn_infos.get(pos).sn);
                        
                    }

                });

                //条形码：输入报到号码
                if("1".equals(data.barcode))
                {
                    holder.v[30].setVisibility(View.VISIBLE);
                    la_barcode.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.input_report_in_number));
                            BitmapFactory.Options options = ui.getImageWH(R.drawable.input_right_android, false);
                            FrameLayout frame = ui.createFrameLayout((FrameLayout) null, 0, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
                            // The dialog's input field is sized from the dimensions of the
                            // input_right_android image.
                            final EditText input = ui.createEditText(frame, 0, "", 0, "", 40, options.outWidth,
                                options.outHeight, Gravity.CENTER|Gravity.CENTER_VERTICAL, 0, 0, 0, 0, 15, 15, false,
                                EditorInfo.IME_ACTION_GO, null);
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // Input is limited to at most four decimal digits.
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                            builder.setView(frame);

                            builder.setPositiveButton(getString(R.string.report_in), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    // An empty entry closes the dialog without sending anything.
                                    if (input.getText().length() > 0)
                                    {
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
                            final AlertDialog alg = builder.create();
                            
                            
                            // The soft keyboard is requested once the dialog is shown, because the
                            // field has no window to attach to before then.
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
                                    // The IME "Go" action behaves like the positive button.
                                    // Returning false lets the editor's default action handling
                                    // continue.
                                    if (actionId == EditorInfo.IME_ACTION_GO) {   
                                        alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                                      }
                                      return false;
                                  }
                            });
                            // The dialog is shown through KeyEventActivity.showDialog instead of
                            // alg.show().
                            KeyEventActivity.showDialog(activity, alg);
                        }
                    });
                }
                else{
                    // v[30] is null-checked here, but v[21] in the matching branch below is not.
                    if(holder.v[30] != null)
                    { 
                        holder.v[30].setVisibility(View.GONE);  
                    }
                }
                
                //指定过号   
                if ("1".equals(data.over_number))
                {
                    holder.v[21].setVisibility(View.VISIBLE);
                    la_over_number.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            // UI updates are paused, row focus is dropped and the keypad is hidden
                            // before the dialog opens, so no row stays in number-entry mode behind
                            // it.
                            allowUpdateUI=false;
                            focusPosition=-1;
                            keyboardFocusOnCurrNum = false;
                            if(!"4".equals(data.callType))
                            {
                                hideOrShowKeyboard(false);
                            }
                            // The rebind lets every row redraw its call and next buttons in the
                            // unfocused state.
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

                            builder.setPositiveButton(getString(R.string.recall), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    if (input.getText().length() > 0)
                                    {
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
                    // The listener is cleared so a recycled row cannot open the over-number dialog
                    // once the option is off.
                    holder.v[21].setVisibility(View.GONE);   
                    la_over_number.setOnClickListener(null);
                }

                if (my.xdLogin != null)
                {
                    // The cancel button is styled and wired only when the login tree's
                    // cancel_pre_call tag equals "1". Otherwise it keeps whatever state it had
                    // before.
                    if("1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call")))
                    {
                        ui.setViewBackground(la_cancel, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));  
                        la_cancel.setOnTouchListener( new View.OnTouchListener() { 
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // ACTION_MASK strips the pointer index so multi-touch down and up
                                // events match these cases.
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_DOWN :
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn2));
                                        break;
                                    case MotionEvent.ACTION_UP :
                                    case MotionEvent.ACTION_CANCEL :
                                        ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the click
                                // listener still fires after the pressed image is restored.
                                return false;
                            }
                        });
                    
                        la_cancel.setOnClickListener(new View.OnClickListener() {
    
                            @Override
                            public void onClick(View arg0)
                            {
                                if (checkAndLockClick()) return;
                                hdlButtonClick.postDelayed(runUnlockClick, 1000);
                                // Nothing is sent when the session has no rows.
                                if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                                {
                                    allowUpdateUI=false;
                                    String urlPara = String.format(my.apiPreorderCancelUriFormat, my.loginIP, my.loginPort, data.id, my.deskNum, data.sn_infos.get(pos).sn);
                                    focusPosition=-1;
                                    keyboardFocusOnCurrNum = false;

                                    hideOrShowKeyboard(false);
                                    new loadPreorderCancelApi(context, urlPara, true);
                                }
                            }
                        });
                    }
					
					// 单号支持多种叫号方式, #如果单号没有焦点或者没有键盘，菜单显示正常
					// 如果多个单号，多个单号都显示正常
                }

                // This is true unless another row holds focus with the keypad on current-number
                // entry. Only that state disables this row's call button.
                if((focusPosition == -1 || (focusPosition != -1 && focusPosition == pos))|| keyboardFocusOnCurrNum==false)
                {
                    if("4".equals(data.callType))
                    {
                        ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.multi_call_btn1));
                    }
                    else
                    {
                        ui.setViewBackground(la_call, ui.readBitmapDrawableForWR(R.drawable.call_btn1));
                    }
				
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
                            return false;
                        }
                    });
      

                    la_call.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            if (checkAndLockClick()) return;
                            hdlButtonClick.postDelayed(runUnlockClick, 1000);
                             
                            if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                            {
                                allowUpdateUI=false;

                                // Typed digits are used only when this row owns the focus and at
                                // least one digit was entered. Otherwise the row's current number
                                // is called.
                                int callId = 0;
                                // 有焦点且已输入号码时呼叫输入的号码，否则呼叫当前号码
                                if(focusPosition == pos && (inputField.size() > 0))
                                {
                                    // The typed characters are joined and parsed as a decimal
                                    // number. For example, '0','4','2' gives "042", which parses
                                    // to 42, so leading zeros are lost.
                                    StringBuilder sb = new StringBuilder(inputField.size());
                                    Iterator iter = inputField.iterator();
                                    while(iter.hasNext())
                                    {
                                        sb.append(iter.next());
                                    }
                                    callId = Integer.parseInt(sb.toString());
                                }
                                else
                                {
                                    // curr_num must be non-null and hold a decimal integer string
                                    // here. This runs at click time, outside the try/catch of the
                                    // binding method.
                                    callId = Integer.parseInt(data.sn_infos.get(pos).curr_num.number);
                                }
                                
                                
                                String urlPara = "";
                                // The desk-number URL format is used for call types "2" and "3"
                                // only when a desk number is set. Every other case uses the plain
                                // format without a desk.
                                if("2".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    urlPara = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId, my.deskNum);
                                }
                                
                                else if("3".equals(data.callType) && !"".equals(my.deskNum))
                                {
                                    urlPara = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId, my.deskNum);
                                }
                                else
                                {
                                    urlPara = String.format(my.apiCallUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, callId);
                                }
                                
                                
                                // Focus is cleared before the request starts. Type "4" resets its
                                // multi-number field and the typed digits, while other types hide
                                // the keypad.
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
                                }
                                else
                                {
                                    hideOrShowKeyboard(false);
                                }
                                new loadCallApi(context, urlPara, true);
                            }                               
                                
                        }
                    });  
                }
                else
                {
                    // Call is disabled only when a keypad exists and current-number entry is
                    // active. Otherwise the button keeps its previous image and listeners.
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

                        la_call.setOnTouchListener(null);
                        la_call.setOnClickListener(null);
                    }
                }
				
                // Same rule as the call button. While another row is entering a number, next is
                // greyed out and its listeners are removed.
                if(!(focusPosition == -1 || keyboardFocusOnCurrNum==false))
                {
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
                        
                        la_next.setOnTouchListener(null);
                        la_next.setOnClickListener(null); 
                    }  
                }                   
                else
                {
                    if("4".equals(data.callType))
                    {
                        ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn1));
                    }
                    else
                    {
                        ui.setViewBackground(la_next, ui.readBitmapDrawableForWR(R.drawable.next_btn1));
                    }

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
    
                    la_next.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View arg0)
                        {
                            if (checkAndLockClick()) return;
                            hdlButtonClick.postDelayed(runUnlockClick, 1000);
                            if(data!=null && data.sn_infos!=null && data.sn_infos.size()>0)
                            {
                                allowUpdateUI=false;
                                String urlPara = "";
                                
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
                                    // For type "4", the text of tvCallType4InputField is sent as
                                    // the next-number argument.
                                    String numInput = tvCallType4InputField.getText().toString();
                                    urlPara = String.format(my.apiNextMultiNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, numInput);
                                }
                                else
                                {
                                    urlPara = String.format(my.apiNextUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn);
                                }
                                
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
                                    hideOrShowKeyboard(false);
                                }
                                
                                new loadNextApi(context, urlPara, true);
                            }
                        }
                    });
                }  
                
                la_precall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // A tap takes focus unless this same row already owns it with
                        // current-number entry active.
                        if((keyboardFocusOnCurrNum==false) || focusPosition == -1 || (focusPosition != -1 && focusPosition != pos && keyboardFocusOnCurrNum==true))
                        {
                            allowUpdateUI=false;
                            keyboardFocusOnCurrNum = true;
                            if("4".equals(data.callType))
                            {
                                setMultiNumInputFiled(1);
                                tvCallType4InputField.setEnabled(false);
                            }
                            else
                            {
                                hideOrShowKeyboard(true);
                            }
							
                            // The frames of the focused row are remembered so that typed digits
                            // can be drawn into them later.
                            focusNumberFrame = (LinearLayout) holder.v[4];
                            focusPrecallFrame = (FrameLayout) holder.v[5];
                            focusPosition = pos;
                            MyLogger.log("666focusPosition="+focusPosition);
                            // All rows are rebound so that the other rows disable their call and
                            // next buttons.
                            list_adapter.this.notifyDataSetChanged();
                        }
                    }

                });
              
                if(data.sn_infos.get(pos).next_info == null)
                {                   

                    // Views are cleared on both branches so a recycled row does not add next-info
                    // views twice.
                    la_next_info.removeAllViews();
                } 
                else
                {               
                    la_next_info.removeAllViews();
                    // 10-unit spacers are placed above and below the next-info text.
                    ui.createFrameLayout(la_next_info, 0, LayoutParams.MATCH_PARENT, 10, Gravity.CENTER, 0, 0, 0, 0);          
                    ui.createTextView(la_next_info, 0, data.sn_infos.get(pos).next_info, 40, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, -1, Gravity.LEFT|Gravity.CENTER_VERTICAL, Gravity.LEFT|Gravity.CENTER_VERTICAL, 0, 0, 0, 0);

                    ui.createFrameLayout(la_next_info, 0, LayoutParams.MATCH_PARENT, 10, Gravity.CENTER, 0, 0, 0, 0);
                   
                } 
                                 
            }
            catch(Exception e)
            {
                // Any binding failure is logged and swallowed, leaving the row partly drawn.
                MyLogger.printStackTrace(e);
            }
        }

    }

    private list_adapter adapter;
     
    AlertDialog.Builder builder;
    
    /**
     * This flag is true while the keypad is collecting a number for the row at focusPosition.
     */
    private boolean keyboardFocusOnCurrNum = false;
    
    private FrameLayout keyboardLayout;
    
    /**
     * Holds the typed digits in order. A single list is shared by all rows and is read only for
     * the focused one.
     */
    private ArrayList<Character> inputField = new ArrayList<Character>();
    
    /**
     * Cleared before each server request, so refreshes are held off while an action is pending.
     */
    private boolean allowUpdateUI = true;
    
    //handler to handle business button clicked
    private Handler hdlButtonClick = null; 
    /**
     * Posted 1000 ms after a guarded click to release the click lock.
     */
    private Runnable runUnlockClick = null; 

}
