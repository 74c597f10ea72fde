package com.velbetor.call;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import velbetor.lib.LoadingCheck;
import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;

public class PAD_SessionDataListActivity extends KeyEventActivity {
	private Handler hdlWaitAmount;
    private Runnable getWaitAmount;
	private list_adapter adapter;
	AlertDialog.Builder builder;
	private boolean allowUpdateUI = true;

	public class loadNextApi extends LoadingCheck {
		public loadNextApi(Context context, String feedUrl, boolean interrupted) {
			super(context, feedUrl, interrupted);
			MyLogger.log("call uri: " + feedUrl);
			// Stops the pending wait-amount refresh so it cannot run while this request is in
			// progress; callLoading posts it again only after an HTTP 200.
			if (hdlWaitAmount != null) hdlWaitAmount.removeCallbacks(getWaitAmount);
		}

		@Override
		public void callBack() {
			// A null number_info means the server gave no next number; the dialog can't be
			// cancelled, so UI updates resume only after Confirm.
			if(my.nextXml.number_info != null) {
				MyLogger.log("success callback: Number: " + my.nextXml.number_info.number + ", phone: " + my.nextXml.number_info.phone);
				allowUpdateUI = true;
			}
			else {
				Context context = PAD_SessionDataListActivity.this.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(context.getResources().getIdentifier("warning", "string", context.getPackageName())));
				builder.setMessage(getString(R.string.no_number));
				builder.setCancelable(false);
				builder.setNeutralButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						allowUpdateUI = true;
						adapter.notifyDataSetChanged();
					}
				});
				AlertDialog alert = builder.create();
				KeyEventActivity.showDialog(activity, alert);
			}
		}

		@Override
		public int callLoading() {
			my.proceedNext();
			my.nextXml.parse(feedUrl, "", "", "queuing_call", false, PAD_SessionDataListActivity.this.context);
			// The wait-amount refresh restarts only after a successful response; on failure it
			// stays stopped.
			if (my.nextXml.getHttpResult()==200 && hdlWaitAmount != null) hdlWaitAmount.post(getWaitAmount);
			return my.nextXml.getHttpResult();
		}

		@Override
		public void callStatus(int status) {
			// Status 3 re-enables UI updates and redraws the list without a callback.
			if(3 == status) {
				allowUpdateUI = true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class queue_list_adapter extends MyBaseAdapter {
		private ArrayList<QueryQueueData._ENTRY> data;
		private ArrayList<QueryQueueData._ENTRY> orig_data;
		private String pre_call;
		private boolean flag_number;
		private boolean flag_phone;
		private boolean flag_issusedTime;
		private boolean flag_calledTime;
		private boolean flag_waitedTime;
		private boolean flag_reverse;
		private SimpleDateFormat dateFormat1;
		private Drawable dArrow;
		private Drawable dArrow_reverse;

		public queue_list_adapter() {
			super(PAD_SessionDataListActivity.this.context, R.layout.main, R.id.mainlayout);
			data = new ArrayList<QueryQueueData._ENTRY>();
			orig_data = new ArrayList<>();
			pre_call = getString(R.string.pre_call);
			// All flags start true and every sort call flips its flag before sorting, so the first
			// tap on a column sorts it descending.
			flag_number = true;
			flag_phone = true;
			flag_issusedTime = true;
			flag_calledTime = true;
			flag_waitedTime = true;
			flag_reverse = true;
			// "hh" is the 12-hour field, so "13:05" and "01:05" are both parsed by a lenient
			// format and may land on the same or on shifted instants; ordering is only reliable
			// within one 12-hour range.
			dateFormat1 = new SimpleDateFormat("hh:mm");
			dArrow = ui.readBitmapDrawableForWR(R.drawable.list_arrow4, false);
			dArrow.setBounds(0, 0, (int)(dArrow.getMinimumWidth() * ui.scaleW), (int)(dArrow.getMinimumHeight() * ui.scaleH));
			dArrow_reverse = ui.readBitmapDrawableForWR(R.drawable.list_arrow2, false);
			dArrow_reverse.setBounds(0, 0, (int)(dArrow_reverse.getMinimumWidth() * ui.scaleW), (int)(dArrow_reverse.getMinimumHeight() * ui.scaleH));
		}

		/**
		 * data takes the caller's list itself, so later sorts reorder that list too; orig_data
		 * keeps a separate copy of the arrival order for reverse(). A null list leaves both empty.
		 */
		public void setData(ArrayList<QueryQueueData._ENTRY> entries) {
			data.clear();
			orig_data.clear();
			if(null != entries) {
				data = entries;
				for(QueryQueueData._ENTRY entry : entries) {
					orig_data.add(entry);
				}
			}
		}

		/**
		 * Rebuilds data from orig_data and drops any column sort, so this always returns to
		 * arrival order, either backwards or forwards. The first call turns flag_reverse false and
		 * gives forward order.
		 */
		public void reverse(TextView tv) {
			flag_reverse = !flag_reverse;
			data.clear();
			if(flag_reverse) {
				for(int i = orig_data.size() - 1; i >= 0; i--) {
					data.add(orig_data.get(i));
				}
			} else {
				for(QueryQueueData._ENTRY entry : orig_data) {
					data.add(entry);
				}
			}
			if(null != tv && null != dArrow) {
				// The arrow drawable shows the current direction: dArrow when the flag is true,
				// dArrow_reverse otherwise.
				tv.setCompoundDrawables(null, null, (flag_reverse) ? dArrow : dArrow_reverse, null);
				tv.setCompoundDrawablePadding((int)(5.0 * ui.scaleW));
			}
		}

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
		 * Only this sort and reverse() update a header arrow; the other columns change order
		 * without any indicator.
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
		 * Compares two "hh:mm" strings and returns 0 when equal, else +1 or -1, with flag true
		 * meaning ascending.
		 */
		private int checkTime(final String time1, final String time2, final boolean flag) {
			String _time1 = time1;
			String _time2 = time2;
			// "---" marks an empty time and is treated as 00:00, so such rows sort with the
			// earliest times.
			if(time1.equals("---")) {
				_time1 = "00:00";
			}
			if(time2.equals("---")) {
				_time2 = "00:00";
			}
			
			long t1 = 0L;
			long t2 = 0L;
			// A parse failure is logged and the time stays 0, the same as "---", so the sort keeps
			// going.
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
			
			if(t1 == t2)
				return 0;
			else if(t1 > t2)
				return (flag) ? 1 : -1;
			else
				return (flag) ? -1 : 1;
		}
		
		private void sortData(final String type, final boolean flag) {
			// Comparator is rebuilt on every call and captures the sort key and direction;
			// Collections.sort is stable, so rows that compare equal keep their current relative
			// order.
			Collections.sort(data, new Comparator<QueryQueueData._ENTRY>() {
				@Override
				public int compare(QueryQueueData._ENTRY care0, QueryQueueData._ENTRY care1) {
					// A null entry compares equal to everything, so nulls stay roughly where they
					// were instead of throwing.
					if(null == care0 || null == care1) return 0;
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
					// Number order never returns 0: equal numbers still report one side larger, so
					// ties are not symmetric and Collections.sort may reject the comparator when
					// duplicate numbers are present.
					if(0 == position) {
						// number must be a plain decimal integer; any other text throws
						// NumberFormatException out of the sort.
						if(Integer.parseInt(care0.number) > Integer.parseInt(care1.number))
							return (flag) ? 1 : -1;
						else
							return (flag) ? -1 : 1;
					}
					if(1 == position) {
						String p1 = care0.phone, p2 = care1.phone;
						// The "pre call" placeholder ranks as phone 0, so those rows go first
						// ascending and last descending.
						if(p1.equals("pre call")){
							p1 = "0";
						}
						if(p2.equals("pre call")){
							p2 = "0";
						}
						if(Integer.parseInt(p1) > Integer.parseInt(p2))
							return (flag) ? 1 : -1;
						else
							return (flag) ? -1 : 1;
					}
					if(2 == position) {
						int rt = -1;
						rt = checkTime(care0.ticket_time, care1.ticket_time, flag);
						// Equal times fall back to ticket-number order in the same direction.
						if(0 == rt) {
							// equal times fall back to the ticket number
							if(Integer.parseInt(care0.number) > Integer.parseInt(care1.number))
								return (flag) ? 1 : -1;
							else
								return (flag) ? -1 : 1;
						} else
							return rt;
					}
					if(3 == position) {
						int rt = -1;
						rt = checkTime(care0.called_time, care1.called_time, flag);
						if(0 == rt) {
							if(Integer.parseInt(care0.number) > Integer.parseInt(care1.number))
								return (flag) ? 1 : -1;
							else
								return (flag) ? -1 : 1;
						} else
							return rt;
					}
					if(4 == position) {
						int rt = -1;
						rt = checkTime(care0.waited_time, care1.waited_time, flag);
						if(0 == rt) {
							if(Integer.parseInt(care0.number) > Integer.parseInt(care1.number))
								return (flag) ? 1 : -1;
							else
								return (flag) ? -1 : 1;
						} else
							return rt;
					}
					return 0;
				}
			});
		}

		@Override
		public int getCount() {
			return data.size();
		}

        @Override
        public void myView_create(ViewHolder vh, int position) {
            // Slot indices are fixed and must match myView_setting: 6, 7, 13 and 14 are the ticket
            // time, number, called time and waited time cells, 17 is the comment line, 15 and 18
            // are the info cell and its icon.
            vh.v = new View[20];
            vh.v[16] = ui.createLinearLayout(vh.main, 0, true,
					-1, -2,
					49, 0, 0, 0, 0);
            vh.v[16].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[0] = ui.createFrameLayout((LinearLayout)vh.v[16], 0, 966, 98,
					49, 0, 0, 0, 0);

            vh.v[17] = ui.createTextView((LinearLayout)vh.v[16], 0, "", 35, -1, 60,
                    Color.BLACK, 19, 19, 0, 0, 0, 0);

            // Column x offsets of 0, 197, 394, 592 and 790, each with a 4-wide divider at 193,
            // 390, 588 and 786, fill the 966-wide row. For example, 790 + 176 = 966.
            vh.v[1] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 193, -1,
					3,0, 0, 0,0);
            vh.v[3] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 193, -1,
					3,197, 0, 0,0);
            vh.v[11] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 194, -1,
					3,394, 0, 0,0);
            vh.v[12] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 194, -1,
					3,592, 0, 0,0);
            vh.v[15] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 176, -1,
					3,790, 0, 0,0);
            vh.v[4] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, -1,
					3,193, 0, 0,0);
            vh.v[4].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[9] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, -1,
					3,390, 0, 0,0);
            vh.v[9].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[10] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, -1,
					3,588, 0, 0,0);
            vh.v[10].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[19] = ui.createFrameLayout((FrameLayout)vh.v[0], 0, 4, -1,
					3,786, 0, 0,0);
            vh.v[19].setBackgroundColor(getResColor(R.color.colorListDivder));
            vh.v[18] = ui.createImageView((FrameLayout)vh.v[15], 2,
					R.drawable.list_info, 0, 0,0, 0, 17, 0, 0,0, 0, null);

            vh.v[6] = ui.createTextView((FrameLayout)vh.v[3], 0, "",
					35, -1, -2, Color.BLACK, Typeface.DEFAULT, 17, 17, 0, 0, 0, 0);

            vh.v[7] = ui.createTextView((FrameLayout)vh.v[1], 0, "",
					35, -1, -2, Color.BLACK, Typeface.DEFAULT, 17, 17, 0, 0, 0, 0);

            vh.v[13] = ui.createTextView((FrameLayout)vh.v[11], 0, "",
					35, -1, -2, Color.BLACK, Typeface.DEFAULT, 17, 17, 0, 0, 0, 0);

            vh.v[14] = ui.createTextView((FrameLayout)vh.v[12], 0, "",
                    35, -1, -2, Color.BLACK, Typeface.DEFAULT, 17, 17, 0, 0, 0, 0);
        }

        @Override
        public void myView_setting(ViewHolder vh, final int position) {
            if(position < getCount()) {
				TextView v6 = (TextView) vh.v[6];
				TextView v7 = (TextView) vh.v[7];
				TextView v13 = (TextView) vh.v[13];
				TextView v14 = (TextView) vh.v[14];
				final FrameLayout v15 = (FrameLayout) vh.v[15];
				ImageView v18 = (ImageView) vh.v[18];
				final TextView tvComment = (TextView) vh.v[17];
				// Even rows get the darker shade and odd rows the lighter one, so row stripes
				// follow the position and are not tied to the entry.
				if(position % 2 == 0)
					vh.v[0].setBackgroundColor(Color.parseColor("#d5d4d0"));
				else
					vh.v[0].setBackgroundColor(Color.parseColor("#e7e7e5"));

				v6.setText(data.get(position).ticket_time);
				v7.setText(data.get(position).number);
				v13.setText(data.get(position).called_time);
				v14.setText(data.get(position).waited_time);
				// Recycled holders are reset here: with no comment the icon, click handler and
				// text are cleared so nothing from an earlier row shows through.
				if(null == data.get(position).comment_info) {
					v18.setVisibility(View.GONE);
					v15.setOnClickListener(null);
					tvComment.setText("");
					tvComment.setVisibility(View.GONE);
				}
				else {
					v18.setVisibility(View.VISIBLE);
					tvComment.setText(data.get(position).comment_info);
					// A comment starts hidden on every bind, and tapping the info cell toggles it;
					// its open state is not kept once the row scrolls away.
					tvComment.setVisibility(View.GONE);
					v15.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							MyLogger.log("tvComment: " + tvComment.getVisibility());
							if (tvComment != null)
							tvComment.setVisibility(tvComment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
						}
					});
				}
			}
        }
    }
}
