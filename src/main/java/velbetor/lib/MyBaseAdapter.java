/*
 * Base list adapter that inflates one row layout per new row view and leaves building and filling
 * the row to subclasses. getView inflates only when no view is passed for reuse; myView_create
 * then fills a new ViewHolder, which is stored as the view's tag, while myView_setting runs on
 * every call, fresh or recycled, to bind data for the position.
 */
package velbetor.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class MyBaseAdapter extends BaseAdapter{

  private Context context;
  private LayoutInflater inflater;

  private ViewHolder holder;
  private int xmlID = 0, framelayoutID = 0;
    public MyBaseAdapter(Context context, int XML_view_layoutID, int XML_FrameLayoutID) {
        this.context = context;
        xmlID = XML_view_layoutID;
        framelayoutID = XML_FrameLayoutID;
    }

  public abstract void myView_create(ViewHolder holder, int position);
  public abstract void myView_setting(ViewHolder holder, int position);

  //5. 連結cell元件
  public class ViewHolder{
    public FrameLayout main;
    public View[] v;
  }

    @Override
    public abstract int getCount();
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // 2. 取得目前view
    if (convertView == null) {
      if (inflater == null) {
        inflater = LayoutInflater.from(context);
      }
      holder = new ViewHolder();
      //4. 使用inflater載入XML
      convertView = inflater.inflate(xmlID , null);
      // main must be a FrameLayout with this id inside the row layout; it is set before
      // myView_create so subclasses can add their views into it.
      holder.main = (FrameLayout) convertView.findViewById(framelayoutID);
      myView_create(holder, position);

      //6. 設定cell的view
      convertView.setTag(holder);
    } else {
      //取回另一個線上物件
      holder = (ViewHolder) convertView.getTag();
    }

    //8. 顯示cell
    myView_setting(holder, position);

    return convertView;
  }
}
