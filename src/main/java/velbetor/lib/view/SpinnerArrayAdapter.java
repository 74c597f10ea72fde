/*
 * Base adapter that builds both the closed spinner row and the dropdown rows from one layout
 * resource, leaving the filling of each row to subclasses through four hooks. Each new row is
 * inflated from resourceId, and its layoutId child is stored in a ViewHolder kept as the view's
 * tag. A create hook runs once per new row, and a setting hook then runs on every bind, recycled
 * rows included. The item count comes from the list reference kept here, not from the base class's
 * own storage.
 */
package velbetor.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import velbetor.lib.Velbetor_UI;

public abstract class SpinnerArrayAdapter<E> extends ArrayAdapter<E> {
    private Context context;
    /**
     * The list that getCount and getObject read; while it is null the count is zero.
     */
    private ArrayList<E> objects;
    private int resourceId;
    private int layoutId;// res/layout/*.xml的主要Layout id
    private Velbetor_UI ui;
    /**
     * Shared by all rows and overwritten on every getView and getCustomView call, so hooks must
     * use the holder passed to them.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Stays -1 until setSelectionPosition is called; here it is only stored and returned.
     */
    private int selectedPosition = -1;

    /**
     * Replaces the base class's items and keeps the same list reference. For example, a three-item
     * list gives getCount 3, and later changes to that list change the count too.
     */
    public void setObjects(ArrayList<E> objects) {
        if (super.getCount() > 0)
            super.clear();
        super.addAll(objects);
        this.objects = objects;
    }

    public E getObject(int i) {
        // An index at or past the count gives null rather than throwing.
        return i < getCount() ? objects.get(i) : null;
    }

    public SpinnerArrayAdapter(Context context, int resourceId, int layoutId) {
        // The base class starts empty and objects stays null, so getCount returns 0 until
        // setObjects is called.
        super(context, resourceId);

        this.context = context;
        this.resourceId = resourceId;
        this.layoutId = layoutId;
    }

    public SpinnerArrayAdapter(Context context, int resourceId, int layoutId, ArrayList<E> list) {
        // The base class and this adapter share the same list reference.
        super(context, resourceId, list);
        this.context = context;
        this.objects = list;
        this.resourceId = resourceId;
        this.layoutId = layoutId;
    }


    abstract public void spinnerView_create(ViewGroup parent, ViewHolder holder, int position);

    abstract public void spinnerView_setting(ViewHolder holder, int position);

    abstract public void dropdownView_create(ViewGroup parent, ViewHolder holder, int position);

    abstract public void dropdownView_setting(ViewGroup parent, ViewHolder holder, int position);

    /**
     * main is the layoutId view found in the inflated row; v is left for the create hooks to fill
     * with their own child views.
     */
    public class ViewHolder {
        public LinearLayout main;
        public View.OnClickListener onClick;
        public View[] v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows go through getCustomView, which uses the dropdown hooks and gives main a
        // transparent background.
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new ViewHolder();
            convertView = inflater.inflate(resourceId, parent, false);
            holder.main = convertView.findViewById(layoutId);
            // The create hook runs only for a freshly inflated row; recycled rows skip it and
            // reuse the holder from the tag.
            spinnerView_create(parent, holder, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, so per-position content belongs here, not in the create hook.
        spinnerView_setting(holder, position);
        return convertView;
    }


    @Override
    public int getCount() {
        if (objects == null)
            return 0;
        else
            return objects.size();
    }

    public void setSelectionPosition(int pos) {
        this.selectedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new ViewHolder();
            convertView = inflater.inflate(resourceId, parent, false);
            holder.main = convertView.findViewById(layoutId);
            // Color 0 is fully transparent, which clears any background the layout gives main in
            // dropdown rows.
            holder.main.setBackgroundColor(0);
            dropdownView_create(parent, holder, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        dropdownView_setting(parent, holder, position);
        return convertView;
    }

}
