/*
 * Static helpers that look up app resources by their string name rather than their generated id,
 * resolved against the context's own package. Each typed lookup first asks for the id and returns
 * null when the name resolves to 0; otherwise it resolves the id a second time to load the string,
 * drawable, layout parser or animation parser.
 */
package velbetor.lib;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

public class MyGetRes extends Application {
    public static Resources GetRes(Context context){
        return context.getResources();
    }
    public static int GetResIdBy(Context context, String type, String res_by){
        // getIdentifier returns 0 when no resource of this type and name exists, which the typed
        // helpers turn into null.
        return GetRes(context).getIdentifier(res_by, type, context.getPackageName());
    }
    public static String GetResStringByName(Context context, String getBy_string){
        return (GetResIdBy(context, "string", getBy_string) == 0 ? null : GetRes(context).getString(GetResIdBy(context, "string", getBy_string)));
    }
    public static Drawable GetResDrawableByName(Context context, String getBy_string){
        return (GetResIdBy(context, "drawable", getBy_string) == 0 ? null : GetRes(context).getDrawable(GetResIdBy(context, "drawable", getBy_string)));
    }
    public static XmlResourceParser GetResLayoutByName(Context context, String getBy_string){
        return(GetResIdBy(context, "layout", getBy_string) == 0 ? null : GetRes(context).getLayout(GetResIdBy(context, "layout", getBy_string)));
    }
    public static XmlResourceParser GetResAnimByName(Context context, String getBy_string){
        return(GetResIdBy(context, "anim", getBy_string) == 0 ? null : GetRes(context).getAnimation(GetResIdBy(context, "anim", getBy_string)));
    }
}
