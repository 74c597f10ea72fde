/*
 * Shows the entries of my.queryQueueData as a scrolling table under a fixed three-column header,
 * and switches to PAD_LoginActivity without building anything when that data is null at creation.
 * The back control clears the data, sets the field to null and switches to
 * PAD_SessionDataListActivity. The inner adapter reads the same shared field on every call:
 * getCount reports zero when the data or its entries are null, myView_create builds a row's views
 * into the holder's array, and myView_setting fills them for one position. Header and row columns
 * use the same widths and offsets so they line up.
 */
package com.velbetor.call;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;

public class PAD_QueueListActivity extends KeyEventActivity {
	private final static boolean isDebug=true;
	
	private FrameLayout main;
	private BitmapFactory.Options optsTopMask;
	private list_adapter adapter;
	private ListView dataList;
	
	@Override
	void myCreateView() {
		main = ui.getFrameLayoutFromID(R.id.mainlayout, R.drawable.bg);
		// Returning here skips the header and the list, so nothing below runs without data.
		if (my.queryQueueData==null) {
			ui.changeUi(activity, context, PAD_LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
			return; 
		}
        //don't use screen height or screen width, just image size
        optsTopMask=ui.getImageWH(R.drawable.black_mask, false);
	    ui.createFrameLayout(main, R.drawable.black_mask, FrameLayout.LayoutParams.MATCH_PARENT,optsTopMask.outHeight,Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
	    
        ui.getImageWH(R.drawable.back_btn1, false);
        ui.createImageView(main, 0, R.drawable.back_btn1, R.drawable.back_btn2, 0, 0, 1, Gravity.TOP|Gravity.LEFT, 0, 0, 0, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard avoids calling clear on a null reference when the data was already
				// dropped.
				if (my.queryQueueData!=null) {
					my.queryQueueData.clear();
				}
				// Nulling the field after clearing makes getCount return 0 and sends a later
				// myCreateView to the login screen.
				my.queryQueueData=null;
				ui.changeUi(activity, context, PAD_SessionDataListActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
			}
		});
        
    	BitmapFactory.Options optsTopBar = ui.getImageWH(R.drawable.list_topbar, false);
        // The top offset argument is the mask's image height, and the bar's own height comes from
        // its image.
        FrameLayout topBar=ui.createFrameLayout(main, R.drawable.list_topbar, FrameLayout.LayoutParams.MATCH_PARENT,optsTopBar.outHeight,Gravity.TOP, 0, optsTopMask.outHeight, 0, 0);
        // Column layout shared with the rows: ticket time is 220 wide at the left, number is 202
        // wide starting at 224 (220 plus a 4-wide divider), phone is 210 wide at the right.
        FrameLayout layoutTicketTime=ui.createFrameLayout(topBar, 0, 220, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);
        FrameLayout layoutNumber=ui.createFrameLayout(topBar, 0, 202, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 224, 0, 0, 0);
        FrameLayout layoutPhone=ui.createFrameLayout(topBar, 0, 210, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT, 0, 0, 0, 0);

        ui.createTextView(layoutTicketTime, 0, getString(R.string.issued_time), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        ui.createTextView(layoutNumber, 0, getString(R.string.number), 35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        // The label size is 35 when the default locale string starts with "zh" (for example
        // "zh_TW") and 24 for any other locale.
        ui.createTextView(layoutPhone, 0, getString(R.string.last_phone), (Locale.getDefault().toString().startsWith("zh"))?35:24, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Color.WHITE, Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        
    	adapter=new list_adapter();
	    // The offset passed for the list is mask height plus top bar height, the same two image
	    // heights used above.
	    dataList=ui.createListView(main, null, null, 0, adapter, 
	    		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0, null, 
	    		2, -1, Gravity.TOP, 0, 
	    		optsTopMask.outHeight+optsTopBar.outHeight, 0, 0, null, null);
	}

	@Override
	void myStart() {

	}

	@Override
	void myRestart() {

	}

	@Override
	void myResume() {

	}

	@Override
	void myStop() {

	}

	@Override
	void myPause() {

	}

	@Override
	void myDestroy() {

	}

	@Override
	void myChangeView(boolean isChange) {

	}

	
	public class list_adapter extends MyBaseAdapter {
		private BitmapFactory.Options optsEntry=ui.getImageWH(R.drawable.list_topbar, false);
		public 	list_adapter() {
			super(context, R.layout.main, R.id.mainlayout);
	    }
		@Override
		public int getCount() {
			return (my.queryQueueData!=null && my.queryQueueData._entries!=null)?my.queryQueueData._entries.size():0;
		}
		@Override
		public void myView_create(ViewHolder vh, int position) {
			// Slot map: 16 is the vertical container, 0 the 98-high row, 17 the comment text under
			// it, 1 to 3 the column frames, 4 and 5 the dividers, 6 to 8 the column texts, 15 and
			// 18 the info frame and icon; other slots stay null.
			vh.v=new View[20];
			
			vh.v[16]=ui.createLinearLayout(vh.main, 0, true, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 
					0,0,0,0);
			vh.v[16].setBackgroundColor(getResColor(R.color.colorListDivder));
			
			vh.v[0]=ui.createFrameLayout((LinearLayout)vh.v[16],0, FrameLayout.LayoutParams.MATCH_PARENT,      98, Gravity.CENTER, 0, 0, 0, 0);
			vh.v[17]=ui.createTextView((LinearLayout)vh.v[16],0, "", 
					35, FrameLayout.LayoutParams.MATCH_PARENT, 60, 
					Color.BLACK, Gravity.LEFT|Gravity.CENTER_VERTICAL, 
					Gravity.LEFT|Gravity.CENTER_VERTICAL, 0, 0, 0, 0);

			vh.v[1]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 220, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 0, 0, 0);//layoutTicketTime
			vh.v[2]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 202, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 224, 0, 0, 0);//layoutNumber
	        vh.v[3]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 210, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT, 0, 0, 0, 0);

	        vh.v[15]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 77, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 563, 0, 0, 0);
	        vh.v[18] = ui.createImageView((FrameLayout)vh.v[15], 2, R.drawable.list_info, 0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);
	        
	        // The 4-wide dividers sit at offset 220 from the left and 210 from the right, matching
	        // the gaps between the columns.
	        vh.v[4]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT, 220, 0, 0, 0);//vertical line
	        vh.v[4].setBackgroundColor(getResColor(R.color.colorListDivder));
	        vh.v[5]=ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT, 0, 0, 210, 0);//vertical line
	        vh.v[5].setBackgroundColor(getResColor(R.color.colorListDivder));
	        
	        vh.v[6]=ui.createTextView((FrameLayout)vh.v[1], 0, "", 
					35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 
					Color.BLACK, Typeface.DEFAULT, 
					Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
	        vh.v[7]=ui.createTextView((FrameLayout)vh.v[2], 0, "", 
					35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 
					Color.BLACK, Typeface.DEFAULT, 
					Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
	        vh.v[8]=ui.createTextView((FrameLayout)vh.v[3], 0, "", 
					35, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 
					Color.BLACK, Typeface.DEFAULT, 
					Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

		}
		@Override
		public void myView_setting(ViewHolder vh, final int position) {
			//1. data setting  2.layout setting
			if (position<getCount()) {
				TextView tvTicketTime=(TextView)vh.v[6];
				TextView tvNumber=(TextView)vh.v[7];
				TextView tvPhone=(TextView)vh.v[8];
				FrameLayout layoutComment=(FrameLayout)vh.v[15];
				ImageView imgComment=(ImageView)vh.v[18];
				
				TextView tvComment=(TextView)vh.v[17];
				
				// Rows alternate shades: positions 0, 2, 4 get #d5d4d0 and 1, 3, 5 get #e7e7e5.
				if (position%2==0) {
					vh.v[0].setBackgroundColor(Color.parseColor("#d5d4d0"));
				} else {
					vh.v[0].setBackgroundColor(Color.parseColor("#e7e7e5"));
				}
				tvTicketTime.setText(my.queryQueueData._entries.get(position).ticket_time);
				tvNumber.setText(my.queryQueueData._entries.get(position).number);
				tvPhone.setText(my.queryQueueData._entries.get(position).phone);

				// Both branches set the icon, the listener and the comment text, so a holder that
				// showed a comment before shows none for an entry without one.
				if (my.queryQueueData._entries.get(position).comment_info==null) {
					imgComment.setVisibility(View.GONE);
					layoutComment.setOnClickListener(null);
					
					tvComment.setText("");
					tvComment.setVisibility(View.GONE);
				} else {
					imgComment.setVisibility(View.VISIBLE);			
					
					tvComment.setText(my.queryQueueData._entries.get(position).comment_info);
					// The comment text is hidden on every bind, even if a click had shown it
					// earlier.
					tvComment.setVisibility(View.GONE);
					
					layoutComment.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyLogger.log("tvComment: "+tvComment.getVisibility());
							if (tvComment!=null) {
								// Each click flips the text between VISIBLE and GONE; the listener
								// captures this position's tvComment.
								tvComment.setVisibility((tvComment.getVisibility()==View.VISIBLE)?View.GONE:View.VISIBLE);
							}
						}
					});
				}
				
			}

			
		}
	}

}
