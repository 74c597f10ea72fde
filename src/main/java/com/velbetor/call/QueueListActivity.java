/*
 * Shows the queue entries held in my.queryQueueData as a table, with a fixed header row and a
 * ListView below it, and reverses the row order each time the issued-time header is tapped.
 * myCreateView builds the header and the list, and falls back to the login screen when no data is
 * loaded. The inner adapter keeps a copy of the entries in their supplied order and rewrites the
 * shared entry list forward or backward on each tap, swapping the header's arrow drawable to
 * match. Each row repeats the header's column offsets and fills in ticket time, number, called
 * time and waited time. An info icon in each row toggles that row's hidden comment text, and the
 * back button drops the shared data and returns to the session list.
 */
package com.velbetor.call;

import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import velbetor.lib.MyBaseAdapter;
import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;

public class QueueListActivity extends KeyEventActivity {
    private static final boolean isDebug = true;
    private FrameLayout main;

    private list_adapter adapter;
    private ListView dataList;

    /**
     * Text colours for the issued-time header label, paired index by index with the state sets
     * declared below.
     */
    int normal = 0xffffffff;
    int pressed = 0xffff8800;
    int focused = 0xffffbb66;
    int unable = 0xffaaaaaa;
    int colors[] = {pressed, focused, normal, focused, unable, normal};
    /**
     * ColorStateList uses the first row whose states all hold, so the order matters. An enabled
     * pressed view gets 0xffff8800, an enabled focused one 0xffffbb66 and any other enabled view
     * white. A disabled focused view gets 0xffffbb66, a disabled view with window focus gets grey
     * 0xffaaaaaa, and the empty last row matches everything else with white.
     */
    int states[][] = {{android.R.attr.state_pressed, android.R.attr.state_enabled},
            {android.R.attr.state_enabled, android.R.attr.state_focused},
            {android.R.attr.state_enabled},
            {android.R.attr.state_focused},
            {android.R.attr.state_window_focused},
            {}
    };

    /**
     * Size of the top mask image; its outHeight is the header bar's top margin and, added to the
     * bar height, the list's top margin.
     */
    private BitmapFactory.Options optsTopMask;


    @Override
    void myCreateView() {
        main = ui.getFrameLayoutFromID(R.id.mainlayout, R.drawable.bg);

        // Without loaded queue data there is nothing to show, so the screen hands over to the
        // login activity and builds no views.
        if (my.queryQueueData == null) {
            Velbetor_UI.changeUi(activity, context, LoginActivity.class, Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
            return;
        }
        optsTopMask = ui.getImageWH(R.drawable.black_mask, false);
        ui.createFrameLayout(main, R.drawable.black_mask, LayoutParams.MATCH_PARENT, optsTopMask.outHeight,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0);
        ui.getImageWH(R.drawable.back_btn1, false);
        // Back button: it empties and drops the shared queue data before going to the session
        // list, so reaching this screen again without fresh data leads to login.
        ui.createImageView(main, 0, R.drawable.back_btn1, R.drawable.back_btn2,
                0, 0, 1, Gravity.LEFT | Gravity.TOP,
                0, 0, 0, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (my.queryQueueData != null) {
                            my.queryQueueData.clear();
                        }
                        my.queryQueueData = null;
                        Velbetor_UI.changeUi(activity, context, SessionDataListActivity.class,
                                Velbetor_UI.EFFECTS.ACTIVITY_EFFECTS_BACK);
                    }
                }
        );

        // Shared click handler for header labels. Only a view tagged "issusedTime" changes the
        // order, but any tagged view triggers a redraw. The view is cast to TextView, so it may
        // only be attached to text views.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String action = (String) v.getTag();
                    TextView tv = (TextView) v;
                    switch (action) {
                        case "issusedTime":
                            adapter.reverse(tv);
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        };

        // The header bar sits directly under the mask, and its height is reused below to place the
        // list.
        BitmapFactory.Options opts2 = ui.getImageWH(R.drawable.list_topbar_new, false);

        FrameLayout topBar = ui.createFrameLayout(main, R.drawable.list_topbar_new, LayoutParams.MATCH_PARENT, opts2.outHeight,
                Gravity.TOP, 0, optsTopMask.outHeight,
                0, 0);

        Locale locale = Locale.getDefault();
        // Header label text size is 24, or 30 when the default locale's name starts with "zh";
        // every header label uses it.
        int value_issued = 24;
        if (locale.toString().startsWith("zh"))
            value_issued = 30;
        // Five header cells sit at x = 0, 128, 290, 425 and 563 with widths 124, 158, 131, 134 and
        // 77. The adapter's row builder uses the same numbers so the columns line up.
        FrameLayout layout1 = ui.createFrameLayout(topBar, 0, 124, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                0, 0, 0, 0);
        FrameLayout layout2 = ui.createFrameLayout(topBar, 0, 158, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                128, 0, 0, 0);
        FrameLayout layout3 = ui.createFrameLayout(topBar, 0, 131, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                290, 0, 0, 0);
        FrameLayout layout4 = ui.createFrameLayout(topBar, 0, 134, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                425, 0, 0, 0);
        FrameLayout layout5 = ui.createFrameLayout(topBar, 0, 77, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                563, 0, 0, 0);

        // Only the issued-time label is interactive: it gets the state colours, the tag the shared
        // listener switches on, and later the direction arrow.
        issusedTime = ui.createTextView(layout2, 0,
                getString(R.string.issued_time), value_issued, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0xffffffff,
                Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        ColorStateList list = new ColorStateList(states, colors);
        issusedTime.setTextColor(list);

        issusedTime.setTag("issusedTime");
        issusedTime.setOnClickListener(listener);

        ui.createTextView(layout1, 0,
                getString(R.string.number), value_issued, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xffffffff,
                Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);


        ui.createTextView(layout3, 0,
                getString(R.string.called_time), value_issued, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xffffffff,
                Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        ui.createTextView(layout4, 0,
                getString(R.string.waited_time), value_issued, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xffffffff,
                Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

        ui.createTextView(layout5, 0, getString(R.string.information),
                value_issued, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xffffffff,
                Typeface.DEFAULT, Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);

        // Order matters here: setData fills the copy that reverse rebuilds from, and issusedTime
        // must already exist because reverse puts the arrow on it. Since flag_reverse starts true,
        // this first call flips it to false and leaves the entries in supplied order with dArrow2
        // shown.
        adapter = new list_adapter();
        adapter.setData(my.queryQueueData._entries);
        adapter.reverse(issusedTime);
        // The list starts below the mask plus the header bar, using the two heights read above.
        dataList = ui.createListView(main,
                null,
                null,
                0,
                adapter,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                0, null,
                ListView.CHOICE_MODE_MULTIPLE,
                -1,
                Gravity.TOP,
                0, optsTopMask.outHeight + opts2.outHeight, 0, 0, null, null);
    }

    /**
     * Issued-time header label, created in myCreateView and passed to reverse so its arrow can be
     * updated.
     */
    private TextView issusedTime;

    /**
     * The remaining hooks do nothing; all view setup happens in myCreateView.
     */
    @Override
    void myChangeView(boolean isInit) {

    }

    @Override
    void myResume() {

    }

    @Override
    void myPause() {

    }

    @Override
    void myStop() {

    }

    @Override
    void myDestroy() {

    }

    @Override
    void myRestart() {

    }

    @Override
    void myStart() {

    }

    /**
     * Adapter for the queue rows. data is the list rows are read from, and orig_data keeps the
     * entries in the order they were supplied so data can be rebuilt forward or backward.
     */
    public class list_adapter extends MyBaseAdapter {
        private ArrayList<QueryQueueData._ENTRY> data = new ArrayList<>();
        private ArrayList<QueryQueueData._ENTRY> orig_data = new ArrayList<>();

        private String pre_call = QueueListActivity.this.getString(R.string.pre_call);
        /**
         * Direction flags for the sort methods; each is flipped before its sort runs, so repeated
         * calls alternate. flag_reverse is the one used by reverse.
         */
        private boolean flag_number = true;
        private boolean flag_phone = true;
        private boolean flag_issusedTime = true;
        private boolean flag_calledTime = true;
        private boolean flag_waitedTime = true;
        private boolean flag_reverse = true;
        /**
         * Times are parsed as "HH:mm" strings that hold only hours and minutes.
         */
        private SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");

        private BitmapFactory.Options optsEntry = ui.getImageWH(R.drawable.list_topbar_new, false);
        /**
         * Header arrows: dArrow1 is shown when the order is reversed, dArrow2 when it is the
         * supplied order.
         */
        private Drawable dArrow1 = ui.readBitmapDrawableForWR(R.drawable.list_arrow4_android, false);
        private Drawable dArrow2;

        public list_adapter() {
            super(QueueListActivity.this.context, R.layout.main, R.id.mainlayout);
            // setCompoundDrawables draws with each drawable's own bounds, so both arrows get
            // bounds here, scaled by the UI factors.
            dArrow1.setBounds(0, 0, (int) (dArrow1.getMinimumWidth() * ui.scaleW), (int) (dArrow1.getMinimumHeight() * ui.scaleH));
            dArrow2 = ui.readBitmapDrawableForWR(R.drawable.list_arrow2_android, false);
            dArrow2.setBounds(0, 0, (int) (dArrow2.getMinimumWidth() * ui.scaleW), (int) (dArrow2.getMinimumHeight() * ui.scaleH));
        }

        /**
         * After this call data is the same list object as indata, so later rewrites of data, as in
         * reverse, change the caller's list too. That is why getCount can read
         * my.queryQueueData._entries directly. A null argument leaves data empty, and each
         * supplied entry is also appended to orig_data.
         */
        public void setData(ArrayList<QueryQueueData._ENTRY> indata) {
            data.clear();
            if (indata != null) {
                data = indata;
                for (QueryQueueData._ENTRY entry : data) {
                    orig_data.add(entry);
                }
            }
        }

        /**
         * Toggles the direction and rebuilds data in place from orig_data. Example: with orig_data
         * [A, B, C], a call that sets flag_reverse to true gives [C, B, A] with dArrow1, and the
         * next call gives [A, B, C] with dArrow2. It does not notify the list; the click handler
         * does that.
         */
        public void reverse(TextView tv) {
            flag_reverse = !flag_reverse;
            data.clear();
            if (flag_reverse) {
                for (int i = orig_data.size() - 1; i >= 0; i--)
                    data.add(orig_data.get(i));
            } else {
                for (QueryQueueData._ENTRY entry : orig_data) {
                    data.add(entry);
                }
            }
            if (tv != null && dArrow1 != null) {
                tv.setCompoundDrawables(null, null, flag_reverse ? dArrow1 : dArrow2, null);
                tv.setCompoundDrawablePadding((int) (5 * ui.scaleW));
            }
        }

        /**
         * Each flag starts true and is flipped first, so the first call sorts with flag false,
         * which is descending, and the next call ascending.
         */
        public void sortNumber() {
            flag_number = !flag_number;
            sortData("number", flag_number);
        }

        public void sortPhone() {
            flag_phone = !flag_phone;
            sortData("phone", flag_phone);
        }

        /**
         * Works like the other sort methods, and also swaps the header arrow according to the
         * issued-time flag.
         */
        public void sortIssusedTime(TextView tv) {
            flag_issusedTime = !flag_issusedTime;
            sortData("issusedTime", flag_issusedTime);
            if (tv != null && dArrow1 != null) {
                tv.setCompoundDrawables(null, null, flag_issusedTime ? dArrow1 : dArrow2, null);
                tv.setCompoundDrawablePadding((int) (5 * ui.scaleW));
            }
        }

        public void sortCalledTime() {
            flag_calledTime = !flag_calledTime;
            sortData("calledTime", flag_calledTime);
        }

        public void sortWaitedTime() {
            flag_waitedTime = !flag_waitedTime;
            sortData("waitedTime", flag_waitedTime);
        }

        /**
         * Compares two whole-number strings, ascending when flag is true; equal values give 0.
         */
        private int checkNumber(String str1, String str2, boolean flag) {
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric string,
            // which aborts the whole sort.
            return (flag ? 1 : -1) * Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
        }

        /**
         * Compares two HH:mm times, where "---" counts as 00:00 and a string that fails to parse
         * keeps time 0. Example with flag true: "09:05" against "10:00" gives a smaller first
         * time, so it returns -1 and 09:05 sorts first; with flag false it returns 1.
         */
        private int checkTime(String str1, String str2, boolean flag) {
            if (str1.equals("---"))
                str1 = "00:00";
            if (str2.equals("---"))
                str2 = "00:00";
            long time1 = 0;
            long time2 = 0;
            try {
                time1 = dateFormat1.parse(str1).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                time2 = dateFormat1.parse(str2).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (time1 == time2)
                return 0;
            if (time1 > time2)
                return flag ? 1 : -1;
            else
                return flag ? -1 : 1;
        }

        /**
         * Sorts data in place with a comparator picked by name. Collections.sort is stable, so
         * entries that compare equal keep their current order. An unknown name or a null entry
         * compares as 0.
         */
        private void sortData(String name, boolean flag) {
            Collections.sort(data, new Comparator<QueryQueueData._ENTRY>() {
                @Override
                public int compare(QueryQueueData._ENTRY entry1, QueryQueueData._ENTRY entry2) {
                    if (entry1 != null && entry2 != null) {
                        int opType = -1;
                        switch (name) {
                            case "number":
                                opType = 0;
                                break;
                            case "phone":
                                opType = 1;
                                break;
                            case "issusedTime":
                                opType = 2;
                                break;
                            case "calledTime":
                                opType = 3;
                                break;
                            case "waitedTime":
                                opType = 4;
                                break;
                        }
                        switch (opType) {
                            case 0:
                                return checkNumber(entry1.number, entry2.number, flag);
                            case 1:
                                // A phone value of exactly "pre call" is compared as 0, which
                                // places it ahead of positive numbers when ascending.
                                String str1 = entry1.phone.equals("pre call") ? "0" : entry1.phone;
                                String str2 = entry2.phone.equals("pre call") ? "0" : entry2.phone;
                                return checkNumber(str1, str2, flag);
                            case 2:
                                int num1;
                                int value = checkTime(entry1.ticket_time, entry2.ticket_time, flag);
                                if (value != 0)
                                    return value;
                                // equal times fall back to the ticket number
                                num1 = checkNumber(entry1.number, entry2.number, flag);
                                return num1;
                            case 3:
                                // Called time and waited time use the same tie-break by ticket
                                // number as issued time.
                                int num2 = checkTime(entry1.called_time, entry2.called_time, flag);
                                if (num2 != 0)
                                    return num2;
                                num2 = checkNumber(entry1.number, entry2.number, flag);
                                return num2;
                            case 4:
                                int num4 = checkTime(entry1.waited_time, entry2.waited_time, flag);
                                if (num4 != 0)
                                    return num4;
                                num4 = checkNumber(entry1.number, entry2.number, flag);
                                return num4;
                        }
                    }
                    return 0;
                }
            });
        }

        @Override
        public int getCount() {
            // Reads the size from the shared entry list that data refers to after setData. It is
            // zero once the queue data has been dropped, as the back button does.
            int num = my.queryQueueData != null && my.queryQueueData._entries != null ? my.queryQueueData._entries.size() : 0;
            return num;
        }

        /**
         * Builds one row: v[16] holds the 98-high cell strip v[0] and, added after it, the 60-high
         * comment text v[17]. Cells and dividers fill the strip without gaps: cell 0–124, divider
         * 124–128, cell 128–286, divider 286–290, cell 290–421, divider 421–425, cell 425–559,
         * divider 559–563, and the info cell 563–640.
         */
        @Override
        public void myView_create(ViewHolder vHolder, int position) {
            vHolder.v = new View[20];
            vHolder.v[16] = ui.createLinearLayout(vHolder.main, 0, true, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                    0, 0, 0, 0);
            vHolder.v[16].setBackgroundColor(getResColor(R.color.colorListDivder));

            vHolder.v[0] = ui.createFrameLayout((LinearLayout) vHolder.v[16], 0, LayoutParams.MATCH_PARENT, 98, Gravity.CENTER,
                    0, 0, 0, 0);

            vHolder.v[17] = ui.createTextView((LinearLayout) vHolder.v[16], 0, "",
                    35, LayoutParams.MATCH_PARENT, 60, 0xff000000, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 0, 0);

            vHolder.v[1] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 124, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    0, 0, 0, 0);
            vHolder.v[3] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 158, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    128, 0, 0, 0);
            vHolder.v[11] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 131, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    290, 0, 0, 0);
            vHolder.v[12] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 134, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    425, 0, 0, 0);
            vHolder.v[15] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 77, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    563, 0, 0, 0);
            // Info icon, shown only for entries that carry a comment.
            vHolder.v[18] = ui.createImageView((FrameLayout) vHolder.v[15], 2, R.drawable.list_info,
                    0, 0, 0, 0, Gravity.CENTER, 0, 0, 0, 0, null);

            vHolder.v[4] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 4, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    124, 0, 0, 0);
            vHolder.v[4].setBackgroundColor(getResColor(R.color.colorListDivder));
            vHolder.v[9] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 4, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    286, 0, 0, 0);
            vHolder.v[9].setBackgroundColor(getResColor(R.color.colorListDivder));
            vHolder.v[10] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 4, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    421, 0, 0, 0);
            vHolder.v[10].setBackgroundColor(getResColor(R.color.colorListDivder));
            vHolder.v[19] = ui.createFrameLayout((FrameLayout) vHolder.v[0], 0, 4, LayoutParams.MATCH_PARENT, Gravity.LEFT,
                    559, 0, 0, 0);
            vHolder.v[19].setBackgroundColor(getResColor(R.color.colorListDivder));

            // v[6] is the issued-time text in the x = 128 column and v[7] the number in the x = 0
            // column, matching the header labels above them.
            vHolder.v[6] = ui.createTextView((FrameLayout) vHolder.v[3], 0, "", 35,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT,
                    Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
            vHolder.v[7] = ui.createTextView((FrameLayout) vHolder.v[1], 0, "", 35,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT,
                    Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
            vHolder.v[13] = ui.createTextView((FrameLayout) vHolder.v[11], 0, "", 35,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT,
                    Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
            vHolder.v[14] = ui.createTextView((FrameLayout) vHolder.v[12], 0, "", 35,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0xff000000, Typeface.DEFAULT,
                    Gravity.CENTER, Gravity.CENTER, 0, 0, 0, 0);
        }

        @Override
        public void myView_setting(ViewHolder vHolder, int position) {
            // Fills nothing for a position at or beyond the shared entry count.
            if (position < getCount()) {
                final TextView tvTicketTime = (TextView) vHolder.v[6];
                TextView tvNumber = (TextView) vHolder.v[7];
                TextView tvCalledTime = (TextView) vHolder.v[13];
                TextView tvWaitedTime = (TextView) vHolder.v[14];
                FrameLayout layoutComment = (FrameLayout) vHolder.v[15];
                ImageView imgComment = (ImageView)vHolder.v[18];
                final TextView tvComment = (TextView) vHolder.v[17];

                // Alternating row shades: even positions get the darker grey, odd positions the
                // lighter one.
                if (position % 2 == 0)
                    vHolder.v[0].setBackgroundColor(Color.parseColor("#d5d4d0"));
                else
                    vHolder.v[0].setBackgroundColor(Color.parseColor("#e7e7e5"));
                tvTicketTime.setText(data.get(position).ticket_time);
                tvNumber.setText(data.get(position).number);
                // Slot 13 is in the column at x = 290 under "called time", and slot 14 is at x =
                // 425 under "waited time".
                tvCalledTime.setText(data.get(position).called_time);
                tvWaitedTime.setText(data.get(position).waited_time);

                // Both branches set the icon, the click listener and the comment text, so nothing
                // shown depends on how the holder was last filled.
                if (data.get(position).comment_info == null) {
                    imgComment.setVisibility(View.GONE);
                    layoutComment.setOnClickListener(null);
                    tvComment.setText("");
                    tvComment.setVisibility(View.GONE);
                } else {
                    imgComment.setVisibility(View.VISIBLE);
                    tvComment.setText(data.get(position).comment_info);

                    // The comment starts hidden on every bind, and tapping the info cell toggles
                    // it between VISIBLE and GONE.
                    tvComment.setVisibility(View.GONE);
                    layoutComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyLogger.log("tvComment: " + tvComment.getVisibility());
                            if (tvComment != null)
                                tvComment.setVisibility(tvComment.getVisibility() == View.VISIBLE ?
                                        View.GONE : View.VISIBLE);
                        }
                    });
                }
            }
        }
    }
}
