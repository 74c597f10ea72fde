/*
 * Filterable list adapter for string suggestions, with row views built by a subclass. getView()
 * inflates the row layout once per new row, finds its FrameLayout and lets myView_create() fill a
 * ViewHolder stored as the row's tag, then calls myView_setting() for every position. The filter
 * picks from the original list the strings that begin with the typed prefix, ignoring case and up
 * to maxMatch of them, and publishing replaces mObjects and notifies the views.
 */
package velbetor.lib;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    private Context context;
    private int xmlID=0;
    private int framelayoutID=0;
    private ViewHolder holder;
    private ArrayFilter mFilter;
    /**
     * Assigned only when filter results are published (or by outside code, as the field is
     * public), so count and item lookups need a filter pass or outside assignment first.
     */
    public List<String> mObjects;
    private ArrayList<String> mOriginalValues;
    private final Object mLock = new Object();
    /**
     * Cap on prefix matches; 0 or a negative value means no cap.
     */
    private int maxMatch=10;

    public class ViewHolder
    {
        public FrameLayout main;
        public View[] v;


    }

    public MyAutoCompleteAdapter(Context context,int xmlid,int frameLayoutID,ArrayList<String> objects,int max)
    {
        this.context = context;
        xmlID = xmlid;
        framelayoutID=frameLayoutID;
        // The caller's list is kept by reference, so later changes to it show in later filtering.
        mOriginalValues = objects;
        maxMatch = max;
    }

    public abstract void myView_create(ViewHolder vh,int position);
    public abstract void myView_setting(ViewHolder vh,int position);

    @Override
    public Filter getFilter()
    {
        if (mFilter == null)
        {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row already holds its ViewHolder in the tag, so myView_create() runs only for
        // newly inflated rows.
        if (convertView == null)
        {
            if (inflater == null)
                inflater = LayoutInflater.from(context);
            holder = new ViewHolder();
            convertView =inflater.inflate(xmlID, null);
            holder.main=(FrameLayout)convertView.findViewById(framelayoutID);

            myView_create(holder,position);

            convertView.setTag(holder);

        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        myView_setting(holder,position);

        return convertView;
    }

    private class ArrayFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
        {
            FilterResults results = new FilterResults();

            // An empty or null prefix returns a copy of every original string, made under mLock.
            if (prefix == null || prefix.length() == 0)
            {
                synchronized (mLock)
                {

                    Log.i("tag", "mOriginalValues.size="
                            + mOriginalValues.size());

                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                final int count = mOriginalValues.size();
                final ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    final String value = mOriginalValues.get(i);
                    final String valueText = value;
                    // Case-insensitive prefix test: "Ta" matches "table" and "TAG" but not
                    // "stable".
                    if (valueText.toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    }
                    // Stops once maxMatch strings have matched; with maxMatch 10 the loop breaks
                    // when the tenth match is added.
                    if(maxMatch>0 && newValues.size()>maxMatch-1) break;
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            mObjects = (List<String>) results.values;
            // With no matches the data is invalidated instead of changed.
            if (results.count > 0)
            {
                notifyDataSetChanged();
            }
            else {
                notifyDataSetInvalidated();

            }
        }
    }
}
