package com.velbetor.call;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;

public class PAD_SessionDataListActivity extends KeyEventActivity
{
	private list_adapter adapter;
	private boolean keyboardFocusOnCurrNum = false;

	public class list_adapter extends MyBaseAdapter
	{
		private SessionData data;
		private FrameLayout focusPrecallFrame;
		private LinearLayout focusNumberFrame;
		public int focusPosition = -1;
		private TextView tvCallType4InputField;
		BitmapFactory.Options optsCall;
		BitmapFactory.Options optsCurrNum;
		BitmapFactory.Options optsEntry;
		BitmapFactory.Options optsMultiNumInput;
		BitmapFactory.Options optsNext;
		BitmapFactory.Options optsPreNum;
		BitmapFactory.Options optsPrecalled;
		BitmapFactory.Options optsQueueButton;

		@Override
		public void myView_create(ViewHolder v, final int pos)
		{
			// Each row gets a fixed 40-slot view array. The slots are indexed by meaning rather
			// than by order of creation, and indices 0 through 33 are used below. Any code that
			// reads v.v must look up a slot by the same index and must allow for slots this method
			// leaves null.
			v.v = new View[40];

			// Call type "4" builds a completely different row layout. It uses the multi_*
			// drawables, a call-amount input field and a taller header. Every other call type,
			// including a null callType, falls through to the else branch.
			if ("4".equals(data.callType)){

				// In call type "4" only position 0 builds any views. For pos > 0 the method
				// returns early, so v.v stays an array of 40 nulls. Position 0 is also the only
				// row that gets the focus listener at the end.
				if (pos > 0){
					return;
					//multi call type 只能有一個 entry
				}

				// The entry frame takes its size from the decoded bounds in optsEntry. Those
				// options must already hold outWidth/outHeight when a row is created, or the frame
				// gets zero size.
				v.v[0] = ui.createFrameLayout(v.main, R.drawable.multi_list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP|Gravity.CENTER, 0, 0, 0, 0);
				// The info strip is placed directly under the entry frame by using
				// optsEntry.outHeight as its top margin. If the entry frame's height changes, this
				// margin has to change with it.
				v.v[33] = ui.createLinearLayout(v.main, 0, true, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT, 0, optsEntry.outHeight, 0, 0);
				v.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));

				// These click listeners have empty bodies, so tapping next or call here does
				// nothing on its own.
				v.v[1] = ui.createImageView((FrameLayout)v.v[0], 0, R.drawable.multi_next_btn1, R.drawable.multi_next_btn2, 0, 0, 1, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 36, 22, new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
					}});
				v.v[2] = ui.createImageView((FrameLayout)v.v[0], 0, R.drawable.multi_call_btn1, R.drawable.multi_call_btn2, 0, 0, 1, Gravity.BOTTOM|Gravity.LEFT, 36, 0, 0, 22, new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
					}});

				// The field row is sized to the input image height plus 20 above and 20 below. Its
				// top margin of 108 matches the height of the header frame in v.v[15], so the
				// field row starts right under the header.
				LinearLayout llInputField = ui.createLinearLayout((FrameLayout)v.v[0], 0, false, FrameLayout.LayoutParams.MATCH_PARENT, optsMultiNumInput.outHeight + 20 + 20, Gravity.TOP|Gravity.LEFT, 0, 108, 0, 0);

				ui.createTextView(llInputField, 0, getString(R.string.call_amount), 55, LinearLayout.LayoutParams.WRAP_CONTENT, optsMultiNumInput.outHeight, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER_VERTICAL|Gravity.LEFT, 35, 0, 0, 0);
				ui.createFrameLayout(llInputField, 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				// The input field is kept in an adapter field, not in the holder. It starts at
				// "1". If position 0 is rebuilt, the field is overwritten with the newest
				// instance.
				tvCallType4InputField = ui.createTextView(llInputField, R.drawable.multi_number_input, "1", 0, optsMultiNumInput.outWidth, optsMultiNumInput.outHeight, 0xff000000, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				// Tapping the input field clears every focus marker: the row position, the
				// current-number keyboard flag and both remembered frames. It then redraws the
				// list so that no row is shown as focused.
				tvCallType4InputField.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(android.view.View v){
						focusPosition = -1;
						PAD_SessionDataListActivity.this.keyboardFocusOnCurrNum = false;
						focusNumberFrame = null;
						focusPrecallFrame = null;
						adapter.notifyDataSetChanged();
					}
				});
				ui.createFrameLayout(llInputField, 0, 30, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				// Slot 24 sits inline in the input row in this layout. In the else branch the same
				// slot is positioned inside the entry frame instead.
				v.v[24] = ui.createFrameLayout(llInputField, 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);

				v.v[3] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM|Gravity.LEFT, 35, 0, 0, 180);
				v.v[4] = ui.createLinearLayout((FrameLayout)v.v[3], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				v.v[27] = ui.createLinearLayout((FrameLayout)v.v[24], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);

				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_amount), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 20, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				v.v[25] = ui.createTextView((LinearLayout)v.v[27], 0, "0", 55, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_amount_full_unit), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 30, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_time), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 20, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				v.v[26] = ui.createTextView((LinearLayout)v.v[27], 0, "0", 55, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);
				ui.createFrameLayout((LinearLayout)v.v[27], 0, 15, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView((LinearLayout)v.v[27], 0, getString(R.string.waiting_time_full_unit), 35, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0xffffffff, Gravity.BOTTOM, Gravity.CENTER, 0, 0, 0, 0);

				// The pre-called overlay starts hidden in call type "4". In this branch it has no
				// cancel-button variant and leaves v.v[32] null.
				v.v[5] = ui.createFrameLayout((FrameLayout)v.v[24], R.drawable.multi_precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER_VERTICAL|Gravity.LEFT, 0, 0, 0, 0);
				v.v[5].setVisibility(View.GONE);

				// The two sub-number boxes share the bottom-right corner with a 27px gap between
				// them. Slot 11 is offset by one box width plus 27 and 27, which puts it left of
				// slot 7. Slot 7 sits 27px from the right edge.
				v.v[11] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, optsPreNum.outWidth + 27 + 27, 180);
				v.v[12] = ui.createLinearLayout((FrameLayout)v.v[11], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				v.v[7] = ui.createFrameLayout((FrameLayout)v.v[0], R.drawable.multi_list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM|Gravity.RIGHT, 0, 0, 27, 180);
				v.v[8] = ui.createLinearLayout((FrameLayout)v.v[7], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// The header frame is 108 high. The input row's top margin depends on that value.
				v.v[15] = ui.createFrameLayout((FrameLayout)v.v[0], 0, FrameLayout.LayoutParams.MATCH_PARENT, 108, Gravity.TOP|Gravity.LEFT, 0, 0, 0, 0);
				v.v[16] = ui.createTextView((FrameLayout)v.v[15], 0, "", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffcccccc, Typeface.DEFAULT, Gravity.LEFT, 19, 30, 0, 0, 0);

				//for curr_queue
				v.v[17] = ui.createFrameLayout((FrameLayout)v.v[15], 0, optsQueueButton.outWidth, 108, Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, 0, 12, 0);
				v.v[18] = ui.createImageView((FrameLayout)v.v[17], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[19] = ui.createTextView((FrameLayout)v.v[17], 0, getString(R.string.current_queue), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);

				//for over_number
				v.v[21] = ui.createFrameLayout((FrameLayout)v.v[15], 0, optsQueueButton.outWidth, 108, Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0, 0, optsQueueButton.outWidth + 24, 0);
				v.v[22] = ui.createImageView((FrameLayout)v.v[21], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[23] = ui.createTextView((FrameLayout)v.v[21], 0, getString(R.string.over_number), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);

			}
			else {


				v.v[0] = ui.createFrameLayout(v.main, R.drawable.list_box_android, optsEntry.outWidth, optsEntry.outHeight, Gravity.TOP|Gravity.CENTER, 0, 0, 0, 0);
				v.v[33] = ui.createLinearLayout(v.main, 0, true, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT, 0, optsEntry.outHeight, 0, 0);
				v.v[33].setBackgroundColor(getResColor(R.color.colorNextInfo));

				v.v[1] = ui.createImageView((FrameLayout) v.v[0], 0, R.drawable.next_btn1, R.drawable.next_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0, new View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});

				v.v[2] = ui.createImageView((FrameLayout) v.v[0], 0, R.drawable.call_btn1, R.drawable.call_btn2, 0, 0, 1, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, optsNext.outWidth, 0, new View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});


				// The pre-called frame sits right of the current-number box. Its left margin is
				// the box width plus the box's own 16px margin plus a 10px gap. For example, with
				// a box width of 300 the left margin is 326.
				v.v[24] = ui.createFrameLayout((FrameLayout) v.v[0], 0, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.BOTTOM | Gravity.LEFT, optsCurrNum.outWidth + 16 + 10, 0, 0, 30);

				v.v[3] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_mainnumber_android, optsCurrNum.outWidth, optsCurrNum.outHeight, Gravity.BOTTOM | Gravity.LEFT, 16, 0, 0, 30);
				v.v[4] = ui.createLinearLayout((FrameLayout) v.v[3], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// The pre-called frame is split into two halves of optsPrecalled.outHeight / 2
				// each. Waiting amount goes in the top half (slot 27) and waiting time in the
				// bottom half (slot 28). With an odd height, integer division leaves one pixel
				// unused.
				v.v[27] = ui.createFrameLayout((FrameLayout) v.v[24], 0, FrameLayout.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				ui.createTextView((FrameLayout) v.v[27], 0, getString(R.string.waiting_amount), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.CENTER, Gravity.TOP | Gravity.LEFT, 20, 0, 0, 0);
				LinearLayout llLayout = ui.createLinearLayout((FrameLayout) v.v[27], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 0);
				v.v[25] = ui.createTextView(llLayout, 0, "0", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffFFFF, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				ui.createFrameLayout(llLayout, 0, 10, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView(llLayout, 0, getString(R.string.waiting_amount_unit), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);

				v.v[28] = ui.createFrameLayout((FrameLayout) v.v[24], 0, FrameLayout.LayoutParams.MATCH_PARENT, optsPrecalled.outHeight / 2, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 0);
				ui.createTextView((FrameLayout) v.v[28], 0, getString(R.string.waiting_time), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.CENTER, Gravity.TOP | Gravity.LEFT, 20, 0, 0, 0);

				LinearLayout wait_time_layout = ui.createLinearLayout((FrameLayout) v.v[28], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 0);
				v.v[26] = ui.createTextView(wait_time_layout, 0, "0", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffFFFF, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);
				ui.createFrameLayout(wait_time_layout, 0, 10, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				ui.createTextView(wait_time_layout, 0, getString(R.string.waiting_time_unit), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffffffff, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 0, 0);

				// The logged value is null when there is no login data. The log call itself does
				// not guard against nodeRoot being null.
				MyLogger.log(5, "cancel_pre_call: " + (my.xdLogin != null ? my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call") : null));

				// the precalled frame gets a cancel button when the login data allows cancelling a pre-call
				if (my.xdLogin != null && "1".equals(my.xdLogin.nodeRoot.getDataOfNodeByTag("cancel_pre_call"))) {
					v.v[5] = ui.createFrameLayout((FrameLayout) v.v[24], R.drawable.precalled_cancel, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
					v.v[32] = ui.createImageView((FrameLayout) v.v[5], 0, R.drawable.precalled_cancel_btn1, R.drawable.precalled_cancel_btn2, 0, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0, null);

				} else {
					v.v[5] = ui.createFrameLayout((FrameLayout) v.v[24], R.drawable.precalled, optsPrecalled.outWidth, optsPrecalled.outHeight, Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
				}

				// The sub-number boxes use fixed right margins of 494 and 892. Unlike the call
				// type "4" layout, these do not follow optsPreNum.outWidth.
				v.v[7] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 494, 30);
				v.v[8] = ui.createLinearLayout((FrameLayout) v.v[7], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				v.v[11] = ui.createFrameLayout((FrameLayout) v.v[0], R.drawable.list_box_subnumber_android, optsPreNum.outWidth, optsPreNum.outHeight, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 892, 30);
				v.v[12] = ui.createLinearLayout((FrameLayout) v.v[11], 0, false, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);

				// The header is vertically centred in the space left over after the call row and
				// the queue button row. For example, with an entry height of 400, a call height of
				// 200 and a button height of 70, the top margin is (400 - 200 - 70) / 2 = 65.
				v.v[15] = ui.createFrameLayout((FrameLayout) v.v[0], 0, FrameLayout.LayoutParams.MATCH_PARENT, 70, Gravity.TOP | Gravity.LEFT, 0, (optsEntry.outHeight - optsCall.outHeight - optsQueueButton.outHeight) / 2, 0, 0);
				v.v[16] = ui.createTextView((FrameLayout) v.v[15], 0, "", 50, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xffcccccc, Typeface.DEFAULT, Gravity.LEFT, 19, 30, 0, 0, 0);

				// row of buttons at the top right
				v.v[29] = ui.createLinearLayout((FrameLayout) v.v[0], 0, false, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, (optsEntry.outHeight - optsQueueButton.outHeight - optsCall.outHeight) / 2, 0, 0);

				// The web report button only appears when barcode is exactly "1". Otherwise slots
				// 30 and 31 stay null.
				if ("1".equals(data.barcode)) {
					v.v[30] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
					v.v[31] = ui.createImageView((FrameLayout) v.v[30], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
					ui.createTextView((FrameLayout) v.v[30], 0, getString(R.string.web_report_in), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0,0);
				}

				//for over_number
				v.v[21] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
				v.v[22] = ui.createImageView((FrameLayout) v.v[21], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[23] = ui.createTextView((FrameLayout) v.v[21], 0, getString(R.string.over_number), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

				//for curr_queue
				v.v[17] = ui.createFrameLayout((LinearLayout) v.v[29], 0, optsQueueButton.outWidth, 70, Gravity.RIGHT | Gravity.TOP, 0, 0, 12, 0);
				v.v[18] = ui.createImageView((FrameLayout) v.v[17], 0, R.drawable.list_btn1, R.drawable.list_btn2, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
				v.v[19] = ui.createTextView((FrameLayout) v.v[17], 0, getString(R.string.current_queue), 30, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

			}
			// In both layouts the listener only logs focus changes. It captures pos from this
			// call, so if the holder is reused for another position the logged position can be
			// stale.
			View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyLogger.log(5, "Focus change [" + pos + "]");
				}
			};
			// Setting focusable in touch mode as well lets the entry frame take focus from touch
			// as well as from keys. That matters for this key-event driven activity.
			v.v[0].setFocusable(true);
			v.v[0].setFocusableInTouchMode(true);

			v.v[0].setOnFocusChangeListener(ofcl);
		}

	}

}
