/*
 * Builds and runs the main queue screen. It checks that a session and a desk number exist, then
 * lays out a top bar, an optional login-ID spinner and a list with one row per service entry of
 * the shared session data. Each row shows the current number and two pending numbers as digit
 * images, the waiting count and time, and buttons that send call, next, over-number, report-in,
 * queue and pre-call-cancel requests through LoadingCheck subclasses. An in-screen digit keyboard
 * edits the focused row's current number, tracked by the adapter's focusPosition and the shared
 * inputField list. A Handler keeps posting getWaitAmount, which reloads the session feed into the
 * adapter; every request class except load_wait_number removes that callback when built and posts
 * it again once its load ends (call and next only after HTTP 200).
 */
package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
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
 * 主页
 */
public class SessionDataListActivity extends KeyEventActivity {
	private final static boolean isDebug = true;
	
	/**
	 * Session data the list shows. It is my.sessionData itself except for call type "3", where
	 * filter() replaces it with a copy that holds only the entries served by the current desk.
	 */
	private SessionData sData;
	private FrameLayout frameTop, frameMain, frameDataList;
	private LinearLayout llMain;
	private ListView dataList;
	private ImageView ivRest, ivLogout;
	/**
	 * Row adapter for the list. createDataListUI replaces it on every rebuild, so its focus fields
	 * start at -1 after each login switch.
	 */
	private list_adapter adapter;
	/**
	 * Adapter behind spIds; loadSessionData uses it to record the last good selection and to
	 * refresh names that gain or lose the invalid-ID marker.
	 */
	private multi_loging_ids_adapter adapterLoginIds;
	private CustomSpinner spIds;				// 登录ID选择
	/**
	 * Stays null when my.mIDs is empty, because createIDSspinnerUI then builds no strip.
	 */
	private FrameLayout frameSpIds = null;
	/**
	 * Decoded image sizes. optsBg's height is the height budget for the screen, and optsTopMask's
	 * height is what the top bar takes from it.
	 */
	private BitmapFactory.Options optsBg, optsTopMask;
	/**
	 * Height left for the list area: it starts at the background height and loses the top bar
	 * height and, while the strip is visible, the spinner strip height.
	 */
	private int dataList_height;
	
	/**
	 * Slide-in and slide-out animations for the keyboard panel. createDataListUI creates them, and
	 * hideOrShowKeyboard starts them.
	 */
	private TranslateAnimation mShowAction, mHiddenAction;
	/**
	 * keyboardLayout is the digit keyboard panel at the bottom of frameMain. maskLayout is a
	 * full-size layer over the list frame.
	 */
	private FrameLayout keyboardLayout, maskLayout;
	private ImageView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyBack, keyMini;
	private BitmapFactory.Options optsKeyboardBg;
	/**
	 * True while a row's current-number box has keyboard focus. Together with
	 * adapter.focusPosition it decides which rows get disabled call and next buttons.
	 */
	private boolean keyboardFocusOnCurrNum = false;
	/**
	 * Digits typed on the in-screen keyboard for the focused row. The key handlers cap it at four
	 * digits, and it is cleared after a call, on minimize and when the keyboard slides in.
	 */
	private ArrayList<Character> inputField = new ArrayList<>();
	private boolean allowUpdateUI = true;				//手势是否允许更新ui 
	
	/**
	 * Simple call views for call type 5. createDataListUI builds one of them over the list frame,
	 * depending on enable_hex_display.
	 */
	private FrameLayout main_radioCall;
	SimplyCallNumberUI simplyCallNumberUI;
	SimplyCallHexNumberUI simplyCallHexNumberUI ;
	
	/**
	 * Builds the fixed frame: background, top bar with reset and logout buttons, the login-ID
	 * spinner and an empty list frame. The list content comes from createDataListUI, which in this
	 * code runs from loadSessionData.callBack after a successful login load. If session, call type
	 * or desk number is missing, it switches back to the login screen before building anything
	 * else.
	 */
	@Override
	void myCreateView() {
		// Only the size is read here. The background height becomes the starting value of
		// dataList_height.
		this.optsBg = ui.getImageWH(R.drawable.bg, false);		// android用
		dataList_height = this.optsBg.outHeight;

		this.frameMain = ui.createFrameLayout(this.main, R.drawable.bg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		this.llMain = ui.createLinearLayout(this.frameMain, 0, true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		// With no session there is nothing to list, so it leaves at once. frameDataList then stays
		// null, and createDataListUI checks for that.
		if(my.sessionData == null || my.sessionData.callType == null || my.deskNum == null) {
			ui.changeUi(activity, context, LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
			return;
		}else {
			sData = my.sessionData;
			MyLogger.log("callType "+sData.callType);
			// Call type "3" lists only the entries whose service_counter marks this desk.
			if ("3".equals(sData.callType)) {
				sData = filter(my.sessionData);
			}
		}
		
		this.optsTopMask = ui.getImageWH(R.drawable.black_mask, false);
		this.frameTop = ui.createFrameLayout(this.llMain, R.drawable.black_mask, ViewGroup.LayoutParams.MATCH_PARENT, this.optsTopMask.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
		// Example: a background 1920 high with a mask 120 high leaves 1800 for the list, before
		// the spinner strip is taken off.
		this.dataList_height -= this.optsTopMask.outHeight;
		
		// The reset button exists only when disable_app_restore_initial is not "1". That is why
		// ivRest may be null, and later code checks it before use.
		if(!"1".equals(my.sessionData.disable_app_restore_initial)) {
			ui.getImageWH(R.drawable.reset_btn1, false);
			this.ivRest = ui.createImageView(this.frameTop, 0, R.drawable.reset_btn1, R.drawable.reset_btn2, R.drawable.reset_btn1, 0, 1, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0, onClickRest);
		}
		
		ui.getImageWH(R.drawable.logout_btn1, false);

		this.ivLogout = ui.createImageView(this.frameTop, 0, R.drawable.logout_btn1, R.drawable.logout_btn2, R.drawable.logout_btn1, 0, 1, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0, onClickLogout);
		
		// The spinner strip is added before the list frame, so its height is already subtracted
		// when the list frame is sized on the next line.
		this.createIDSspinnerUI();
		
		// The list frame gets the remaining height. createDataListUI fills it later and clears it
		// on each rebuild.
		this.frameDataList = ui.createFrameLayout(this.llMain, 0, ViewGroup.LayoutParams.MATCH_PARENT, this.dataList_height, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
	}
	/**
	 * Acts as a one-shot lock shared by the buttons. It returns true if another press is still
	 * being handled; otherwise it takes the lock and returns false. Each caller posts
	 * runUnlockClick one second later, so a second press within that second is ignored.
	 */
	private boolean checkAndLockClick() {
		if(isAnyButtonClick)
			return true;
		else {
			isAnyButtonClick = true;
			return false;
		}
	}
	/**
	 * Builds a copy of the session for the current desk. Header fields are copied, and an SN entry
	 * is cloned in only if its service_counter has '1' at index deskNum-1. Example: desk "3"
	 * checks index 2, so "0010" keeps the entry and "01" is too short and drops it. A null, empty,
	 * zero or negative desk number gives an empty list.
	 */
	private SessionData filter(SessionData oData) {
		SessionData nData = new SessionData();
		nData.id = oData.id;
		nData.callType = oData.callType;
		nData.name = oData.name;
		nData.barcode = oData.barcode;
		nData.over_number = oData.over_number;
		nData.disable_app_restore_initial = oData.disable_app_restore_initial;

		nData.sn_infos = new ArrayList<SessionData.SN_INFO>();
		// A non-numeric desk number makes Integer.valueOf throw NumberFormatException here.
		if(my.deskNum != null && my.deskNum.length() > 0 && Integer.valueOf(my.deskNum) > 0) {
			// Desk numbers count from 1, while string indexes count from 0.
			int idx = Integer.valueOf(my.deskNum) - 1;
			for (SessionData.SN_INFO sn_info : oData.sn_infos) {
				if (sn_info.service_counter != null && idx < sn_info.service_counter.length()) {
					if (sn_info.service_counter.charAt(idx) == '1') {
						nData.sn_infos.add(sn_info.clone());
					}
				}
			}
		}
		return nData;
	}
	/**
	 * Adds the login-ID spinner in a strip 80% as tall as the top mask and takes that height from
	 * the list. Example: a mask 120 high gives a strip 96 high. With a single ID the strip is
	 * hidden and the height is given back, so the list layout matches the no-ID case.
	 */
	private void createIDSspinnerUI() {	
		if(my.mIDs != null && my.mIDs.size() > 0) {
			int h = (int) (optsTopMask.outHeight * 0.8);
			frameSpIds = ui.createFrameLayout(llMain, 0, ViewGroup.LayoutParams.MATCH_PARENT, h, Gravity.CENTER, 0, 0, 0, 0);
			this.dataList_height -= h;
			
			spIds = new CustomSpinner(context);
			// Makes the popup window unfocusable and drops it 60 scaled units below the spinner.
			spIds.setSpinnerPopWindowUnFocusable();
			spIds.setDropDownVerticalOffset((int)(60.0 * ui.scaleH));
			
			// Position of the current login's entry. It is both the initial selection and the
			// fallback used by onNothingSelected.
			int c_pos = my.mIDs.indexOf(my.mIDs.get(my.loginID));
			
			MyLogger.log("c_pos: "+c_pos);
			
			adapterLoginIds = new multi_loging_ids_adapter(context, my.mIDs);
			spIds.setAdapter(adapterLoginIds);

			spIds.setPopupBackgroundDrawable(ui.createGradientDrawable(getResColor(R.color.spinner_dropdown_bg), 20, 0, 0));
			spIds.setMinimumHeight((int)(60.0 * ui.scaleH));

			// The listener is attached before setSelection below, so any selection event that the
			// initial selection fires also goes to loadSessionData.
			spIds.setOnItemSelectedListener(new spIdsOnItemSelectedListener());
			ui.setViewBackground(spIds, ui.createGradientDrawable(Color.WHITE, 20, 5, getResColor(R.color.colorListDivder)));
			ui.ViewAddToFrameLayout(frameSpIds, spIds, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0, Velbetor_UI.defaultWH.DEFAULT_WCW_WCH);
			
			spIds.setSelection(c_pos, false);
			
			// With a single ID the spinner still exists and keeps its listener; only its strip is
			// hidden.
			if(my.mIDs.size() == 1) {
				frameSpIds.setVisibility(View.GONE);
				dataList_height += h;
			}
		}
	}
	/**
	 * Reacts to spinner choices. Any selected position starts a session load for that ID, and an
	 * empty selection falls back to the current login's position, taken once at construction.
	 */
	class spIdsOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		int c_pos;
		public spIdsOnItemSelectedListener() {
			c_pos = my.mIDs.indexOf(my.mIDs.get(my.loginID));
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// The spinner position is passed as is; loadSessionData uses it both as an index into
			// my.mIDs and as the selection to remember.
			new loadSessionData(context, true, pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			MyLogger.log("nothingSelected default pos: "+c_pos);
			spIds.setSelection(c_pos, false);
		}
	}
	/**
	 * Spinner adapter over the login IDs. The closed spinner shows the chosen name with a dropdown
	 * arrow. The popup lists every name, with white bars between rows and the selected name in
	 * yellow.
	 */
	private class multi_loging_ids_adapter extends SpinnerArrayAdapter<LoginIdMapData> {

		public multi_loging_ids_adapter(Context ctx,
				ArrayList<LoginIdMapData> objects) {
			super(ctx, R.layout.spinner_layout, R.id.mainlayout, objects);
		}

		@Override
		public void spinnerView_create(ViewGroup parent,
				ViewHolder holder, int position) {
			// Slots 0 to 4 hold the container, text row, name text, arrow frame and arrow image;
			// spinnerView_setting reads only slot 2. The container has a fixed width of 400.
			holder.v = new View[10];
			if(position < getCount()) {
				holder.v[0] = ui.createFrameLayout(holder.main, 0, 400, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
				holder.v[1] = ui.createLinearLayout((FrameLayout)holder.v[0], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,  Gravity.CENTER, 0, 0, 0, 0);
				holder.v[2] = ui.createTextView((LinearLayout)holder.v[1], 0, "", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.DKGRAY, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				holder.v[3] = ui.createFrameLayout((FrameLayout)holder.v[0], 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0);
				holder.v[4] = ui.createImageView((FrameLayout)holder.v[3], 1, R.drawable.dropdown_arrow, 0, 0, 0, 0, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 0, 0, null);
			}
		}

		@Override
		public void spinnerView_setting(ViewHolder holder,
				int position) {
			if(position < getCount()) {
				LoginIdMapData idData = this.getItem(position);
				TextView tv = (TextView)holder.v[2];
				tv.setText(idData.data_name);
			}
		}

		@Override
		public void dropdownView_create(ViewGroup parent,
				ViewHolder holder, int position) {
			// Slot 2 is the name text that dropdownView_setting reads. Slot 4 is the white
			// separator, which every row except the first gets. Slot 5 is reused for the spacers
			// above and below the text.
			holder.v = new View[10];
			if(position < getCount()) {
				holder.v[0] = ui.createLinearLayout(holder.main, 0, true, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
				
				if(position > 0) {
					holder.v[4]  = ui.createFrameLayout((LinearLayout)holder.v[0], 0, 300, 5, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
					holder.v[4].setBackgroundColor(Color.WHITE);
				}
				holder.v[5] = ui.createFrameLayout((LinearLayout)holder.v[0], 0, ViewGroup.LayoutParams.MATCH_PARENT, 20, Gravity.CENTER, 0, 0, 0, 0);
				holder.v[1] = ui.createLinearLayout((LinearLayout)holder.v[0], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,  Gravity.CENTER, 0, 0, 0, 0);
				holder.v[2] = ui.createTextView((LinearLayout)holder.v[1], 0, "", 35, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				holder.v[5] = ui.createFrameLayout((LinearLayout)holder.v[0], 0, ViewGroup.LayoutParams.MATCH_PARENT, 20, Gravity.CENTER, 0, 0, 0, 0);
			}
		}

		@Override
		public void dropdownView_setting(ViewGroup parent,
				ViewHolder holder, int position) {
			if(position < getCount()) {
				LoginIdMapData idData = this.getItem(position);
				TextView tv = (TextView)holder.v[2];
				tv.setText(idData.data_name);
				
				// Compares against the spinner's current selection each time a row is filled, so
				// the highlight follows the chosen ID when the popup is drawn.
				if(position == spIds.getSelectedItemPosition()) {
					tv.setTextColor(Color.YELLOW);
				}else {
					tv.setTextColor(Color.WHITE);	// other
				}
			}
		}

	}
	/**
	 * Rebuilds the list area for the current sData. It clears frameDataList, rebinds the top
	 * buttons and asks for a desk number when call type 2 or 3 has none. It then creates the list
	 * and adapter, the keyboard with its slide animations and the touch mask, and for call type 5
	 * the simple call view. Because it runs again on each successful login load, it removes the
	 * old list children and the old keyboard before adding new ones.
	 */
	private void createDataListUI() {
		MyLogger.log(" callType: "+my.sessionData.callType+", deskNum: ["+my.deskNum+"]");

		// Null when myCreateView left early for lack of session data.
		if(this.frameDataList == null) {
			MyLogger.log("no frameDataList return");
			return;
		}
		if(this.frameDataList.getChildCount() > 0) {
			MyLogger.log("remove framDataList.child");
			this.frameDataList.removeAllViews();
		}
		
		// Restores the default handlers first, because the call type 5 branch below swaps them. A
		// later load of another call type then gets the default ones back.
		if(this.ivRest != null) {
			this.ivRest.setOnClickListener(onClickRest);
		}
		this.ivLogout.setOnClickListener(onClickLogout);
		
		// Call types 2 and 3 put the desk number into their call and next URLs. An empty desk
		// number opens this dialog, which cannot be cancelled.
		if(("2".equals(my.sessionData.callType) && "".equals(my.deskNum)) || ("3".equals(my.sessionData.callType) && "".equals(my.deskNum))) {
			MyLogger.log("call type 2 or 3 without deskNum");
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setCancelable(false);
			b.setTitle(getString(R.string.input_desknum));
			BitmapFactory.Options opts = ui.getImageWH(R.drawable.input_right_android, false);
			FrameLayout f = ui.createFrameLayout((FrameLayout) null, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
			// The field accepts numbers only, and the length filter below caps it at four digits.
			final EditText input = ui.createEditText(f, 0, "", 0, "", 40, opts.outWidth, opts.outHeight, Gravity.CENTER, 0, 0, 0, 0, 15, 15, false, InputType.TYPE_CLASS_NUMBER, null);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(4)
			});
			b.setView(f);
			b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A non-empty entry becomes the desk number of the current login, and call
					// type "3" then refilters the list for that desk. Confirming with nothing
					// typed logs out instead.
					if(input.getText().toString().length() > 0) {
						my.setLoginID(my.loginID, input.getText().toString());
						// This can only be pressed after this method has created the adapter
						// further down; the null checks still guard it.
						if("3".equals(sData.callType)) {
							sData = filter(my.sessionData);
							if(adapter != null) {
								adapter.setData(sData);
							}
						}
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else {
						// An empty desk number cannot go on, so the session ends and the login
						// screen returns.
						performLogout();
					}
				}
			});

			final AlertDialog alg = b.create();
			// Opens the soft keyboard once the dialog is shown, so the number can be typed at
			// once.
			alg.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
					input.requestFocus();
				}
			});
			// The IME "Go" action presses the positive button. Returning false leaves the editor's
			// own handling of the action in place.
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				    if (actionId == EditorInfo.IME_ACTION_GO) {
				    	alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				    }
				    return false;
				}
			});

			showDialog(activity, alg);

		}
		// The adapter reads sData once here. Later refilters hand new data over through
		// adapter.setData.
		this.adapter = new list_adapter(this.sData);
		this.dataList = ui.createListView(this.frameDataList, null, null, 0, adapter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 
				null, 2, -1, Gravity.TOP, 0, 0, 0, 0, null, null);
		// Removes the divider drawable and sets the row spacing to 50 units scaled by screen
		// height.
		this.dataList.setDivider(null);
		this.dataList.setDividerHeight((int)(50.0 * ui.scaleH));

		// 滚动更新UI
		this.dataList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// The list may refresh only while it is idle, not scrolling.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// if scrolling, allowUpdUI = false else true
				if(scrollState == SCROLL_STATE_IDLE) {
					allowUpdateUI = true;
				}else {
					allowUpdateUI = false;
				}
				
			}
			
		});
		
		// 選號鍵盤
		this.optsKeyboardBg = ui.getImageWH(R.drawable.keyboard_bg, false);
		// Size of one digit key. The key rows are stacked by its height, so row r sits at r times
		// outHeight from the top. Example: keys 150 high put 7, 8 and 9 at 300 and the bottom row
		// at 450.
		BitmapFactory.Options optsNumber = ui.getImageWH(R.drawable.keyboard_1_btn1, false);
		// A login switch rebuilds the list area, so the previous keyboard goes first.
		if(this.keyboardLayout != null) this.frameMain.removeView(this.keyboardLayout);
		// The panel is anchored to the bottom of frameMain, above the list, with the height of its
		// background image.
		this.keyboardLayout = ui.createFrameLayout(this.frameMain, R.drawable.keyboard_bg, ViewGroup.LayoutParams.MATCH_PARENT, this.optsKeyboardBg.outHeight, Gravity.BOTTOM, 0, 0, 0, 0);
		this.keyboardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Throw away the click event
			}
		});
		// Each digit key works in one of two modes. For call type "4" with no row focused, it sets
		// the multi-number count field to its digit. When a row has focus, it appends its digit to
		// inputField (at most four) and redraws the focused box. In any other state it does
		// nothing.
		this.key1 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_1_btn1, R.drawable.keyboard_1_btn2, R.drawable.keyboard_1_btn1, 0, 0, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(1);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('1');
					adapter.setInputChar();
				}
			}
		});
		this.key2 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_2_btn1, R.drawable.keyboard_2_btn2, R.drawable.keyboard_2_btn1, 0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(2);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('2');
					adapter.setInputChar();
				}
			}
		});
		this.key3 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_3_btn1, R.drawable.keyboard_3_btn2, R.drawable.keyboard_3_btn1, 0, 0, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(3);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('3');
					adapter.setInputChar();
				}
			}
		});
		this.key4 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_4_btn1, R.drawable.keyboard_4_btn2, R.drawable.keyboard_4_btn1, 0, 0, Gravity.TOP | Gravity.LEFT, 0, optsNumber.outHeight, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(4);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('4');
					adapter.setInputChar();
				}
			}
		});
		this.key5 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_5_btn1, R.drawable.keyboard_5_btn2, R.drawable.keyboard_5_btn1, 0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsNumber.outHeight, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(5);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('5');
					adapter.setInputChar();
				}
			}
		});
		this.key6 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_6_btn1, R.drawable.keyboard_6_btn2, R.drawable.keyboard_6_btn1, 0, 0, Gravity.TOP | Gravity.RIGHT, 0, optsNumber.outHeight, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(6);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('6');
					adapter.setInputChar();
				}
			}
		});
		this.key7 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_7_btn1, R.drawable.keyboard_7_btn2, R.drawable.keyboard_7_btn1, 0, 0, Gravity.TOP | Gravity.LEFT, 0, optsNumber.outHeight * 2, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(7);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('7');
					adapter.setInputChar();
				}
			}
		});
		this.key8 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_8_btn1, R.drawable.keyboard_8_btn2, R.drawable.keyboard_8_btn1, 0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsNumber.outHeight * 2, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(8);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('8');
					adapter.setInputChar();
				}
			}
		});
		this.key9 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_9_btn1, R.drawable.keyboard_9_btn2, R.drawable.keyboard_9_btn1, 0, 0, Gravity.TOP | Gravity.RIGHT, 0, optsNumber.outHeight * 2, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(9);
				}else if(adapter.focusPosition != -1 && inputField.size() < 4) {
					inputField.add('9');
					adapter.setInputChar();
				}
			}
		});
		// Zero has no count mode. For call type "4" without focus it does nothing; otherwise, with
		// a focused row, it appends '0' like the other keys.
		this.key0 = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_0_btn1, R.drawable.keyboard_0_btn2, 0, 0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, optsNumber.outHeight * 3, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(!"4".equals(sData.callType) || adapter.focusPosition != -1) {
					if(adapter.focusPosition != -1 && inputField.size() < 4) {
						inputField.add('0');
						adapter.setInputChar();
					}
				}
			}
		});
		// Back removes the last typed digit of the focused row and redraws it. For call type "4"
		// with no row focused, it sets the count field back to 1.
		this.keyBack = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_back_btn1, R.drawable.keyboard_back_btn2, 0, 0, 0, Gravity.TOP | Gravity.RIGHT, 0, optsNumber.outHeight * 3, 0, 0, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if("4".equals(sData.callType) && adapter.focusPosition == -1) {
					adapter.setMultiNumInputFiled(1);
				}else if(adapter.focusPosition != -1 && inputField.size() > 0) {
					inputField.remove(inputField.size()-1);
					adapter.setInputChar();
				}
			}
		});
		// For call type "4" the keyboard stays visible all the time, and the bottom-left key only
		// drops focus. It clears the typed digits, redraws the focused row's number from its data,
		// resets all focus fields and redraws the list.
		if("4".equals(sData.callType)) {		// call type 4 keep normal keyboard
			this.keyMini = ui.createImageView(this.keyboardLayout, 0, R.drawable.kb_return_btn1, R.drawable.kb_return_btn2, 0, 0, 0, Gravity.TOP | Gravity.LEFT, 0, optsNumber.outHeight * 3, 0, 0, new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
						if(inputField != null && inputField.size() > 0) {
							inputField.clear();
						}
						// Uses adapter.data, the same data the rows were drawn from, so a filtered
						// list restores the right entry.
						adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, 
								adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);		
					}
					adapter.focusPosition = -1;
					keyboardFocusOnCurrNum = false;
					adapter.focusNumberFrame = null;
					adapter.focusPrecallFrame = null;
					adapter.notifyDataSetChanged();

				}
			});
			// Call type "4" starts with the keyboard shown; the other types start with it hidden
			// until a number box is tapped.
			this.keyboardLayout.setVisibility(View.VISIBLE);
		}else {

			// For the other call types this key minimizes the keyboard. It drops typed digits,
			// redraws the focused row from its saved number and phone, then hides the keyboard and
			// clears focus.
			this.keyMini = ui.createImageView(this.keyboardLayout, 0, R.drawable.keyboard_minimize_btn1, R.drawable.keyboard_minimize_btn2, 0, 0, 0, Gravity.TOP | Gravity.LEFT, 0, optsNumber.outHeight * 3, 0, 0, new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(adapter.focusPosition != -1 && adapter.focusNumberFrame != null) {
						if(inputField != null && inputField.size() > 0) {
							// Emptying the focused box first leaves no typed digit images behind
							// before setCurrNumberChars redraws the saved number.
							inputField.clear();
							adapter.setInputChar();
						}
						adapter.setCurrNumberChars(adapter.data.sn_infos.get(adapter.focusPosition).curr_num.number, 
								adapter.data.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
					}

					hideOrShowKeyboard(false);
					adapter.focusPosition = -1;
					keyboardFocusOnCurrNum = false;
					adapter.notifyDataSetChanged();
						
				}
			});
			this.keyboardLayout.setVisibility(View.GONE);
		}

		
		// 鍵盤動畫效果
		this.mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Slides the panel up from one panel height below over 150 ms.
		mShowAction.setDuration(150);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the panel is in place, the list scrolls to the focused row and that row's
				// number box is emptied, so typing starts from a blank box; leftover typed digits
				// are dropped.
				if(adapter.focusPosition != -1) {
					MyLogger.log(android.util.Log.INFO, "111adapter.focusPosition="+adapter.focusPosition);
					dataList.setSelection(adapter.focusPosition);

					//---number input from keyboard in edit field
					adapter.setCurrNumberChars(null, null, adapter.focusNumberFrame, adapter.focusPrecallFrame);
					if(inputField != null && inputField.size() > 0) {
						inputField.clear();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {


			}
		});
		// Slides the panel down by its own height over 150 ms.
		this.mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(150);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				MyLogger.log(android.util.Log.INFO, "222adapter.focusPosition="+adapter.focusPosition);
				// As the panel starts to leave, the focused box shows the typed digits if there
				// are any, then drops them. Otherwise it shows the row's saved number and phone
				// from sData.
				if(adapter.focusPosition != -1) {	
					//---number input from keyboard
					if(inputField.size() > 0) {
						StringBuilder sbField = new StringBuilder(inputField.size());
						for(Character c : inputField) {
							sbField.append(c);
						}
						adapter.setCurrNumberChars(sbField.toString(), null, adapter.focusNumberFrame, adapter.focusPrecallFrame);

						//---clear key board number input to zero
						if(inputField != null && inputField.size() > 0) {
							inputField.clear();
						}
					}else {
						adapter.setCurrNumberChars(sData.sn_infos.get(adapter.focusPosition).curr_num.number, 
								sData.sn_infos.get(adapter.focusPosition).curr_num.phone, adapter.focusNumberFrame, adapter.focusPrecallFrame);
					}
				}
			}
		});

		// 鍵盤消失背景色
		this.maskLayout = ui.createFrameLayout(this.frameDataList, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
		this.maskLayout.setVisibility(View.GONE);
		this.maskLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//Throw away the touch event
				return true;
			}
		});
		
		// Call type "5" puts a simple call view over the list frame. enable_hex_display "1"
		// chooses the hex version. Each variant has its own reset and logout handlers, and its
		// reset also clears the view's input.
		if("5".equals(sData.callType)) {
			if(sData.enable_hex_display != null && "1".equals(sData.enable_hex_display)) {
				//----------- for call type 5 hex display
				if(this.ivRest != null) {
					this.ivRest.setOnClickListener(onClickResetCallType5Hex);
				}
				this.ivLogout.setOnClickListener(onClickLogoutCallType5Hex);
				
				// Both views receive the list frame, the list height and the login host, port and
				// call URL format.
				simplyCallHexNumberUI = new SimplyCallHexNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
				simplyCallHexNumberUI.setData(sData);
			}else {
				//----------- for call type 5 normal display
				if(this.ivRest != null) {
					this.ivRest.setOnClickListener(onClickResetCallType5);
				}
				this.ivLogout.setOnClickListener(onClickLogoutCallType5);
				
				simplyCallNumberUI = new SimplyCallNumberUI(context, ui, frameDataList, dataList_height, isPad(context), my.loginIP, my.loginPort, my.apiCallUriFormat);
				simplyCallNumberUI.setData(sData);
			}
		}
		
		MyLogger.log("create datalist down");
	}

	/**
	 * Shows or hides the keyboard only when its visibility would actually change. Showing shrinks
	 * the list to background minus top mask minus keyboard, starts the slide-in and disables the
	 * list. Hiding restores the list to match its parent, slides the panel out and re-enables the
	 * list. Example: 1920 - 120 - 600 gives a list 1200 high.
	 */
	private void hideOrShowKeyboard(boolean isShow) {
		if(isShow) {
			if(this.keyboardLayout != null && this.keyboardLayout.getVisibility() != View.VISIBLE) {
				MyLogger.log("click show");
				allowUpdateUI = false;
				ui.reSetUiPosition(this.dataList, 0, this.optsBg.outHeight - this.optsTopMask.outHeight - this.optsKeyboardBg.outHeight, Velbetor_UI.SetWhat.Height, 0, 0, 0, 0, 0);
				this.keyboardLayout.startAnimation(this.mShowAction);
				this.keyboardLayout.setVisibility(View.VISIBLE);
				this.dataList.setEnabled(false);
			}
		}else {
			if(this.keyboardLayout != null && this.keyboardLayout.getVisibility() == View.VISIBLE) {
				MyLogger.log("click hide");
				allowUpdateUI = true;
				ui.reSetUiPosition(this.dataList, 0, ViewGroup.LayoutParams.MATCH_PARENT, Velbetor_UI.SetWhat.Height, 0, 0, 0, 0, 0);
				this.keyboardLayout.startAnimation(this.mHiddenAction);
				this.keyboardLayout.setVisibility(View.GONE);
				this.dataList.setEnabled(true);
			}
		}
		
	}
	
	@Override
	void myChangeView(boolean keyboardShowing) {
	}

	@Override
	void myResume() {
		// Creates the polling handler only if none exists and posts getWaitAmount at once, which
		// starts the wait-amount loop. Because myStop nulls the handler, each resume after a stop
		// restarts polling.
		if(hdlWaitAmount == null) {
			hdlWaitAmount = new Handler();
			hdlWaitAmount.post(getWaitAmount);
		}
		if(hdlButtonClick == null) {
			hdlButtonClick = new Handler();
		}
	}
	@Override
	void myRestart() {
	}
	@Override
	void myStart() {
	}
	@Override
	void myPause() {
	}
	@Override
	void myStop() {
		// Stops the polling loop and any pending unlock. The request classes check hdlWaitAmount
		// for null before posting, so no poll is scheduled while the screen is stopped.
		if(hdlWaitAmount != null) {
			hdlWaitAmount.removeCallbacks(getWaitAmount);
			hdlWaitAmount = null;
		}
		if(hdlButtonClick != null) {
			hdlButtonClick.removeCallbacks(runUnlockClick);
			hdlButtonClick = null;
		}
	}
	@Override
	void myDestroy() {
	}
	
	/**
	 * Row adapter for the session's SN entries. myView_create builds a row's views into holder.v
	 * at fixed slot numbers, and myView_setting fills those slots from data.sn_infos and rebinds
	 * the buttons. focusPosition, focusNumberFrame and focusPrecallFrame mark the row whose
	 * current number the keyboard edits; -1 means no row.
	 */
	public class list_adapter extends MyBaseAdapter {
		/**
		 * The entries being shown. The activity reads it directly when the keyboard's minimize key
		 * restores a number.
		 */
		private SessionData data;
		BitmapFactory.Options optsNext,
				optsCall, optsCurrNum, optsPreNum, optsPrecalled, optsEntry,
				optsUpper, optsCurrNumPhone, optsCurrNumPhoneNumber, optsCurrNumNumber, 
				optsPreNumPhoneBg, optsPreNumPhone, optsPreNumPhoneNumber, optsPreNumNumber,
				optsQueueButton;
		BitmapFactory.Options optsMultiNumInput;	// call type 4 数字输入框的图片

		private Drawable dArrow, dPrecalled;
		private Drawable dMainPhone;
		private TextView tvCallType4InputField;		// call type 4 输入数字
		/**
		 * Views of the focused row: the pre-call frame and the digit row that setInputChar and the
		 * keyboard animations draw into. Both are null when no row has focus.
		 */
		private FrameLayout focusPrecallFrame;
		private LinearLayout focusNumberFrame;
		/**
		 * Index into data.sn_infos of the row that has keyboard focus, or -1.
		 */
		public int focusPosition = -1;

		/**
		 * Measures the images shared by every call type. setData picks the type-specific ones, so
		 * with null data those stay unset until setData runs.
		 */
		public list_adapter(SessionData sData) {
			super(SessionDataListActivity.this.context, R.layout.main, R.id.mainlayout);
			if(sData != null) {
				setData(sData);
			}
			this.optsUpper = SessionDataListActivity.this.ui.getImageWH(R.drawable.list_box_mainnumber, false);
			this.optsCurrNumPhone = SessionDataListActivity.this.ui.getImageWH(R.drawable.main_phone_bg_android, false);
			this.optsCurrNumPhoneNumber = SessionDataListActivity.this.ui.getImageWH(R.drawable.main_phone_0, false);
			this.optsCurrNumNumber = SessionDataListActivity.this.ui.getImageWH(R.drawable.main_number_0, false);
			
			this.optsPreNumPhoneBg = SessionDataListActivity.this.ui.getImageWH(R.drawable.sub_phone, false);
			this.optsPreNumPhone = SessionDataListActivity.this.ui.getImageWH(R.drawable.sub_phone_bg_android, false);
			this.optsPreNumPhoneNumber = SessionDataListActivity.this.ui.getImageWH(R.drawable.sub_phone_0, false);
			this.optsPreNumNumber = SessionDataListActivity.this.ui.getImageWH(R.drawable.sub_number_0, false);
			
			
			this.optsQueueButton = SessionDataListActivity.this.ui.getImageWH(R.drawable.list_btn1, false);
			
			this.dMainPhone = SessionDataListActivity.this.ui.readBitmapDrawableForWR(R.drawable.main_phone, false);
		
			this.dArrow = SessionDataListActivity.this.ui.readBitmapDrawableForWR(R.drawable.list_arrow_android, false);		// android用
		}
		/**
		 * Swaps in new data and reloads the images whose sizes depend on call type. Type "4" uses
		 * the multi-number set; the other types use the normal set, with the pre-call image chosen
		 * by the cancel_pre_call value of the login reply. It does not refresh the list; the
		 * callers here follow it with notifyDataSetChanged.
		 */
		public void setData(SessionData sData) {
			this.data = sData;
			if("4".equals(this.data.callType)) {
				this.optsEntry = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_list_box_android, false);
				this.optsCall = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_call_btn1, false);
				this.optsNext = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_next_btn1, false);
				this.optsCurrNum = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_list_box_mainnumber_android, false);
				this.optsPreNum = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_list_box_subnumber_android, false);
				this.optsPrecalled = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_precalled, false);
				this.dPrecalled =SessionDataListActivity.this.ui.readBitmapDrawableForWR(R.drawable.multi_precalled, false);
				this.optsMultiNumInput = SessionDataListActivity.this.ui.getImageWH(R.drawable.multi_number_input, false);
			}else {
				this.optsEntry = SessionDataListActivity.this.ui.getImageWH(R.drawable.list_box_android, false);
				this.optsCall = SessionDataListActivity.this.ui.getImageWH(R.drawable.call_btn1, false);
				this.optsNext = SessionDataListActivity.this.ui.getImageWH(R.drawable.next_btn1, false);
				this.optsCurrNum = SessionDataListActivity.this.ui.getImageWH(R.drawable.list_box_mainnumber_android, false);
				this.optsPreNum = SessionDataListActivity.this.ui.getImageWH(R.drawable.list_box_subnumber_android, false);
				
				if(my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					this.optsPrecalled = SessionDataListActivity.this.ui.getImageWH(R.drawable.precalled_cancel, false);
					this.dPrecalled =SessionDataListActivity.this.ui.readBitmapDrawableForWR(R.drawable.precalled_cancel, false);

				}else {
					this.optsPrecalled = SessionDataListActivity.this.ui.getImageWH(R.drawable.precalled, false);
					this.dPrecalled =SessionDataListActivity.this.ui.readBitmapDrawableForWR(R.drawable.precalled, false);
				}
			}
		}
		/**
		 * Zero when there is no data or no SN list, so the list shows no rows.
		 */
		@Override
		public int getCount() {
			int ret = 0;
			if(this.data != null && this.data.sn_infos != null) {
				ret = this.data.sn_infos.size();
			}
			
			return ret;
		}

		@Override
		public void myView_create(ViewHolder holder, final int pos) {
			// Slots used: 0 row box, 1 and 2 the two action buttons, 3 the current-number box with
			// its digit row in 4, 24 the wait panel holding the pre-call frame in 5, 7/8 and 11/12
			// the two pending numbers, 15/16 the title, 17-19 queue, 20-22 over-number, 25/26 wait
			// count and time, 29-31 report-in, 32 pre-call cancel, 33 the next-info strip.
			holder.v = new View[35];
			// Call type "4" shows a single panel. Only position 0 gets views; later positions get
			// an empty slot array and are skipped in myView_setting too.
			if("4".equals(data.callType)) {
				if(pos > 0) {
					return;
				}
				holder.v[0] = ui.createFrameLayout(holder.main, R.drawable.multi_list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				// add for turn page info
				holder.v[33] = ui.createLinearLayout(holder.main,0, false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);	// wrap_content
				holder.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));
				// These click listeners are placeholders; myView_setting replaces them on every
				// fill.
				holder.v[1] = ui.createImageView(holder.main, 0, R.drawable.multi_next_btn1, R.drawable.multi_next_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 11, (int)(18), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				holder.v[2] = ui.createImageView(holder.main, 0, R.drawable.multi_call_btn1, R.drawable.multi_call_btn2, 0, 0, 1, Gravity.BOTTOM  | Gravity.LEFT, 11, 0, 0, (int)(18), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// The input row sits 70 below the top, under the title strip, and is the count
				// image height plus 25 above and 25 below.
				LinearLayout main_input = ui.createLinearLayout(holder.main, 0, false, ViewGroup.LayoutParams.MATCH_PARENT, optsMultiNumInput.outHeight + 25 + 25, Gravity.TOP | Gravity.LEFT, 0, 70, 0, 0); //设置这个以写数字的高度
				ui.createTextView(main_input, 0, getString(R.string.call_amount), 30, ViewGroup.LayoutParams.WRAP_CONTENT, optsMultiNumInput.outHeight, Color.WHITE, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.LEFT, 11, 0, 0, 0);
				{
					ui.createFrameLayout(main_input, 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
					/*
					 * call_type[4] 有设置输入数字的地方
					 */
					tvCallType4InputField = (TextView) ui.createTextView(main_input,R.drawable.multi_number_input, "1", 0, optsMultiNumInput.outWidth, optsMultiNumInput.outHeight, Color.BLACK, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
					// Tapping the count field clears row focus, so digit keys go back to setting
					// the count.
					tvCallType4InputField.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							focusPosition = -1;
							keyboardFocusOnCurrNum = false;
							focusNumberFrame = null;
							focusPrecallFrame = null;
							adapter.notifyDataSetChanged();
						}
					});
					ui.createFrameLayout(main_input, 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
				}
				holder.v[24] = ui.createFrameLayout(main_input, 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
				// The bottom offset is the call button height plus 35 plus 18, which puts the
				// current-number box above the button row.
				holder.v[3] = ui.createFrameLayout(holder.main, R.drawable.multi_list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, 11, 0, 0, optsCall.outHeight + 35 + 18);

				holder.v[4] = ui.createLinearLayout((FrameLayout) holder.v[3], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
			
				// add for wait amount and wait time
				holder.v[27] = ui.createLinearLayout((FrameLayout) holder.v[24], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
				ui.createTextView((LinearLayout) holder.v[27], 0, getString(R.string.waiting_amount), 22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout) holder.v[27], 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				
				holder.v[25] = ui.createTextView((LinearLayout) holder.v[27], 0, "0", 35, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout) holder.v[27], 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				ui.createTextView((LinearLayout) holder.v[27], 0, getString(R.string.waiting_amount_unit), 22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout) holder.v[27], 0, 10, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				ui.createTextView((LinearLayout) holder.v[27], 0, getString(R.string.waiting_time), 22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout) holder.v[27], 0, 10, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				holder.v[26] = ui.createTextView((LinearLayout) holder.v[27], 0, "0", 35, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout) holder.v[27], 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				ui.createTextView((LinearLayout) holder.v[27], 0, getString(R.string.waiting_time_unit), 22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Color.WHITE, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				
				
				holder.v[5] = ui.createFrameLayout(((FrameLayout) holder.v[24]), R.drawable.multi_precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
				
				// The pre-call frame stays hidden until setCurrNumberChars gets the phone "pre
				// call".
				holder.v[5].setVisibility(View.GONE);
				// The first pending box sits one box height plus 8 above the second, and both sit
				// above the next button.
				holder.v[7] = ui.createFrameLayout(holder.main, R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 11, optsPreNum.outHeight + 8 + 35 + optsNext.outHeight + 18);
				holder.v[8] = ui.createLinearLayout((FrameLayout) holder.v[7], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
			
				holder.v[11] = ui.createFrameLayout(holder.main, R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 11, optsNext.outHeight + 35 + 18);
				holder.v[12] = ui.createLinearLayout((FrameLayout) holder.v[11], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
		
				holder.v[15] = ui.createFrameLayout(holder.main, 0, ViewGroup.LayoutParams.MATCH_PARENT, 70, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0);
				holder.v[16] = ui.createTextView((FrameLayout)holder.v[15], 0, "", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.LTGRAY, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 11, 0, 0, 0);
				
				holder.v[17] = ui.createFrameLayout(holder.main, 0, optsQueueButton.outWidth, 70, Gravity.TOP | Gravity.RIGHT, 0, 0, 6, 0);
				holder.v[18] = ui.createImageView((FrameLayout) holder.v[17], 0,  R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				holder.v[19] = ui.createTextView((FrameLayout) holder.v[17], 0, getString(R.string.current_queue), 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				((TextView)holder.v[19]).setSingleLine();

				holder.v[20] = ui.createFrameLayout(holder.main, 0, optsQueueButton.outWidth, 70, Gravity.TOP | Gravity.RIGHT, 0, 0, optsQueueButton.outWidth + 12, 0);
				holder.v[21] = ui.createImageView((FrameLayout) holder.v[20], 0,  R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				holder.v[22] = ui.createTextView((FrameLayout) holder.v[20], 0, getString(R.string.over_number), 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				((TextView)holder.v[22]).setSingleLine();
			}else {
				// Layout for every call type except "4": one boxed row per SN entry, with the
				// next-info strip placed just below the box.
				holder.v[0] = ui.createFrameLayout(holder.main, R.drawable.list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				holder.v[33] = ui.createLinearLayout(holder.main,0, false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 0, optsEntry.outHeight, 0, 0);	// wrap_content
				holder.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));

				holder.v[1] = ui.createImageView((FrameLayout) holder.v[0], 0, R.drawable.call_btn1, R.drawable.call_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, optsCall.outHeight, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				holder.v[2] = ui.createImageView((FrameLayout) holder.v[0], 0, R.drawable.next_btn1, R.drawable.next_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// The wait panel sits 11 to the right of the current-number box and 76 below the
				// top of the row.
				holder.v[24] = ui.createFrameLayout((FrameLayout) holder.v[0], 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.TOP | Gravity.LEFT, optsCurrNum.outWidth + 11, 76, 0, 0); 
				// The bottom offset is the pending box height plus 20, so the current-number box
				// sits just above the pending row.
				holder.v[3] = ui.createFrameLayout((FrameLayout) holder.v[0], R.drawable.list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, 11, 0, 0, optsPreNum.outHeight + 13 + 7);
				holder.v[4] = ui.createLinearLayout((FrameLayout) holder.v[3], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
				
				// add for wait amount and wait time
				holder.v[27] = ui.createFrameLayout(((FrameLayout) holder.v[24]), 0, ViewGroup.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0);
				ui.createTextView((FrameLayout) holder.v[27], 0, getString(R.string.waiting_amount), 20, 140, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.TOP | Gravity.LEFT, 20, 0, 0,0);
				LinearLayout inuint = ui.createLinearLayout((FrameLayout) holder.v[27], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				holder.v[25] = ui.createTextView(inuint, 0, "0", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER, 0, 0, 0,0);
				ui.createFrameLayout(inuint, 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				ui.createTextView(inuint, 0, getString(R.string.waiting_amount_unit), 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				
				holder.v[28] = ui.createFrameLayout(((FrameLayout) holder.v[24]), 0, ViewGroup.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 0);
				ui.createTextView((FrameLayout) holder.v[28], 0, getString(R.string.waiting_time), 20, 140, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.TOP | Gravity.LEFT, 20, 0, 0,0);
				inuint = ui.createLinearLayout((FrameLayout) holder.v[28], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				holder.v[26] = ui.createTextView(inuint, 0, "0", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER, 0, 0, 0,0);
				ui.createFrameLayout(inuint, 0, 5, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);
				ui.createTextView(inuint, 0, getString(R.string.waiting_time_unit), 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				
				// cancel precall buttom
				MyLogger.log(android.util.Log.WARN, "cancel_pre_call: "+my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"));
				// When cancel_pre_call is "1", the pre-call frame uses the cancel image and gets a
				// cancel button in slot 32. Otherwise slot 32 stays null, and myView_setting
				// checks for that.
				if(my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					holder.v[5] = ui.createFrameLayout(((FrameLayout) holder.v[24]), R.drawable.precalled_cancel, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER, 0, 0, 0, 0);
					holder.v[32] = ui.createImageView((FrameLayout) holder.v[5], 0, R.drawable.precalled_cancel_btn1, R.drawable.precalled_cancel_btn2, 0, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, null);
				}else {
					holder.v[5] = ui.createFrameLayout(((FrameLayout) holder.v[24]), R.drawable.precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER, 0, 0, 0, 0);
				}

				holder.v[7] = ui.createFrameLayout((FrameLayout) holder.v[0], R.drawable.list_box_subnumber, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, 11, 0, 0, 13);
				holder.v[8] = ui.createLinearLayout((FrameLayout) holder.v[7], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

				// The left offset lines up the second pending box's right edge with the
				// current-number box. Example: box 500 wide, pending box 240 wide gives 500 + 11 -
				// 240 = 271.
				holder.v[11] = ui.createFrameLayout((FrameLayout) holder.v[0], R.drawable.list_box_subnumber, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, optsUpper.outWidth + 11 - optsPreNum.outWidth, 0, 0, 13);
				holder.v[12] = ui.createLinearLayout((FrameLayout) holder.v[11], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

				holder.v[15] = ui.createFrameLayout((FrameLayout) holder.v[0], 0, ViewGroup.LayoutParams.MATCH_PARENT, 70, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0);
				holder.v[16] = ui.createTextView((FrameLayout)holder.v[15], 0, "", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.LTGRAY, Typeface.DEFAULT, Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 11, 0, 0, 0);

				holder.v[29] = ui.createLinearLayout((FrameLayout) holder.v[0], 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0);
				// The report-in button exists only when barcode is "1"; otherwise slots 30 and 31
				// stay null.
				if("1".equals(data.barcode)) {
					holder.v[30] = ui.createFrameLayout((LinearLayout) holder.v[29], 0, ViewGroup.LayoutParams.WRAP_CONTENT, 70, Gravity.TOP | Gravity.RIGHT, 0, 0, 6, 0);
					holder.v[31] = ui.createImageView((FrameLayout) holder.v[30], 0,  R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
					ui.createTextView((FrameLayout) holder.v[30], 0, getString(R.string.web_report_in), 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
					ViewGroup.LayoutParams arParams  = ((ImageView) holder.v[31]).getLayoutParams();
					// Example: a list button 300 wide at scale 1.5 becomes 300 * 0.5 * 1.5 = 225
					// wide.
					arParams.width = (int) (optsQueueButton.outWidth * 0.5 * ui.scaleW);
				}
				holder.v[20] = ui.createFrameLayout((LinearLayout) holder.v[29], 0, ViewGroup.LayoutParams.WRAP_CONTENT, 70, Gravity.TOP | Gravity.RIGHT, 0, 0, 6, 0);
				holder.v[21] = ui.createImageView((FrameLayout) holder.v[20], 0,  R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				holder.v[22] = ui.createTextView((FrameLayout) holder.v[20], 0, getString(R.string.over_number), 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				((TextView)holder.v[22]).setSingleLine();
				ViewGroup.LayoutParams arParams  = ((ImageView) holder.v[21]).getLayoutParams();
				arParams.width = (int) (optsQueueButton.outWidth * 0.5 * ui.scaleW);
				
				holder.v[17] = ui.createFrameLayout((LinearLayout) holder.v[29], 0, ViewGroup.LayoutParams.WRAP_CONTENT, 70, Gravity.TOP | Gravity.RIGHT, 0, 0, 6, 0);
				holder.v[18] = ui.createImageView((FrameLayout) holder.v[17], 0,  R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				holder.v[19] = ui.createTextView((FrameLayout) holder.v[17], 0, getString(R.string.current_queue), 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.BLACK, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
				((TextView)holder.v[19]).setSingleLine();
				arParams  = ((ImageView) holder.v[18]).getLayoutParams();
				// The queue button keeps 0.8 of the button width, wider than the report-in and
				// over-number buttons at 0.5.
				arParams.width = (int) (optsQueueButton.outWidth * 0.8 * ui.scaleW);
			}
			
			// The row box takes focus in touch mode; the listener only logs focus changes with the
			// row position.
			holder.v[0].setFocusable(true);
			holder.v[0].setFocusableInTouchMode(true);
			holder.v[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyLogger.log(Log.WARN, "Focus change ["+pos+"]");
				}
			});
			
		}

		/**
		 * Fills one row from data.sn_infos at pos and rebinds all its listeners every time, so the
		 * listeners always capture the current pos and data. Any exception is caught at the end
		 * and logged, leaving the row as drawn so far instead of breaking the list.
		 */
		@Override
		public void myView_setting(final ViewHolder holder, final int pos) {
			if("4".equals(data.callType)) {
				if(pos > 0) {
					return;
				}
			}
			try {
				// Views can be asked for beyond the data after the list shrinks; such positions
				// are left alone.
				if(pos >= this.getCount()) return;
				
				ImageView btnCall,
				btnNext, btnQueue, btnReportIn, btnOverNumber, btnPrecallCancel;
				FrameLayout currNum;
				btnCall = (ImageView) holder.v[2];
				btnNext = (ImageView) holder.v[1];
				currNum = (FrameLayout) holder.v[3];
				btnQueue = (ImageView) holder.v[18];
				// btnReportIn and btnPrecallCancel are null when their slots were not built. They
				// are used only after the checks further down.
				btnReportIn = (ImageView) holder.v[31];
				btnOverNumber = (ImageView) holder.v[21];
				btnPrecallCancel = (ImageView) holder.v[32];
				TextView tvWaitNumber = (TextView) holder.v[25]; 
				TextView tvWaitTime = (TextView) holder.v[26]; 
				LinearLayout llNextInfo = (LinearLayout)holder.v[33];
				// A null entry leaves the row with whatever it showed before.
				if(this.data.sn_infos.get(pos) == null) return;
				
				if(this.data.sn_infos.get(pos).curr_num != null) {
					// For the focused row, a visible keyboard means the box shows the typed
					// digits. A hidden keyboard with nothing typed shows the saved number. For
					// call type "4" the keyboard is always visible.
					if(this.focusPosition == pos) {		// if on cursor, keyboard only set focus thing
						if(keyboardLayout != null) {
							if(keyboardLayout.getVisibility() == View.VISIBLE) {
								setInputChar();
							}else {
								if(inputField.size() == 0) {
									setCurrNumberChars(this.data.sn_infos.get(pos).curr_num.number, this.data.sn_infos.get(pos).curr_num.phone, 
										(LinearLayout)holder.v[4], (FrameLayout)holder.v[5]);
								}
							}
						}
					}else {
						// Typed digits belong to the focused row; this row shows its own number.
						if(inputField != null && inputField.size() > 0) {
							// setInputChar draws into the focused row's frame, not this row's.
							// This keeps typed digits on screen while other rows refresh.
							setInputChar();
						}
						setCurrNumberChars(this.data.sn_infos.get(pos).curr_num.number, this.data.sn_infos.get(pos).curr_num.phone, 
								(LinearLayout)holder.v[4], (FrameLayout)holder.v[5]);
					}
				
				}

				// Shows the first two pending numbers. Missing entries get empty strings, which
				// clear their boxes; a missing list clears both boxes.
				if(this.data.sn_infos.get(pos).pre_nums != null) {
					if(this.data.sn_infos.get(pos).pre_nums.size() > 0) {
						setPreNumChars(this.data.sn_infos.get(pos).pre_nums.get(0).number, this.data.sn_infos.get(pos).pre_nums.get(0).phone, (LinearLayout)holder.v[8]);
					}else {
						setPreNumChars("","", (LinearLayout)holder.v[8]);
					}
					if(this.data.sn_infos.get(pos).pre_nums.size() > 1) {
						setPreNumChars(this.data.sn_infos.get(pos).pre_nums.get(1).number, this.data.sn_infos.get(pos).pre_nums.get(1).phone, (LinearLayout)holder.v[12]);
					}else {
						setPreNumChars("","", (LinearLayout)holder.v[12]);
					}
				}else {
					setPreNumChars(null, null, (LinearLayout)holder.v[8]);
					setPreNumChars(null, null, (LinearLayout)holder.v[12]);
				}
				
				// set wait amount and wait time
				if(this.data.sn_infos.get(pos).wait_number != null) {
					tvWaitNumber.setText(this.data.sn_infos.get(pos).wait_number);
				}else {
					tvWaitNumber.setText("0");
				}
				if(this.data.sn_infos.get(pos).wait_time != null) {
					tvWaitTime.setText(this.data.sn_infos.get(pos).wait_time);
				}else {
					tvWaitTime.setText("0");
				}
				
				//---set guest
				MyLogger.log(Log.WARN, "guest: "+this.data.sn_infos.get(pos).guest);
				// Outside call type "4", a non-empty guest text gets an arrow image to its right,
				// sized by the screen scale.
				if(!"4".equals(data.callType)) {
					if(this.data.sn_infos.get(pos).guest != null && this.data.sn_infos.get(pos).guest.length() > 0) {
						/*
						 * 箭头大小按缩放比例设置
						 */

						this.dArrow.setBounds(0, 0, (int)(this.dArrow.getMinimumWidth()*ui.scaleW) , (int)(this.dArrow.getMinimumHeight() *ui.scaleH));
			
						((TextView)holder.v[16]).setCompoundDrawables(null, null, this.dArrow, null);
						((TextView)holder.v[16]).setCompoundDrawablePadding((int)(25 * ui.scaleW));
					}
				}

				MyLogger.log(Log.WARN, "callType: "+ data.callType);
				
				// Title text: types "1" and "3" show the guest text. Type "2" shows the desk
				// number with the counter label, with the number first in Chinese locales. Other
				// types keep the text they had.
				if("1".equals(data.callType)) {
					((TextView)holder.v[16]).setText(this.data.sn_infos.get(pos).guest);					
				}else if("2".equals(data.callType)) {
					if(Locale.getDefault().toString().startsWith("zh")) {
						((TextView)holder.v[16]).setText(my.deskNum + getString(R.string.counter));					
					}else {
						((TextView)holder.v[16]).setText(""+getString(R.string.counter) + " " + my.deskNum.toString());
					}
				}else if("3".equals(data.callType)) {
					((TextView)holder.v[16]).setText(this.data.sn_infos.get(pos).guest);					
				}
				
				//---set listener
				btnQueue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Takes the click lock for one second and opens the queue list for this
						// entry's sn. The log lines only report missing data.
						if(!checkAndLockClick()) {
							hdlButtonClick.postDelayed(runUnlockClick, 1000);
							if(data == null) MyLogger.log(Log.WARN, "data=null");
							if(data.sn_infos == null) MyLogger.log(Log.WARN, "data.sn_infos=null");
							MyLogger.log(Log.WARN, "data.sn_infos" + data.sn_infos.size() + ", pos="+pos);
							performQueryQueue(data.id, data.sn_infos.get(pos).sn);
						}
					}
				});
				// Type 4 rows have no report-in button.
				if("1".equals(data.barcode) && holder.v[30] != null) {
					holder.v[30].setVisibility(View.VISIBLE);
					// Asks for a report-in number of up to four digits. A non-empty entry starts
					// the two-step search-and-report request for this entry's sn.
					btnReportIn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AlertDialog.Builder b = new AlertDialog.Builder(context);
							b.setCancelable(false);
							b.setTitle(getString(R.string.input_report_in_number));
							BitmapFactory.Options opts = ui.getImageWH(R.drawable.input_right_android, false);
							FrameLayout f = ui.createFrameLayout((FrameLayout) null, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
							final EditText input = ui.createEditText(f, 0, "", 0, "", 40, opts.outWidth, opts.outHeight, Gravity.CENTER, 0, 0, 0, 0, 15, 15, false, InputType.TYPE_CLASS_NUMBER, null);
							input.setInputType(InputType.TYPE_CLASS_NUMBER);
							input.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(4)
							});
							b.setView(f);
							b.setPositiveButton(getString(R.string.report_in), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(input.getText().length() > 0) {
										performReportInNumber(data.sn_infos.get(pos).sn, input.getText().toString());
									}
								}
							});
							b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

							final AlertDialog alg = b.create();
							alg.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dialog) {
									InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
									input.requestFocus();
								}
							});
							input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								    if (actionId == EditorInfo.IME_ACTION_GO) {
								    	alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
								    }
								    return false;
								}
							});

							showDialog(activity, alg);
						}
					});
				}else {
					if(holder.v[30] != null) {
						holder.v[30].setVisibility(View.GONE);
					}
				}
				
				// The over-number button shows only when over_number is "1", and the same flag
				// applies to every row.
				if("1".equals(data.over_number)) {
					holder.v[20].setVisibility(View.VISIBLE);
					btnOverNumber.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Clears focus and, except for call type "4", hides the keyboard
							// before the dialog opens, so a half-typed number cannot mix with the
							// recall.
							allowUpdateUI = false;
							focusPosition = -1;
							keyboardFocusOnCurrNum = false;
							if(!"4".equals(data.callType)) {
								hideOrShowKeyboard(false);
							}
							adapter.notifyDataSetChanged();
					
							AlertDialog.Builder b = new AlertDialog.Builder(context);
							b.setCancelable(false);
							b.setTitle(getString(R.string.input_over_number));
							BitmapFactory.Options opts = ui.getImageWH(R.drawable.input_right_android, false);
							FrameLayout f = ui.createFrameLayout((FrameLayout) null, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
							final EditText input = ui.createEditText(f, 0, "", 0, "", 40, opts.outWidth, opts.outHeight, Gravity.CENTER, 0, 0, 0, 0, 15, 15, false, InputType.TYPE_CLASS_NUMBER, null);
							input.setInputType(InputType.TYPE_CLASS_NUMBER);
							input.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(4)
							});
							b.setView(f);
							b.setPositiveButton(getString(R.string.recall), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(input.getText().length() > 0) {
										// Recall needs the session id, this entry's sn and the
										// typed number; performQueryOverNumber skips the request
										// if any of them is empty.
										performQueryOverNumber(data.id, data.sn_infos.get(pos).sn, input.getText().toString());
									}
								}
							});
							b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

							final AlertDialog alg = b.create();
							alg.setOnShowListener(new DialogInterface.OnShowListener() {
								@Override
								public void onShow(DialogInterface dialog) {
									InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
									input.requestFocus();
								}
							});
							input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								    if (actionId == EditorInfo.IME_ACTION_GO) {
								    	alg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
								    }
								    return false;
								}
							});

							showDialog(activity, alg);
						}
					});
				}else {
					holder.v[20].setVisibility(View.GONE);
				}
				
				// Type 4 rows have no pre-call cancel button.
				if(btnPrecallCancel != null && my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					ui.setViewBackground(btnPrecallCancel, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));
					btnPrecallCancel.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action) {
								case MotionEvent.ACTION_DOWN: {
									ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn2));
									break;
								}
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL: {
									ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.precalled_cancel_btn1));
									break;
								}
							}
							return false;
						}
					});
					btnPrecallCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!checkAndLockClick()) {
								hdlButtonClick.postDelayed(runUnlockClick, 1000);
								if(data != null && data.sn_infos != null && data.sn_infos.size() > 0) {
									allowUpdateUI = false;		// 不允许更新UI
									// Fills the cancel URL with host, port, session id, desk
									// number and this entry's sn, in that order.
									String preCancelUri = String.format(my.apiPreorderCancelUriFormat, my.loginIP, my.loginPort, data.id, my.deskNum, data.sn_infos.get(pos).sn);
									focusPosition = -1;
									keyboardFocusOnCurrNum = false;
									hideOrShowKeyboard(false);
									new loadPreorderCancelApi(context, preCancelUri, true);
								}
							}
						}
					});
				}
				
				// call btn
				if(focusPosition == -1 || (focusPosition != -1 && focusPosition == pos) || !keyboardFocusOnCurrNum) {
					if("4".equals(data.callType)) {
						ui.setViewBackground(btnCall, ui.readBitmapDrawableForWR( R.drawable.multi_call_btn1));
					}else {
						ui.setViewBackground(btnCall, ui.readBitmapDrawableForWR( R.drawable.call_btn1));
					}
					// Returning false lets the click listener still receive the press after the
					// image swap.
					btnCall.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action) {
								case MotionEvent.ACTION_DOWN: {
									if("4".equals(data.callType)) {
										ui.setViewBackground(v,  ui.readBitmapDrawableForWR(R.drawable.multi_call_btn2));
									}else {
										ui.setViewBackground(v,  ui.readBitmapDrawableForWR(R.drawable.call_btn2));
									}
									break;
								}
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL: {
									if("4".equals(data.callType)) {
										ui.setViewBackground(v,  ui.readBitmapDrawableForWR(R.drawable.multi_call_btn1));
									}else {
										ui.setViewBackground(v,  ui.readBitmapDrawableForWR(R.drawable.call_btn1));
									}
									break;
								}
							}
							return false;
						}
					});
					btnCall.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!checkAndLockClick()) {
								hdlButtonClick.postDelayed(runUnlockClick, 1000);
								if(data != null && data.sn_infos != null && data.sn_infos.size() > 0) {
									allowUpdateUI = false;		// 不允许更新UI
									int number;
									// Typed digits override the current number only for the
									// focused row. A missing or non-numeric current number makes the
									// parse throw, and the catch then skips the call.
									if(focusPosition == pos && inputField.size() > 0) {
										StringBuilder sbField = new StringBuilder(inputField.size());
										for(Character c : inputField) {
											sbField.append(c);
										}
										// Typed digits number at most four, so the parse always
										// fits in an int.
										number = Integer.parseInt(sbField.toString());
									}else {
										try {
											number = Integer.parseInt(data.sn_infos.get(pos).curr_num.number);
										} catch (NullPointerException | NumberFormatException e) {
											return;
										}
									}
									String callUri = "";
									
									// Call types "2" and "3" with a desk number use the desk URL.
									// Every other case, including an empty desk number, uses the
									// plain call URL.
									if("2".equals(data.callType) && !"".equals(my.deskNum)) {
										callUri = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, number,  my.deskNum);
									}else if("3".equals(data.callType) && !"".equals(my.deskNum)) {
										callUri = String.format(my.apiCallWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, number,  my.deskNum);
									}else {
										callUri = String.format(my.apiCallUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, number);
									}
									// Focus is dropped before the request. Call type "4" resets
									// the count to 1 and clears the typed digits; the other types
									// hide the keyboard.
									focusPosition = -1;
									keyboardFocusOnCurrNum = false;
									if("4".equals(data.callType)) {
										if(tvCallType4InputField != null) {
											setMultiNumInputFiled(1);
										}
										if(inputField != null && inputField.size() > 0) {
											inputField.clear();
										}
									}else {
										hideOrShowKeyboard(false);
									}
									
									new loadCallApi(context, callUri, true);
								}
							}
						}
					});
				}else {
					if(focusPosition != -1 && keyboardLayout != null && keyboardFocusOnCurrNum) {
						if("4".equals(data.callType)) {
							ui.setViewBackground(btnCall, ui.readBitmapDrawableForWR( R.drawable.multi_call_btn3));
						}else {
							ui.setViewBackground(btnCall, ui.readBitmapDrawableForWR(R.drawable.call_btn3));
						}
						btnCall.setOnTouchListener(null);
						btnCall.setOnClickListener(null);
					}
				}
				
				
				// next btn
				if(focusPosition == -1 || !keyboardFocusOnCurrNum) {
					if("4".equals(data.callType)) {
						ui.setViewBackground(btnNext, ui.readBitmapDrawableForWR(  R.drawable.multi_next_btn1));
					}else {
						ui.setViewBackground(btnNext, ui.readBitmapDrawableForWR(R.drawable.next_btn1));
					}
					btnNext.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action) {
								case MotionEvent.ACTION_DOWN: {
									if("4".equals(data.callType)) {
										ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn2));
									}else {
										ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.next_btn2));
									}
									break;
								}
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL: {
									if("4".equals(data.callType)) {
										ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn1));
									}else {
										ui.setViewBackground(v, ui.readBitmapDrawableForWR(R.drawable.next_btn1));
									}
									break;
								}
							}
							return false;
						}
					});
					btnNext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!checkAndLockClick()) {
								hdlButtonClick.postDelayed(runUnlockClick, 1000);
								if(data != null && data.sn_infos != null && data.sn_infos.size() > 0) {
									allowUpdateUI = false;		// 不允许更新UI
									String nextUri = "";
									if("2".equals(data.callType) && !"".equals(my.deskNum)) {
										nextUri = String.format(my.apiNextWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, my.deskNum);
									}else if("3".equals(data.callType) && !"".equals(my.deskNum)) {
										nextUri = String.format(my.apiNextWithDeskNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn, my.deskNum);
									}else if("4".equals(data.callType)) {		//多数字输入call type 4
										nextUri = String.format(my.apiNextMultiNumUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn,tvCallType4InputField.getText().toString());
									}else {
										nextUri = String.format(my.apiNextUriFormat, my.loginIP, my.loginPort, data.id, data.sn_infos.get(pos).sn);
									}
									// Clears focus and typed input the same way the call button
									// does, before the request starts.
									focusPosition = -1;
									keyboardFocusOnCurrNum = false;
									if("4".equals(data.callType)) {
										if(tvCallType4InputField != null) {
											setMultiNumInputFiled(1);
										}
										if(inputField != null && inputField.size() > 0) {
											inputField.clear();
										}
									}else {
										hideOrShowKeyboard(false);
									}
									new loadNextApi(context, nextUri, true);

								}
							}
						}
					});
				}else {
					if(focusPosition != -1 && keyboardLayout != null && keyboardFocusOnCurrNum) {
						if("4".equals(data.callType)) {
							ui.setViewBackground(btnNext, ui.readBitmapDrawableForWR(R.drawable.multi_next_btn3));
						}else {
							ui.setViewBackground(btnNext, ui.readBitmapDrawableForWR(R.drawable.next_btn3));
						}
						btnNext.setOnTouchListener(null);
						btnNext.setOnClickListener(null);
					}
				}
				
				// Tapping a current-number box moves keyboard focus to it unless this row already
				// has it. For call type "4" it resets the count to 1 and disables the count field;
				// for the others it slides the keyboard in. Saving the row's frames lets the keys
				// and animations draw into this row.
				currNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!keyboardFocusOnCurrNum || focusPosition == -1 || (focusPosition != -1 && pos != focusPosition && keyboardFocusOnCurrNum)) {
							allowUpdateUI = false;	//click, so that do not fling move
							keyboardFocusOnCurrNum = true;
							if("4".equals(data.callType)) {
								setMultiNumInputFiled(1);
								tvCallType4InputField.setEnabled(false);	// can't click the input field
							}else {
								hideOrShowKeyboard(true);
							}
							
							focusNumberFrame = (LinearLayout)holder.v[4];
							focusPrecallFrame = (FrameLayout)holder.v[5];
							focusPosition = pos;
							MyLogger.log("666focusPosition="+focusPosition);
							
							//---set number or input number to current list box
							notifyDataSetChanged();
						}
					}
				});
				
				MyLogger.log(android.util.Log.INFO, "have next info ? "+((this.data.sn_infos.get(pos).next_info != null) ? true : false));
				// The next-info strip is rebuilt from next_info on every fill, and emptied when
				// there is none.
				if(this.data.sn_infos.get(pos).next_info != null) {
					MyLogger.log(android.util.Log.INFO, "have next info");
					llNextInfo.removeAllViews();
					ui.createTextView(llNextInfo, 0, this.data.sn_infos.get(pos).next_info, 25, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE,
							Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, 0, 0);
				}else {
					llNextInfo.removeAllViews();
				}
			}catch (Exception e) {
				MyLogger.log(android.util.Log.ERROR, e.getMessage()+", "+e);
			}

		}

		/**
		 * Redraws the focused row's number box from inputField as large digit images, at most
		 * four. With no focused frame it does nothing; with no digits it leaves the box empty.
		 * Example: digits 4 and 2 give two cells, each 1.2 times the digit image width.
		 */
		public void setInputChar() {
			BitmapFactory.Options optsNum = ui.getImageWH(this.mainNumberImageId[0], false);
			ui.getImageWH(this.mainPhoneNumImageId[0], false);
			if(this.focusNumberFrame == null) return;
			if(this.focusNumberFrame.getChildCount() > 0) {
				this.focusNumberFrame.removeAllViews();
			}
			if(inputField != null && inputField.size() > 0) {
				for(int i=0;i<minimun_of(4, inputField.size());i++) {
					FrameLayout fNum = ui.createFrameLayout(this.focusNumberFrame, 0, (int)(optsNum.outWidth * 1.2), optsNum.outHeight, Gravity.CENTER, 0, 0, 0, 0);
					ui.createImageView(fNum, 0, mainNumberImageId[Integer.parseInt(inputField.get(i).toString())], 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				}
			}
		}
	
		/**
		 * Indexed by digit value, so '7' maps to main_number_7.
		 */
		private int[] mainNumberImageId = {
				R.drawable.main_number_0, R.drawable.main_number_1, R.drawable.main_number_2, R.drawable.main_number_3, R.drawable.main_number_4,
				R.drawable.main_number_5, R.drawable.main_number_6, R.drawable.main_number_7, R.drawable.main_number_8, R.drawable.main_number_9,
		};
		private int[] mainPhoneNumImageId = {
				R.drawable.main_phone_0, R.drawable.main_phone_1, R.drawable.main_phone_2, R.drawable.main_phone_3, R.drawable.main_phone_4,
				R.drawable.main_phone_5, R.drawable.main_phone_6, R.drawable.main_phone_7, R.drawable.main_phone_8, R.drawable.main_phone_9,
		};

		/**
		 * 设置input_field输入的数字
		 * @param iNum
		 */
		public void setMultiNumInputFiled(int iNum) {
			if("4".equals(data.callType)) {
				if(this.tvCallType4InputField != null) {
					if(this.focusPosition != -1) {
						return;
					}
					tvCallType4InputField.setText(String.valueOf(iNum));
				}
			}
			return;
		}
		
		/**
		 * Draws number as large digit images into fNumber, skipping non-digits. A null or empty
		 * number just clears the box. For phone: null, empty, "---" or "pre call" adds no phone,
		 * and only "pre call" shows the pre-call frame. Any other phone hides the frame and adds a
		 * 15-wide gap plus a phone badge of small digits. Example: "A012" with "55" draws 0, 1, 2,
		 * then a badge with 5 and 5.
		 */
		public void setCurrNumberChars(String number, String phone, LinearLayout fNumber, FrameLayout fPrecall) {
			int i;
			BitmapFactory.Options optsNum = ui.getImageWH(this.mainNumberImageId[0], false);
			BitmapFactory.Options optsPhone = ui.getImageWH(this.mainPhoneNumImageId[0], false);

			if(fNumber != null && fNumber.getChildCount() > 0) {
				fNumber.removeAllViews();
			}
			
			if(number != null && number.length() > 0 && fNumber != null) {
				if(fNumber.getChildCount() > 0) {
					fNumber.removeAllViews();
				}
				FrameLayout fNum;
				Character c;
				for(i=0;i<number.length();i++) {
					c = number.charAt(i);
					if(Character.isDigit(c)) {
						fNum = ui.createFrameLayout(fNumber, 0, (int)(optsNum.outWidth * 1.2), (int)(optsNum.outHeight), Gravity.CENTER, 0, 0, 0, 0);
						ui.createImageView(fNum, 0, mainNumberImageId[Integer.parseInt(String.valueOf(c))], 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
					}
				}
			}

			if(phone == null || phone.length() == 0 || phone.equals("---") || phone.equals("pre call")) {
				if(phone != null && phone.equals("pre call")) {
					fPrecall.setVisibility(View.VISIBLE);
				}else {
					fPrecall.setVisibility(View.GONE);
				}
				return;
			}

			if(fPrecall.getVisibility() != View.GONE) {
				fPrecall.setVisibility(View.GONE);
			}
			// The gap goes into fNumber, after the number cells and before the phone badge.
			ui.createFrameLayout(fNumber, 0, 15, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);

			FrameLayout fPhone;
			LinearLayout fPhoneNum;
			
			fPhone = ui.createFrameLayout(fNumber, R.drawable.main_phone, 0, 0, Gravity.CENTER, 0, 0, 0, 0);
			fPhoneNum = ui.createLinearLayout(fPhone, 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);
			
			FrameLayout fNum;
			Character c;
			for(i=0;i<phone.length();i++) {
				c = phone.charAt(i);
				if(Character.isDigit(c)) {
					fNum = ui.createFrameLayout(fPhoneNum, 0, (int)(optsPhone.outWidth * 1.2), (int)(optsNum.outHeight), Gravity.CENTER, 0, 0, 0, 0);
					ui.createImageView(fNum, 0, mainPhoneNumImageId[Integer.parseInt(String.valueOf(c))], 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				}
			}
		}
		private int[] subNumberImageId = {
				R.drawable.sub_number_0, R.drawable.sub_number_1, R.drawable.sub_number_2, R.drawable.sub_number_3, R.drawable.sub_number_4,
				R.drawable.sub_number_5, R.drawable.sub_number_6, R.drawable.sub_number_7, R.drawable.sub_number_8, R.drawable.sub_number_9, 
		};
		private int[] subPhoneNumImageId = {
				R.drawable.sub_phone_0, R.drawable.sub_phone_1, R.drawable.sub_phone_2, R.drawable.sub_phone_3, R.drawable.sub_phone_4,
				R.drawable.sub_phone_5, R.drawable.sub_phone_6, R.drawable.sub_phone_7, R.drawable.sub_phone_8, R.drawable.sub_phone_9, 
		};
		/**
		 * Same drawing as setCurrNumberChars but with the small image sets and a 10-wide gap.
		 * Pending boxes have no pre-call frame, so the special phone values just end the method.
		 */
		public void setPreNumChars(String number, String phone, LinearLayout ll) {
			int i;
			BitmapFactory.Options optsNum = ui.getImageWH(this.subNumberImageId[0], false);
			BitmapFactory.Options optsPhone = ui.getImageWH(this.subPhoneNumImageId[0], false);

			if(ll != null && ll.getChildCount() > 0) {
				ll.removeAllViews();
			}
			if(number != null && number.length() > 0 && ll != null) {
				if(ll.getChildCount() > 0) {
					ll.removeAllViews();
				}
				FrameLayout fNum;
				Character c;
				for(i=0;i<number.length();i++) {
					c = number.charAt(i);
					if(Character.isDigit(c)) {
						fNum = ui.createFrameLayout(ll, 0, (int)(optsNum.outWidth * 1.2), (int)(optsNum.outHeight), Gravity.CENTER, 0, 0, 0, 0);
						ui.createImageView(fNum, 0, subNumberImageId[Integer.parseInt(String.valueOf(c))], 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
					}
				}
			}
			if(phone == null || phone.length() == 0 || phone.equals("---") || phone.equals("pre call")) return;


			ui.createFrameLayout(ll, 0, 10, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 0);

			FrameLayout fPhone;
			LinearLayout fPhoneNum;
			
			fPhone = ui.createFrameLayout(ll, R.drawable.sub_phone, 0, 0, Gravity.CENTER, 0, 0, 0, 0);
			fPhoneNum = ui.createLinearLayout(fPhone, 0, false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0);

			FrameLayout fNum;
			Character c;
			for(i=0;i<phone.length();i++) {
				c = phone.charAt(i);
				if(Character.isDigit(c)) {
					fNum = ui.createFrameLayout(fPhoneNum, 0, (int)(optsPhone.outWidth * 1.2), (int)(optsNum.outHeight), Gravity.CENTER, 0, 0, 0, 0);
					ui.createImageView(fNum, 0, subPhoneNumImageId[Integer.parseInt(String.valueOf(c))], 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				}
			}
		}
	}
	/**
	 * Sends a call request. Polling is paused while it runs and resumes only after HTTP 200.
	 * callBack clears typed digits when the reply has number info; without it, a no-number dialog
	 * appears and its confirm clears the digits and redraws the list. A load error also clears the
	 * digits and redraws.
	 */
	public class loadCallApi extends LoadingCheck {
		public loadCallApi(Context c, String url, boolean visible) {
			super(c, url, visible);
			MyLogger.log("call uri: "+url);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		@Override
		public int callLoading() {
			my.proceedCall();
			my.callXml.parse(this.feedUrl, "", "", "queuing_call", false, context);
			// The reply is read from my.callXml, which callBack reads again.
			if(my.callXml.getHttpResult() == 200 && hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return my.callXml.getHttpResult();
		}
		@Override
		public void callBack() {
			if(my.callXml.number_info != null) {
				MyLogger.log("success callback: Number: "+my.callXml.number_info.number+", phone: "+my.callXml.number_info.phone);
				allowUpdateUI = true;

				// clear inputFiled
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
			}else {
				if(my.callXml.number_info != null && (my.callXml.number_info == null || my.callXml.number_info.number != null)) {
					allowUpdateUI = true;

					// clear inputFiled
					if(inputField != null && inputField.size() > 0) {
						inputField.clear();
					}
				}else {		// no number
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
					b.setMessage(getString(R.string.no_number));
					b.setCancelable(false);
					b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							allowUpdateUI = true;
							
							// clear inputFiled
							if(inputField != null && inputField.size() > 0) {
								inputField.clear();
							}
							adapter.notifyDataSetChanged();
						}	
					});
					showDialog(activity, b.create());
				}
			}
		}
		/**
		 * On error the list is redrawn so the row shows its saved number again.
		 */
		@Override
		public void callStatus(int status) {
			if(status == LOAD_ERR) {

				allowUpdateUI = true;
				// clear inputFiled
				if(inputField != null && inputField.size() > 0) {
					inputField.clear();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Sends the pre-call cancel request. The reply is only printed, and polling is posted again
	 * whatever the status, so the next poll refreshes the rows.
	 */
	public class loadPreorderCancelApi extends LoadingCheck {
		public loadPreorderCancelApi(Context c, String url, boolean visible) {
			super(c, url, visible);
			MyLogger.log("preorder cancel uri: "+url);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		@Override
		public int callLoading() {
			XmlParsing xp = new XmlParsing();
			xp.parse(feedUrl, "", "", false, context);
			if(xp.getHttpResult() == 200) {
				XmlData xd = xp.getXmlData();
				xd.printData();
			}
			if(hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return xp.getHttpResult();
		}
		@Override
		public void callBack() {

		}
		@Override
		public void callStatus(int status) {
		}
	}
	/**
	 * Same flow as loadCallApi for the next request, reading my.nextXml; typed digits need no
	 * clearing because the next button never uses them.
	 */
	public class loadNextApi extends LoadingCheck {
		public loadNextApi(Context c, String url, boolean visible) {
			super(c, url, visible);
			MyLogger.log("call uri: "+url);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}

		@Override
		public int callLoading() {
			my.proceedNext();
			my.nextXml.parse(this.feedUrl, "", "", "queuing_call", false, context);
			if(my.nextXml.getHttpResult() == 200 && hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return my.nextXml.getHttpResult();
		}
		@Override
		public void callBack() {
			if(my.nextXml.number_info != null) {
				MyLogger.log("success callback: Number: "+my.nextXml.number_info.number+", phone: "+my.nextXml.number_info.phone);
				allowUpdateUI = true;
			}else {		// no number
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				b.setMessage(getString(R.string.no_number));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
						adapter.notifyDataSetChanged();
					}	
				});
				showDialog(activity, b.create());
			}
		}
		@Override
		public void callStatus(int status) {
			if(status == LOAD_ERR) {
				allowUpdateUI = true;
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Two-step report-in. The search URL returns ret: "0" and "-1" end there with that value, and
	 * "1" carries a key used to build the report URL, whose own ret is kept. callBack turns
	 * xml_ret -1, 0, 1, 2 or 3 into a message dialog.
	 */
	class loadReportInNumber extends LoadingCheck {
		XmlParsing search_xp = null;
		XmlData search_xd = null;
		
		XmlParsing report_xp = null;
		XmlData report_xd = null;
		String sn = null;
		String number = null;
		/**
		 * Stays -1 when the search fails or has no ret child, and callBack then shows the
		 * no-number message.
		 */
		int xml_ret = -1;
		
		public loadReportInNumber(Context c, String url, String sn, String number, boolean visible) {
			super(c, url, visible);
			this.sn = sn;
			this.number = number;
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: "+this.feedUrl);
			search_xp = new XmlParsing();
			search_xp.parse(feedUrl, "", "", false, context);
			if(search_xp.getHttpResult() == 200) {
				loading_result = search_xp.getHttpResult();
				search_xd = search_xp.getXmlData();
				search_xd.printData();
				if(search_xd.nodeRoot.haveNodeChildNamed("ret")) {
					String ret = search_xd.nodeRoot.getAttrValueOfNodeByTag("ret", "value");
					if("0".equals(ret)) {
						loading_result = search_xp.getHttpResult();
						xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
					}else if("1".equals(ret)) {
						// The report URL takes the login ID, the key from the search reply, sn,
						// desk number and the typed number, formatted with Locale.US.
						String url = String.format(Locale.US, my.reportInNumberReportUriFormat, my.loginIP, my.loginPort, my.loginID, search_xd.nodeRoot.getNodeChildByTag("key").getAttributeValue("value"), sn, my.deskNum, number);
						MyLogger.log("report url: "+url);
						report_xp = new XmlParsing();
						report_xp.parse(url, "", "", false, context);
						// From here on, the returned status is the report request's status, not
						// the search's.
						loading_result = report_xp.getHttpResult();
						if(report_xp.getHttpResult() == 200) {
							report_xd = report_xp.getXmlData();
							xml_ret = Integer.parseInt(report_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
							report_xd.printData();
						}
					}else if("-1".equals(ret)) {
						loading_result = search_xp.getHttpResult();
						xml_ret = Integer.parseInt(search_xd.nodeRoot.getNodeChildByTag("ret").getAttributeValue("value"));
					}
				}

			}else {
				loading_result = search_xp.getHttpResult();
			}
			if(hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return loading_result;
		}

		/**
		 * Each message's confirm button only sets allowUpdateUI back to true.
		 */
		@Override
		public void callBack() {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			MyLogger.log("xml_ret: "+xml_ret);
			if(xml_ret == -1) {
				b.setMessage(getString(R.string.no_number));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}else if(xml_ret == 0) {
				b.setMessage(getString(R.string.reported_already));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}else if(xml_ret == 1) {
				b.setMessage(getString(R.string.report_fail));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}else if(xml_ret == 2) {
				b.setMessage(getString(R.string.is_over_number));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}else if(xml_ret == 3) {
				b.setMessage(getString(R.string.report_success));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}
			
			showDialog(activity, b.create());
		}
		@Override
		public void callStatus(int status) {
			if(status == LOAD_ERR) {
				allowUpdateUI = true;
			}
		}
	}
	/**
	 * Sends the over-number recall. callBack shows success when the reply's status is "1", and the
	 * no-number message for anything else, including a missing status.
	 */
	class loadQueryOverNumber extends LoadingCheck {
		public loadQueryOverNumber(Context c, String url, boolean visible) {
			super(c, url, visible);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: "+this.feedUrl);
			my.proceedQueryOverNumber();
			my.query_overNum_xml.parse(feedUrl, "", "", "queuing_call", false, context);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return my.query_overNum_xml.getHttpResult();
		}
		@Override
		public void callBack() {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			if(my.query_overNum_xml.status != null && my.query_overNum_xml.status.equals("1")) {
				b.setMessage(getString(R.string.sucess));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}else {
				b.setMessage(getString(R.string.no_number));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						allowUpdateUI = true;
					}	
				});
			}
			showDialog(activity, b.create());
		}
		@Override
		public void callStatus(int status) {
			if(status == LOAD_ERR) {
				allowUpdateUI = true;
			}
		}
	}
	
	/**
	 * Queries the queue for the session, or for one entry when sn is set, then callBack switches
	 * to QueueListActivity.
	 */
	class loadQueryQueue extends LoadingCheck {

		public loadQueryQueue(Context c, String url, boolean visible) {
			super(c, url, visible);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: "+this.feedUrl);
			my.proceedQueryQueue();
			my.queryQueueXml.parse(feedUrl, "", "", "queuing_call", false, context);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return my.queryQueueXml.getHttpResult();
		}

		@Override
		public void callBack() {
			ui.changeUi(activity, context, QueueListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_NEXT);
		}
		@Override
		public void callStatus(int status) {
		}
	}
	
	/**
	 * Returns the smaller of a and b; setInputChar uses it to cap the drawn digits at four.
	 */
	public int minimun_of(int a, int b) {
		int imin;
		if(a > b) {
			imin = b;
		}
		else {
			imin = a;
		}
		return imin;
	}
	
	private Handler hdlWaitAmount = null;		// 獲取等待時間
	/**
	 * Delay before the next poll. It is reset to 3000 ms after each success and grows by 1000 ms
	 * after each failure until it reaches 60000 ms.
	 */
	private int durationFetchWaitAmount = 3000;
	/**
	 * Starts one poll only when the adapter exists. Before the first list build it does nothing
	 * and posts nothing, so polling waits for loadSessionData to post it again.
	 */
	private Runnable getWaitAmount = new Runnable() {
		@Override
		public void run() {
			if(adapter != null) {		// 开始刷新机器等待人数和等待时间
				new load_wait_number(context, getRefreshUrl());
			}
		}
	};
	/**
	 * Polling request. It fetches the session feed, then for each sn_info fetches next-information
	 * and attaches any comment as a next_info child, so callBack parses it with the rest. Success
	 * schedules the next poll in 3 s; failure schedules it later each time.
	 */
	private class load_wait_number extends LoadingCheck {
		XmlParsing xp = null;
		XmlData xd = null;
		/**
		 * One 10 s budget shared by every wait in callLoading.
		 */
		int timeout = 10000;		// 10s
		public load_wait_number(Context c, String url) {
			super(c, url, true, false, true);
			xp = new XmlParsing();
		}
		@Override
		public int callLoading() {
			// A null or empty URL returns 400 without any request.
			if(xp != null && this.feedUrl != null && (feedUrl == null || feedUrl.length() != 0)) {
				xp.parse(feedUrl, "", "", false, context);
					
				// Checks every 100 ms, spending from the shared budget. A slow feed reply leaves
				// less time for the per-entry requests that follow.
				while(timeout > 0 && !xp.isDone()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						MyLogger.printStackTrace(e);
					}
					if(timeout > 0) {
						timeout -= 100;
					}else {
						loading_result = 408;
					}
				}
				
				if(xp.getHttpResult() == 200) {
					xd = xp.getXmlData();
					XmlData.DataNodes nodes = xd.nodeRoot.getNodeChildrenByTag("sn_info");
					if(nodes != null && nodes.size() > 0) {
						for(XmlData.DataNode node : nodes) {
							// Each entry's request uses the session id from the feed, the entry's
							// sn and the desk number.
							String url = String.format(my.apiGetNextInformationUriFormat, my.loginIP, my.loginPort, xd.nodeRoot.getDataOfNodeByTag("id"), node.getDataOfNodeByTag("sn"), my.deskNum);
							XmlParsing nextxp = new XmlParsing();
							nextxp.parse(url, "", "", false, context);

							while(timeout > 0 && !nextxp.isDone()) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									MyLogger.printStackTrace(e);
								}
								if(timeout > 0) {
									timeout -= 100;
								}else {
									loading_result = 408;
									break;
								}
							}
							if(nextxp.getHttpResult() == 200) {
								XmlData nextxd = nextxp.getXmlData();
								if(nextxd.nodeRoot.haveNodeChildNamed("comment")) {
									// The new node is appended to the sn_info node, so the loop in
									// callBack reads it as next_info.
									XmlData.DataNode nodex = nextxd.new DataNode(node.parentNode, "next_info");
									nodex.data = nextxd.nodeRoot.getDataOfNodeByTag("comment");
									node.appendChildNode(nodex);
								}
							}
						}
					}
				}
				
				return xp.getHttpResult();
			}
			return 400;		// bad request
		}

		/**
		 * Rebuilds a SessionData from the feed, copying only the tags present, and stores it as
		 * my.sessionData. Call type "3" gets the desk filter. The adapter then receives the result
		 * and redraws, and the next poll is scheduled.
		 */
		@Override
		public void callBack() {
			SessionData s_data = new SessionData();

			// check id tab exist
			if(xd.nodeRoot.haveNodeChildNamed("id")) {
				s_data.id = xd.nodeRoot.getDataOfNodeByTag("id");
			}
			
			// check name tab exist
			if(xd.nodeRoot.haveNodeChildNamed("name")) {
				s_data.name = xd.nodeRoot.getDataOfNodeByTag("name");
			}
			
			// check over_number tab exist
			if(xd.nodeRoot.haveNodeChildNamed("over_number")) {
				s_data.over_number = xd.nodeRoot.getDataOfNodeByTag("over_number");
			}
			
			// check calltype tab exist
			if(xd.nodeRoot.haveNodeChildNamed("calltype")) {
				s_data.callType = xd.nodeRoot.getDataOfNodeByTag("calltype");
			}
			
			// check barcode tab exist
			if(xd.nodeRoot.haveNodeChildNamed("barcode")) {
				s_data.barcode = xd.nodeRoot.getDataOfNodeByTag("barcode");
			}
			
			// check disable_app_restore_initial tab exist
			if(xd.nodeRoot.haveNodeChildNamed("disable_app_restore_initial")) {
				s_data.disable_app_restore_initial = xd.nodeRoot.getDataOfNodeByTag("disable_app_restore_initial");
			}
			
			// check sn_info tab exist
			if(xd.nodeRoot.haveNodeChildNamed("sn_info")) {
				XmlData.DataNodes sns = xd.nodeRoot.getNodeChildrenByTag("sn_info");
				if(sns!= null && sns.size() > 0) {
					// sn_infos is created only when at least one sn_info exists; with none it
					// stays as the new SessionData leaves it, and getCount checks for null.
					s_data.sn_infos = s_data.newSnInfos();

					for(XmlData.DataNode sn : sns) {
						SessionData.SN_INFO sinfo = s_data.newSnInfo();

						if(sn.haveNodeChildNamed("sn")) {
							sinfo.sn = sn.getDataOfNodeByTag("sn");
						}
						if(sn.haveNodeChildNamed("guest")) {
							sinfo.guest = sn.getDataOfNodeByTag("guest");
						}
						if(sn.haveNodeChildNamed("wait_number")) {
							sinfo.wait_number = sn.getDataOfNodeByTag("wait_number");
						}
						if(sn.haveNodeChildNamed("wait_time")) {
							sinfo.wait_time = sn.getDataOfNodeByTag("wait_time");
						}
						if(sn.haveNodeChildNamed("service_counter")) {
							sinfo.service_counter = sn.getDataOfNodeByTag("service_counter");
						}
						
						if(sn.haveNodeChildNamed("number_curr")) {
							sinfo.curr_num = s_data.newNumberInfo();

							// Dotted tag names reach the number and phone children of number_curr.
							if(sn.haveNodeChildNamed("number_curr.number")) {
								sinfo.curr_num.number = sn.getDataOfNodeByTag("number_curr.number");
							}
							if(sn.haveNodeChildNamed("number_curr.phone")) {
								sinfo.curr_num.phone = sn.getDataOfNodeByTag("number_curr.phone");
							}
						}
						
						if(sn.haveNodeChildNamed("number_pre")) {
							XmlData.DataNodes pre_nums = sn.getNodeChildrenByTag("number_pre");
							if(pre_nums!= null && pre_nums.size() > 0) {
								sinfo.pre_nums = s_data.newPreNums();
								for(XmlData.DataNode pre_num : pre_nums) {
									SessionData.NUMBER_INFO pre_number_info = s_data.newNumberInfo();
									if(pre_num.haveNodeChildNamed("number")) {
										pre_number_info.number = pre_num.getDataOfNodeByTag("number");
									}
									if(pre_num.haveNodeChildNamed("phone")) {
										pre_number_info.phone = pre_num.getDataOfNodeByTag("phone");
									}
									
									if(pre_number_info != null) {
										sinfo.pre_nums.add(pre_number_info.clone());
									}
								}
							}
						}
						if(sn.haveNodeChildNamed("next_info")) {
							sinfo.next_info = sn.getDataOfNodeByTag("next_info");
						}
						s_data.sn_infos.add(sinfo.clone());
					}
				}
			}
			// The full, unfiltered session is stored; only the adapter gets the filtered copy.
			my.sessionData = s_data;
			SessionData nSData = s_data;
			if(s_data.callType != null && s_data.callType.equals("3")) {
				nSData = filter(s_data);
			}
			
			adapter.setData(nSData);

			adapter.notifyDataSetChanged();
			
			// 重新刷新机器等待人数
			durationFetchWaitAmount = 3000;
			if(hdlWaitAmount != null) {
				MyLogger.log("post getWaitAmount after 3 sec");
				hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
		}

		@Override
		public void callStatus(int status) {
			// Example of the backoff: starting from 3000, three failures in a row give delays of
			// 4, 5 and 6 seconds.
			if(status == LOAD_ERR || status == NETWORK_ERR) {		// time out
				MyLogger.log(android.util.Log.WARN, "Retrieve wait number fail."+status);
				if(durationFetchWaitAmount < 60000) {
					durationFetchWaitAmount = durationFetchWaitAmount + 1000;		// delay plus 1s
				}
				if(hdlWaitAmount != null) {
					MyLogger.log(android.util.Log.WARN, "Retrieve wait number after "+(durationFetchWaitAmount/1000)+" sec");
					hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
				}
			}
			
		}
	}
	/**
	 * Logs in with the ID chosen in the spinner. It waits up to 10 s in 500 ms steps and keeps the
	 * reply on HTTP 200, then resumes polling. callBack rebuilds the whole list when login is "1".
	 * Any other value marks the entry invalid, shows a warning and puts the spinner back on the
	 * last good selection.
	 */
	private class loadSessionData extends LoadingCheck {
		String id = "";
		int position;
		XmlData xdResult;
		public loadSessionData(Context c, boolean visible, int position) {
			super(c, visible);
			this.position = position;
			// my.mIDs is looked up by position here and by login ID string in callBack.
			this.id = my.mIDs.get(position).login_id;
			if(SessionDataListActivity.this.hdlWaitAmount != null){
				MyLogger.log(android.util.Log.INFO, "stop get wait amount!");
				SessionDataListActivity.this.hdlWaitAmount.removeCallbacks(getWaitAmount);
			}				
		}

		@Override
		public int callLoading() {
			XmlParsing xp = new XmlParsing();
			int timeout = 10000, tick = 500;
			feedUrl = String.format(Locale.US, my.loginUriFormat, my.loginIP, my.loginPort, this.id);
			MyLogger.log("feedUrl: "+feedUrl);
			xp.parse(feedUrl, "", "", false, context);
			
			// Example: 10000 ms in 500 ms steps allows 20 checks.
			while(!xp.isDone() && timeout > 0) {
				try {
					Thread.sleep(tick);
					timeout -= tick;
				} catch (InterruptedException e) {
					MyLogger.printStackTrace(e);
				}
			}
			
			if(xp.getHttpResult() == 200) {
				xdResult = xp.getXmlData();
			}
			if(SessionDataListActivity.this.hdlWaitAmount != null){
				MyLogger.log(android.util.Log.INFO, "start get wait amount after 3 sec!");
				// Polling resumes with the current delay, whatever the login result.
				SessionDataListActivity.this.hdlWaitAmount.postDelayed(getWaitAmount, durationFetchWaitAmount);
			}
			return xp.getHttpResult();
		}

		@Override
		public void callBack() {
			if("1".equals(xdResult.nodeRoot.getDataOfNodeByTag("login"))) {		// url is ok and id is correct
				// A name that carries the invalid-ID marker gets its real id and name back from
				// the reply.
				if(my.mIDs.get(this.id).data_name.contains(getString(R.string.not_valid_id))) {		// 将无效id重新改为正常
					LoginIdMapData loginMapData = new LoginIdMapData(this.id, xdResult.nodeRoot.getDataOfNodeByTag("id"), xdResult.nodeRoot.getDataOfNodeByTag("name"));
					my.mIDs.set(this.id, loginMapData);
					adapterLoginIds.notifyDataSetChanged();
				}
				// Records this position as the last good one, which the failure path restores.
				adapterLoginIds.setSelectionPosition(position);		// 设置已选中的position
				my.setLoginID(this.id, my.getDesknumByID(this.id));
				my.xdLogin = xdResult;
				my.sessionData.parseFromXmlData(xdResult);
				sData = my.sessionData;
				if("3".equals(sData.callType)) {
					sData = filter(my.sessionData);
				}
				createDataListUI();
			}else {		// id is wrong
				// The marker is added only once; the entry keeps the login ID as its id and shows
				// it with the marker text.
				if(!my.mIDs.get(this.id).data_name.contains(getString(R.string.not_valid_id))) {
					LoginIdMapData loginMapData = new LoginIdMapData(this.id, this.id, this.id+getString(R.string.not_valid_id));
					my.mIDs.set(this.id, loginMapData);
					adapterLoginIds.notifyDataSetChanged();
				}
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				b.setMessage(getString(R.string.load_session_data_fail));
				b.setCancelable(false);
				b.setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returns the spinner to the last login that loaded.
						spIds.setSelection(adapterLoginIds.getSelectedPosition());
					}	
				});
				showDialog(activity, b.create());
			}
		}

		@Override
		public void callStatus(int status) {
		}
		
	}

	// 点击复位按钮调用
	private View.OnClickListener onClickRest = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Takes the click lock, then asks for confirmation; confirming resets the session by
			// its id.
			if(!checkAndLockClick()) {
				hdlButtonClick.postDelayed(runUnlockClick, 1000);
				//----confirm reset
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(getString(R.string.reset_confirm));
				b.setCancelable(false);
				b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performReset(my.sessionData.id);
					}
				});

				b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				showDialog(activity, b.create());
			}
		}
	};
	/**
	 * Click lock set by checkAndLockClick and cleared by runUnlockClick one second later.
	 */
	private boolean isAnyButtonClick = false;
	/**
	 * Created in myResume and nulled in myStop. The button handlers post the unlock through it.
	 */
	private Handler hdlButtonClick = null;
	
	private Runnable runUnlockClick = new Runnable() {
		@Override
		public void run() {
			if(isAnyButtonClick) {
				isAnyButtonClick = false;
			}
		}
	};
	/**
	 * 复位，再拿数据
	 */
	class loadRest extends LoadingCheck {
		public loadRest(Context c, String url, boolean visible) {
			super(c, url, visible);
			if(hdlWaitAmount != null) {
				hdlWaitAmount.removeCallbacks(getWaitAmount);
			}
		}
		/**
		 * Sends the reset request. On HTTP 200 with call type "5", it fetches the refresh feed,
		 * waiting up to 10 s, and reparses my.sessionData so callBack can push it into the simple
		 * call view. The returned status is the reset's.
		 */
		@Override
		public int callLoading() {
			MyLogger.log("feedUrl: "+this.feedUrl);
			my.proceedReset();
			my.resetXml.parse(feedUrl, "", "", "queuing_call", false, context);
			loading_result = my.resetXml.getHttpResult();
			if(my.resetXml.getHttpResult() == 200) {
				if("5".equals(my.sessionData.callType)) {	// refresh ui for call type 5
					int timeout = 10000;		// 10s
					MyLogger.log("get refresh feedUrl: "+getRefreshUrl());
					XmlParsing xp = new XmlParsing();
					xp.parse(getRefreshUrl(), "", "", false, context);
					
					while(timeout > 0 && !xp.isDone()) {
						try {
							Thread.sleep(500);
							timeout -= 500;
						} catch (InterruptedException e) {
							MyLogger.printStackTrace(e);
						}
					}
					// A refresh that times out leaves the earlier session data in place.
					if(xp.isDone() && xp.getHttpResult() == 200) {
						my.xdLogin = xp.getXmlData();
						my.sessionData.parseFromXmlData(my.xdLogin);
					}
				}
			}
			
			if(hdlWaitAmount != null) {
				hdlWaitAmount.post(getWaitAmount);
			}
			return loading_result;
		}

		/**
		 * Only call type "5" updates here. The other types wait for the next poll to redraw their
		 * rows.
		 */
		@Override
		public void callBack() {
			if("5".equals(my.sessionData.callType)){
				if("1".equals(my.sessionData.enable_hex_display)) {
					simplyCallHexNumberUI.setData(my.sessionData);
				}else {
					simplyCallNumberUI.setData(my.sessionData);
				}
			}
		}
		@Override
		public void callStatus(int status) {
		}
	}
	
	// 點擊右上方登出鈕調用
	private View.OnClickListener onClickLogout = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Takes the click lock, then asks for confirmation before logging out.
			if(!checkAndLockClick()) {
				hdlButtonClick.postDelayed(runUnlockClick, 1000);
				//----confirm logout
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(getString(R.string.logout_confirm));
				b.setCancelable(false);
				b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performLogout();
					}
				});

				b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				showDialog(activity, b.create());
			}
		}
	};
	/**
	 * Same confirm-then-logout as onClickLogout, but without the click lock.
	 */
	private View.OnClickListener onClickLogoutCallType5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//----confirm logout
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage(getString(R.string.logout_confirm));
			b.setCancelable(false);
			b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					performLogout();
				}
			});

			b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			showDialog(activity, b.create());
		}
	};
	/**
	 * Ends the session. It stops polling and drops the handler, clears session, login ID, desk
	 * number and the ID list, calls restorePref, drops the login reply and returns to the login
	 * screen. With the handler null, requests still running post no further polls.
	 */
	private void performLogout() {
		if(hdlWaitAmount != null) {
			hdlWaitAmount.removeCallbacks(getWaitAmount);		// 清空开始刷新等待人和等待时间的线程
			hdlWaitAmount = null;
		}
		
		my.sessionData.clear();
		my.loginID = "";
		my.deskNum = "";
		my.mLoginIDs = "";
		my.mIDs.clear();
		my.restorePref(context);
		my.xdLogin = null;
		ui.changeUi(activity, context, LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
	}

	private void performReset(String id) {
		new loadRest(context, String.format(Locale.US, my.apiResetUriFormat,my.loginIP, my.loginPort, 2, id), true);
	}
	/**
	 * Needs a session id. A non-empty sn queries that entry's queue; otherwise the whole session's
	 * queue is queried.
	 */
	private void performQueryQueue(String id, String sn) {
		if(id == null) return;
		if(sn != null && (sn == null || sn.length() != 0)) {
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueWithSnUriFormat, my.loginIP, my.loginPort, id, sn), true);
		}else {
			new loadQueryQueue(context, String.format(Locale.US, my.apiQueryQueueUriFormat, my.loginIP, my.loginPort, id), true);
		}
	}
	/**
	 * Sends nothing unless id, sn and number are all present and non-empty.
	 */
	private void performQueryOverNumber(String id, String sn, String number) {
		if(id == null) return;
		if(sn != null && sn.length() > 0 && number != null && number.length() > 0) {
			new loadQueryOverNumber(context, String.format(Locale.US, my.overNumberUriFormat, my.loginIP, my.loginPort, id, sn, number), true);
		}
	}
	/**
	 * Sends nothing unless sn and number are both non-empty; the search URL also carries the login
	 * ID.
	 */
	private void performReportInNumber(String sn, String number) {
		if(sn != null && sn.length() > 0 && number != null && number.length() > 0) {
			new loadReportInNumber(context, String.format(Locale.US, my.reportInNumberSearchUriFormat, my.loginIP, my.loginPort, my.loginID, sn, number), sn,number, true);
		}
	}
	/**
	 * Uses the desk-specific login URL when a desk number is set, and the plain login URL
	 * otherwise.
	 */
	private String getRefreshUrl() {
		String url = "";
		if(my.deskNum != null && my.deskNum.length() > 0) {
			url = String.format(Locale.US, my.loginUriWithDeskNumFormat, my.loginIP, my.loginPort, my.loginID, my.deskNum);
		}else {
			url = String.format(Locale.US, my.loginUriFormat, my.loginIP, my.loginPort, my.loginID);
		}
		return url;
	}
	
	/**
	 * simply call number ui for call type 5
	 */
	private View.OnClickListener onClickResetCallType5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same as onClickRest, except that confirming also clears the simple call view's input
			// before the reset.
			if(!checkAndLockClick()) {
				hdlButtonClick.postDelayed(runUnlockClick, 1000);
				//----confirm reset
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(getString(R.string.reset_confirm));
				b.setCancelable(false);
				b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						simplyCallNumberUI.resetInputField();
						performReset(my.sessionData.id);
					}
				});

				b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				showDialog(activity, b.create());
			}
		}
	};
	
	/**
	 * simply call hex number ui for call type 5
	 */
	private View.OnClickListener onClickLogoutCallType5Hex = new View.OnClickListener() {
		// Logout handler for the hex variant of call type "5"; like the normal type 5 handler it
		// takes no click lock.
		@Override
		public void onClick(View v) {
			//----confirm logout
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage(getString(R.string.logout_confirm));
			b.setCancelable(false);
			b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					performLogout();
				}
			});

			b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			showDialog(activity, b.create());
		}
	};
	
	private View.OnClickListener onClickResetCallType5Hex = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reset handler for the hex variant. Confirming clears the hex view's input before the
			// reset.
			if(!checkAndLockClick()) {
				hdlButtonClick.postDelayed(runUnlockClick, 1000);
				//----confirm reset
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(getString(R.string.reset_confirm));
				b.setCancelable(false);
				b.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						simplyCallHexNumberUI.resetInputField();
						performReset(my.sessionData.id);
					}
				});

				b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				showDialog(activity, b.create());
			}
		}
	};
}
