/*
 * Builds and sizes Android views in code so that screens designed against a fixed reference image
 * size (640×1136 unless overridden) scale to the device. param_app_need_when_calculate fills the
 * shared fields scaleW, scaleH, scaleFont and screenWxH, and the layout-params helpers, widget
 * factories and image-size helpers multiply by them, so it has to run (through the constructor
 * with a non-null context) before views are built. Most create* methods make a bare widget, then
 * hand it to ViewAddToFrameLayout or ViewAddToLinearLayout, which size it from explicit numbers,
 * an image resource's scaled bounds or a defaultWH fallback, and optionally attach it. Bitmaps are
 * decoded from raw resources under a pixel cap and recorded as weak references so recycleBitmap
 * can free them later. Title-bar, dialog, list-selector and activity-transition helpers share the
 * same instance state.
 */
package velbetor.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velbetor.call.MyData;
import com.velbetor.call.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the scale state for one activity and context. The factories build their views with the
 * stored context, while changeUi and getFrameLayoutFromID act on the stored activity, so an
 * instance belongs to the screen it was created for.
 */
public class Velbetor_UI {
    /**
     * Bit flags for the renewflag argument of reSetUiPosition and reSetUiPosition2. Each set bit
     * replaces one layout field, and each clear bit keeps the view's current value; all (0x7F)
     * replaces gravity, the four margins, width and height together.
     */
    public static class SetWhat {
        public static final int Gravity = 0x01;
        public static final int Left = 0x02;
        public static final int Top = 0x04;
        public static final int Right = 0x08;
        public static final int Bottom = 0x10;
        public static final int Width = 0x20;
        public static final int Height = 0x40;

        public static final int all = Gravity | Left | Top | Right | Bottom | Width | Height;
    }
    /**
     * Fallback size for getFrameLayoutParams and getLinearLayoutParams, used only when neither a
     * non-zero width and height pair nor a positive image id was given. FPW means a MATCH_PARENT
     * width and WCW a WRAP_CONTENT width, and FPH and WCH mean the same for height.
     */
    public enum defaultWH{
        DEFAULT_FPW_FPH,                //default FILL_PARENT, FILL_PARENT
        DEFAULT_WCW_WCH,                //default WRAP_CONTENT, WRAP_CONTENT
        DEFAULT_FPW_WCH,
        DEFAULT_WCW_FPH
    }
    /**
     * Transition choice read by setChangeEffects. Each value picks an enter/exit animation pair
     * from the app resources, and ALPHA shares the final fallback branch with any unmatched value.
     */
    public enum EFFECTS{
        ACTIVITY_EFFECTS_BACK,
        ACTIVITY_EFFECTS_NEXT,
        ACTIVITY_EFFECTS_ROTATE,
        ACTIVITY_EFFECTS_ZOOM,
        ACTIVITY_EFFECTS_ALPHA
    }
    /**
     * Caches the framework state attribute ids used by the StateListDrawable builders below. A
     * negated id inside a state set means that state must be off for the entry to match.
     */
    private static class state{
        public static int enabled;
        public static int checked;
        public static int pressed;
        public static int focused;
        public static int window_focused;
        static{
            enabled = android.R.attr.state_enabled;
            checked = android.R.attr.state_checked;
            pressed = android.R.attr.state_pressed;
            focused = android.R.attr.state_focused;
            window_focused = android.R.attr.state_window_focused;
        }
    }
    //抓屏幕width * height & screen width & screen height
    public int SOURCE_IMAGE_WIDTH = 640;
    /**
     * Reference design size in pixels that the screen size is divided by to get scaleW and scaleH.
     * A call to param_app_need_when_calculate replaces both values when it receives any non-zero
     * pair, and it swaps them in portrait when it receives 0 and 0.
     */
    public int SOURCE_IMAGE_HEIGHT = 1136;
    
    /**
     * Copied from DisplayMetrics; it is the divisor for scaleFont unless MyData supplies a
     * positive font_scale.
     */
    public double density;
    public int screenWidth, screenHeight;
    /**
     * Screen pixel area. readImage uses it as the pixel cap when it picks a sample size, e.g.
     * 1080×1920 gives 2,073,600 pixels.
     */
    public int screenWxH;
    /**
     * Screen size over reference size per axis. Widths and left/right margins are multiplied by
     * scaleW, and heights and top/bottom margins by scaleH, truncating to int.
     */
    public double scaleW, scaleH;
    /**
     * The smaller of scaleW and scaleH divided by density (or by MyData.font_scale). setTextView,
     * createEditText and the button factories multiply text sizes by it.
     */
    public double scaleFont;
    //screenSize switch inch (minimum)
    public int screenSizeWidth, screenSizeHeight;
    /**
     * Screen diagonal in dp divided by 160. It is computed from the untruncated dp width and
     * height, while screenSizeWidth and screenSizeHeight keep the truncated ints.
     */
    public double screenSize;
    //Title API
    public int top_LeftRightS, top_height;
    /**
     * top_name, top_layout and the four title images stay null until titleCreate builds them.
     * top_LeftRightS (IMAGE_SPACING times scaleW) and top_height are also filled there, so the
     * title* methods depend on that call.
     */
    public TextView top_name;
    public FrameLayout top_layout;
    public ImageView top_left, top_right, top_left2, top_right2;
    /**
     * One touch handler per title image. titleCreate creates each one bound to its ImageView, and
     * titleSetTouchType, titleSetNewTouchID and titleSetImage configure them.
     */
    private imageTouch top_leftTouch, top_rightTouch, top_leftTouch2, top_rightTouch2;
    //limitation API
    private int bitmapListCount = 0;
    private List<WeakReference<Bitmap>> bitmap_list = new ArrayList<WeakReference<Bitmap>>();
    private Context context;
    private AppCompatActivity activity;
    
    /**
     * TITLE_SIZE is the default title text size before scaleFont, and IMAGE_SPACING is the gap in
     * reference pixels between title images. titleCreate replaces either one only when it is given
     * a positive value.
     */
    private int TITLE_SIZE = 36, IMAGE_SPACING = 20;
    /**
     * With a null context no scaling runs, so scaleW, scaleH, scaleFont and screenWxH keep their
     * zero defaults and later scaled sizes come out as 0. Passing 0 and 0 keeps the built-in
     * reference size, swapped in portrait.
     */
    public Velbetor_UI(AppCompatActivity aca, Context context, int sourceImageWidth, int sourceImageHeight){
        activity = aca;
        this.context = context;
        if(this.context != null)
            param_app_need_when_calculate(null, sourceImageWidth, sourceImageHeight);
    }
    /**
     * Recomputes the shared scale fields from DisplayMetrics and the reference size. When MyData
     * is given, it then overrides the screen size and scales with MyData's stored real dimensions.
     * Example: a 1080×1920 screen at density 3 against 640×1136 gives scaleW 1.6875, scaleH about
     * 1.690 and scaleFont 1.6875 / 3 = 0.5625, because the smaller scale is used.
     */
    public void param_app_need_when_calculate(MyData df, int sourceImageWidth, int sourceImageHeight){
        MyLogger.log(MyLogger.getCallBy() + " sourceImageWidth: " + sourceImageWidth + ", sourceImageHeight: " + sourceImageHeight);
        // A pair with at least one non-zero value replaces both reference values as given.
        if(!((sourceImageWidth == 0) && (sourceImageHeight == 0))){
            SOURCE_IMAGE_WIDTH = sourceImageWidth;
            SOURCE_IMAGE_HEIGHT = sourceImageHeight;
        }
        else{
            //只有在都沒有傳入參數的時候，才會取切換的資料
            int OrientationChange = context.getResources().getConfiguration().orientation;
            // In portrait the reference width and height trade places, so 640×1136 becomes
            // 1136×640 before the scales are computed.
            if (OrientationChange == Configuration.ORIENTATION_PORTRAIT){
                int xx = SOURCE_IMAGE_WIDTH;
                SOURCE_IMAGE_WIDTH = SOURCE_IMAGE_HEIGHT;
                SOURCE_IMAGE_HEIGHT = xx;
            }
        }
        // Screen values come from DisplayMetrics in physical pixels; density converts them to dp
        // below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenWxH = screenWidth * screenHeight;
        MyLogger.log("scale: screenWidth: " + screenWidth + ", screenHeight: " + screenHeight);
        MyLogger.log("scale: SOURCE_IMAGE_WIDTH: " + SOURCE_IMAGE_WIDTH + ", SOURCE_IMAGE_HEIGHT: " + SOURCE_IMAGE_HEIGHT);
        scaleW = (double) screenWidth / (double) SOURCE_IMAGE_WIDTH;
        scaleH = (double) screenHeight / (double) SOURCE_IMAGE_HEIGHT;
        //suppose scale_w < scale_h, it means screenHeight relative to screenWidth large, 
        //when screenWidth compare to image is scale_w, so screenHeight still need to use scale_w to process
        //only use scale_h when scale_w >= scale_h to process
        double a1 = (double) screenWidth / density;
        // Converting to dp: 1080×1920 at density 3 gives 360×640, a diagonal of sqrt(360² + 640²)
        // ≈ 734.3, so screenSize ≈ 4.59.
        double b1 = (double) screenHeight / density;
        screenSizeWidth = (int) a1;
        screenSizeHeight = (int) b1;
        double c1 = a1 * a1 + b1 * b1;
        c1 = Math.sqrt(c1);
        screenSize = c1 / 160.0;
        //set font scale
        if(scaleW >= scaleH) scaleFont = scaleH / density;
        else scaleFont = scaleW / density;
        
        // MyData holds dimensions for both orientations. The landscape pair is chosen when the
        // passed width exceeds the passed height; otherwise the _v pair is chosen, which also
        // happens when both arguments are 0.
        if (df != null){
            int screenWidth_tmp = 0, screenHeight_tmp = 0;
            if (sourceImageWidth > sourceImageHeight){
            	screenWidth_tmp = df.realWidth;
                screenHeight_tmp = df.realHeight;	
            }
            else{
            	screenWidth_tmp = df.realWidth_v;
                screenHeight_tmp = df.realHeight_v;
            }
            // A non-positive stored height leaves the DisplayMetrics-based screen size and scales
            // computed above in place.
            if(screenHeight_tmp > 0){	//for exception
                screenWidth = screenWidth_tmp;
                screenHeight = screenHeight_tmp;
                screenWxH = screenWidth * screenHeight;
                scaleW = (double) screenWidth / (double) SOURCE_IMAGE_WIDTH;
                scaleH = (double) screenHeight / (double) SOURCE_IMAGE_HEIGHT;
            }
            else System.err.println("[Velbetor_UI] realheight <= 0");
            //set font scale
            if(df.font_scale > 0){
            	// With a positive font_scale, scaleFont is rebuilt from the possibly overridden
            	// scales divided by font_scale; otherwise the density-based value from above
            	// stays.
            	if(scaleH < scaleW)
            	    scaleFont = scaleH / (double)df.font_scale;
            	else
            		scaleFont = scaleW / (double)df.font_scale;
            }
            MyLogger.log(MyLogger.getCallBy() + "scale: screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
        }
    }
    public Context getContext(){
        return context;
    }
    /**
     * true locks portrait and false locks landscape. requestWindowFeature has to run before the
     * activity sets its content view, so this belongs early in onCreate. setFlags with mask
     * FLAG_KEEP_SCREEN_ON and value -1 turns on just that bit, which keeps the screen awake while
     * the activity is visible.
     */
    public static void setFullScreen(AppCompatActivity activty, boolean orientation){
        int x = orientation?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                :ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activty.setRequestedOrientation(x);
        activty.requestWindowFeature(Window.FEATURE_NO_TITLE);	//remove active title
        activty.getWindow().setFlags(-1, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Orientation values outside -1..10 fall back to -1 (SCREEN_ORIENTATION_UNSPECIFIED). The
     * title removal and keep-screen-on setup match the boolean overload.
     */
    public static void setFullScreen(AppCompatActivity activty, int orientation){
        if(orientation < -1 || orientation > 10) orientation = -1;
        activty.setRequestedOrientation(orientation);
        activty.requestWindowFeature(Window.FEATURE_NO_TITLE);	//remove active title
        activty.getWindow().setFlags(-1, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Places setView next to lockView by copying lockView's gravity and margins and then shifting
     * one margin per axis. sw and sh put setView before lockView (left of it or above it) with a
     * scaled gap, and sw_am and sh_am put it after lockView. For edge gravities the sw/sh value
     * wins over its _am partner. Both views need FrameLayout.LayoutParams with explicit pixel
     * sizes, because widths and heights are added into margins. Example: lockView at LEFT with
     * leftMargin 200, setView width 100, sw 10 and scaleW 1.5 give leftMargin 200 − (100 + 15) =
     * 85.
     */
    public void relativeView(View lockView, View setView, int sw, int sh, int sw_am, int sh_am){
        FrameLayout.LayoutParams lockView_params = (FrameLayout.LayoutParams)lockView.getLayoutParams();
        FrameLayout.LayoutParams setView_params = (FrameLayout.LayoutParams)setView.getLayoutParams();
        FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(setView_params.width, setView_params.height);
        // Half of each size, summed, is the centre-to-centre distance used by the centred-gravity
        // branches, e.g. widths 200 and 100 give 150.
        int w_total = (lockView_params.width / 2) + (setView_params.width / 2);
        int h_total = (lockView_params.height / 2) + (setView_params.height / 2);
        frameLP.gravity = lockView_params.gravity;
        frameLP.leftMargin = lockView_params.leftMargin;
        frameLP.topMargin = lockView_params.topMargin;
        frameLP.rightMargin = lockView_params.rightMargin;
        frameLP.bottomMargin = lockView_params.bottomMargin;
        // Gravity.LEFT (0x03) and Gravity.RIGHT (0x05) both contain the CENTER_HORIZONTAL bit
        // (0x01), so the edge tests must come before the centre test or edge-aligned views would
        // take the centre branch.
        if((lockView_params.gravity & Gravity.LEFT) == Gravity.LEFT){
            if(sw != 0) frameLP.leftMargin -= (setView_params.width + (int)((double)sw * scaleW));
            else if(sw_am != 0) frameLP.leftMargin += (lockView_params.width + (int)((double)sw_am * scaleW));		
        }
        else if((lockView_params.gravity & Gravity.RIGHT) == Gravity.RIGHT){
            if(sw != 0) frameLP.rightMargin += (lockView_params.width + (int)((double)sw * scaleW));
            else if(sw_am != 0) frameLP.rightMargin -= (setView_params.width + (int)((double)sw_am * scaleW));		
        }
        else if((lockView_params.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL){
            // With centred gravity both offsets can apply at once. sw pulls the left margin back
            // by the scaled gap plus w_total, and sw_am does the same to the right margin.
            // Example: w_total 150 and sw 20 at scaleW 1 lower leftMargin by 170.
            if(sw != 0) frameLP.leftMargin -= ((int)((double)sw * scaleW) + w_total);
            if(sw_am != 0) frameLP.rightMargin -= ((int)((double)sw_am * scaleW) + w_total);
        }
        
        // The vertical tests keep the same order for the same reason: TOP (0x30) and BOTTOM (0x50)
        // both contain the CENTER_VERTICAL bit (0x10).
        if((lockView_params.gravity & Gravity.TOP) == Gravity.TOP){
            if(sh != 0) frameLP.topMargin -= (setView_params.height + (int)((double)sh * scaleH));
            else if(sh_am != 0) frameLP.topMargin += (lockView_params.height + (int)((double)sh_am * scaleH));		
        }
        else if((lockView_params.gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
            if(sh != 0) frameLP.bottomMargin += (lockView_params.height + (int)((double)sh * scaleH));
            else if(sh_am != 0) frameLP.bottomMargin -= (setView_params.height + (int)((double)sh_am * scaleH));		
        }
        else if((lockView_params.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL){
            if(sh != 0) frameLP.topMargin -= ((int)((double)sh * scaleH) + h_total);
            if(sh_am != 0) frameLP.bottomMargin -= ((int)((double)sh_am * scaleH) + h_total);
        }
        // The new params replace setView's old ones entirely, so its previous gravity and margins
        // are discarded.
        setView.setLayoutParams(frameLP);
    }
    //by unique FrameLayout API
    public FrameLayout.LayoutParams reSetUiPosition(View dst, 
            int width, int height, int renewflag, int gravity, 
            int l, int t, int r, int b)	{
        // dst must already carry FrameLayout.LayoutParams, or the cast throws. Width and height
        // are scaled only when positive, so 0, MATCH_PARENT and WRAP_CONTENT pass through
        // unchanged. Margins are used as given pixels here. Example: renewflag Width|Left (0x22),
        // width 100, l 40 and scaleW 1.5 give width 150 and leftMargin 40, and the other fields
        // keep their current values.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dst.getLayoutParams();
        int Mwidth = params.width, Mheight = params.height;
        if ((renewflag & SetWhat.Width) == SetWhat.Width){
            if(width > 0) Mwidth = (int)((double)width*scaleW);
            else Mwidth = width;
        }
        if ((renewflag & SetWhat.Height) == SetWhat.Height){
            if(height > 0) Mheight = (int)((double)height*scaleH);
            else Mheight = height;
        }
        // A fresh params object is filled from the old values rather than the old object being
        // edited, and it is returned so callers can adjust it further.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(Mwidth, Mheight);
        layout.gravity = params.gravity;
        layout.leftMargin = params.leftMargin;
        layout.rightMargin = params.rightMargin;
        layout.topMargin = params.topMargin;
        layout.bottomMargin = params.bottomMargin;
        if ((renewflag & SetWhat.Gravity) == SetWhat.Gravity) layout.gravity = gravity;
        if ((renewflag & SetWhat.Left) == SetWhat.Left) layout.leftMargin = l;
        if ((renewflag & SetWhat.Top) == SetWhat.Top) layout.topMargin = t;
        if ((renewflag & SetWhat.Right) == SetWhat.Right) layout.rightMargin = r;
        if ((renewflag & SetWhat.Bottom) == SetWhat.Bottom) layout.bottomMargin = b;
        dst.setLayoutParams(layout);
        return layout;
    }

    //請盡量使用此API控制元件的尺寸訂定
    public FrameLayout.LayoutParams reSetUiPosition_scale(View dst, 
            int width, int height, int renewflag, int gravity, 
            int l, int t, int r, int b)	{
        // Scales the margins before delegating: l and r are multiplied by scaleW and t and b by
        // scaleH, then truncated. Width and height are scaled inside reSetUiPosition. Example: t
        // 30 at scaleH 1.69 becomes a topMargin of 50.
        FrameLayout.LayoutParams layoutParams = reSetUiPosition(dst,
            width, height, renewflag, gravity,
            (int)(l*scaleW), (int)(t*scaleH),
            (int)(r*scaleW), (int)(b*scaleH));
        return layoutParams;
    }
    //by unique LinearLayout API
    public LinearLayout.LayoutParams reSetUiPosition2(View dst, 
            int width, int height, int renewflag, int gravity, 
            int l, int t, int r, int b){
        // LinearLayout counterpart of reSetUiPosition with the same flag and scaling rules. dst's
        // current params must be LinearLayout.LayoutParams, or the cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dst.getLayoutParams();
        int Mwidth = params.width, Mheight = params.height;
        if ((renewflag & SetWhat.Width) == SetWhat.Width){
            if(width > 0) Mwidth = (int)((double)width*scaleW);
            else Mwidth = width;
        }
        if ((renewflag & SetWhat.Height) == SetWhat.Height){
            if(height > 0) Mheight = (int)((double)height*scaleH);
            else Mheight = height;
        }
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Mwidth, Mheight);
        layout.gravity = params.gravity;
        layout.leftMargin = params.leftMargin;
        layout.rightMargin = params.rightMargin;
        layout.topMargin = params.topMargin;
        layout.bottomMargin = params.bottomMargin;
        if ((renewflag & SetWhat.Gravity) == SetWhat.Gravity) layout.gravity = gravity;
        if ((renewflag & SetWhat.Left) == SetWhat.Left) layout.leftMargin = l;
        if ((renewflag & SetWhat.Top) == SetWhat.Top) layout.topMargin = t;
        if ((renewflag & SetWhat.Right) == SetWhat.Right) layout.rightMargin = r;
        if ((renewflag & SetWhat.Bottom) == SetWhat.Bottom) layout.bottomMargin = b;
        dst.setLayoutParams(layout);
        return layout;
    }
    public LinearLayout.LayoutParams reSetUiPosition_scale2(View dst, 
            int width, int height, int renewflag, int gravity, 
            int l, int t, int r, int b){
        // LinearLayout counterpart of reSetUiPosition_scale: margins are scaled here, and sizes
        // are scaled in reSetUiPosition2.
        LinearLayout.LayoutParams layoutParams = reSetUiPosition2(dst,
                width, height, renewflag, gravity,
                (int)(l*scaleW), (int)(t*scaleH),
                (int)(r*scaleW), (int)(b*scaleH));
        return layoutParams;
    }
    //image size scale: 1 = both by scaleW, 2 = both by scaleH, otherwise width by scaleW and height by scaleH
    public FrameLayout.LayoutParams getFrameLayoutParams(int scaleSetting, int id, 
            int width, int height, int gravity, int l, int t, int r, int b, defaultWH dwh){
        // The size comes from the first rule that applies. First, explicit width and height are
        // used when both are non-zero, with positive values scaled and negative MATCH_PARENT or
        // WRAP_CONTENT kept. Next, a positive image id supplies its bounds, scaled per
        // scaleSetting. Otherwise the dwh default applies, and dwh must not be null there because
        // a Java switch on a null enum throws. Gravity and scaled margins are applied on all three
        // paths.
        FrameLayout.LayoutParams format_LP = null;
        if(width != 0 && height != 0){
            if(width > 0) width = (int) ((double)width * scaleW);
            if(height > 0) height = (int) ((double)height * scaleH);
            format_LP = new FrameLayout.LayoutParams(width, height);
        }
        else if(id > 0){
            // getImageWH reads only the image header, so no pixels are decoded. For example,
            // scaleSetting 1 turns a 100×50 image at scaleW 1.5 into 150×75.
            BitmapFactory.Options bf = getImageWH(id, scaleSetting);
            format_LP = new FrameLayout.LayoutParams(bf.outWidth, bf.outHeight);
        }
        else{	//create List according by input
            switch(dwh){
                case DEFAULT_FPW_FPH:
                {
                    format_LP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    FrameLayout.LayoutParams.MATCH_PARENT);
                }
                break;
                case DEFAULT_WCW_WCH:
                {
                    format_LP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, 
                    FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
                case DEFAULT_FPW_WCH:
                {
                    format_LP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
                case DEFAULT_WCW_FPH:
                {
                    format_LP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, 
                    FrameLayout.LayoutParams.MATCH_PARENT);
                }
                break;
                default:
                {
                    format_LP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    FrameLayout.LayoutParams.MATCH_PARENT);
                }
                break;
            }
        }
        format_LP.gravity = gravity;
        // Margins are scaled on all paths: l and r by scaleW, and t and b by scaleH.
        format_LP.setMargins((int)(l*scaleW), (int)(t*scaleH), (int)(r*scaleW), (int)(b*scaleH));
        return format_LP;
    }
    //image size scale: 1 = both by scaleW, 2 = both by scaleH, otherwise width by scaleW and height by scaleH
    public LinearLayout.LayoutParams getLinearLayoutParams(int scaleSetting, int id, int width, int height, 
            int gravity, int l, int t, int r, int b, defaultWH dwh){
        // Same three-way size rule and margin scaling as getFrameLayoutParams, producing
        // LinearLayout.LayoutParams instead.
        LinearLayout.LayoutParams format_LP = null;
        if(width != 0 && height != 0){
            if(width > 0) width = (int) ((double)width * scaleW);
            if(height > 0) height = (int) ((double)height * scaleH);
            format_LP = new LinearLayout.LayoutParams(width, height);
        }
        else if(id > 0){
            BitmapFactory.Options bf = getImageWH(id, scaleSetting);
            format_LP = new LinearLayout.LayoutParams(bf.outWidth, bf.outHeight);
        }
        else{	//create List according by input
            switch(dwh){
                case DEFAULT_FPW_FPH:
                {
                    format_LP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
                }
                break;
                case DEFAULT_WCW_WCH:
                {
                    format_LP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
                case DEFAULT_FPW_WCH:
                {
                    format_LP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                break;
                case DEFAULT_WCW_FPH:
                {
                    format_LP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
                }
                break;
                default:
                {
                    format_LP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
                }
                break;
            }
        }
        format_LP.gravity = gravity;
        format_LP.setMargins((int)(l*scaleW), (int)(t*scaleH), (int)(r*scaleW), (int)(b*scaleH));
        return format_LP;
    }
    //===set API===//
    public void set_object_width_height_gravity_position(View sender, int scaleSetting, 
            int width, int height, int gravity, int l, int t, int r, int b,
            Drawable da, int layoutType){
        // layoutType picks the params class: 0 FrameLayout, 1 LinearLayout, 2 AbsListView for list
        // rows, 3 the view's existing params edited in place. For types 0 and 1 the params are
        // applied only when gravity is not -1, but the background da is set in either case. A null
        // sender returns at once.
        if(sender == null) return;
        FrameLayout.LayoutParams frame_Params = new FrameLayout.LayoutParams(width, height);
        LinearLayout.LayoutParams linear_Params = new LinearLayout.LayoutParams(width, height);
        AbsListView.LayoutParams absList_Params = new AbsListView.LayoutParams(width, height);
        ViewGroup.LayoutParams just_Params = sender.getLayoutParams();
        // scaleSetting 1 scales both axes by scaleW, 2 both by scaleH, 3 width by scaleH and
        // height by scaleW, and any other value width by scaleW and height by scaleH. Values of 0
        // or below are never scaled.
        int scaledWidth = width, scaledHeight = height;
        switch(scaleSetting){
            case 2:
            case 3:
                if(width > 0) scaledWidth = (int) ((double)width * scaleH);
                break;
            default:
                if(width > 0) scaledWidth = (int) ((double)width * scaleW);
                break;
        }
        switch(scaleSetting){
            case 1:
            case 3:
                if(height > 0) scaledHeight = (int) ((double)height * scaleW);
                break;
            default:
                if(height > 0) scaledHeight = (int) ((double)height * scaleH);
                break;
        }
        if(layoutType == 0){
            if(width > 0) frame_Params.width = scaledWidth;
            if(height > 0) frame_Params.height = scaledHeight;
            // A zero width or height keeps the view's current value, so sender must already have
            // layout params when either one is zero.
            if(width == 0 || height == 0){
                ViewGroup.LayoutParams LP = sender.getLayoutParams();
                if(width == 0) frame_Params.width = LP.width;
                if(height <= 0) frame_Params.height = LP.height;
            }
            if(da != null) setViewBackground(sender, da);
            // Margins are scaled and the params applied only in this branch; with gravity -1 the
            // view's layout stays as it was.
            if(gravity != -1){
                frame_Params.gravity = gravity;
                frame_Params.leftMargin = (int)((double)l * scaleW);
                frame_Params.topMargin = (int)((double)t * scaleH);
                frame_Params.rightMargin = (int)((double)r * scaleW);
                frame_Params.bottomMargin = (int)((double)b * scaleH);	
                sender.setLayoutParams(frame_Params);
            }	
        }
        else if(layoutType == 1){
            if(width > 0) linear_Params.width = scaledWidth;
            if(height > 0) linear_Params.height = scaledHeight;
            if(width == 0 || height == 0){
                ViewGroup.LayoutParams LP = sender.getLayoutParams();
                if(width == 0) linear_Params.width = LP.width;
                if(height <= 0) linear_Params.height = LP.height;
            }
            if(da != null) setViewBackground(sender, da);
            if(gravity != -1){
                linear_Params.gravity = gravity;
                linear_Params.leftMargin = (int)((double)l * scaleW);
                linear_Params.topMargin = (int)((double)t * scaleH);
                linear_Params.rightMargin = (int)((double)r * scaleW);
                linear_Params.bottomMargin = (int)((double)b * scaleH);	
                sender.setLayoutParams(linear_Params);
            }
        }
        else if(layoutType == 2){
            // AbsListView.LayoutParams carries no gravity or margins, so those arguments are
            // ignored here and the params are always applied.
            if(width > 0) absList_Params.width = scaledWidth;
            if(height > 0) absList_Params.height = scaledHeight;
            if(width == 0 || height == 0){
                ViewGroup.LayoutParams LP = sender.getLayoutParams();
                if(width == 0) absList_Params.width = LP.width;
                if(height <= 0) absList_Params.height = LP.height;
            }
            if(da != null) setViewBackground(sender, da);
            sender.setLayoutParams(absList_Params);
        }
        else if(layoutType == 3){
            // Edits the params object the view already holds, then sets it again so the view lays
            // itself out anew.
            if(width > 0) just_Params.width = scaledWidth;
            if(height > 0) just_Params.height = scaledHeight;
            if(width == 0 || height == 0){
                ViewGroup.LayoutParams LP = sender.getLayoutParams();
                if(width == 0) just_Params.width = LP.width;
                if(height <= 0) just_Params.height = LP.height;			
            }
            if(da != null) setViewBackground(sender, da);
            sender.setLayoutParams(just_Params);
        }
    }
    //--增加View本體, scaleSetting: 1 = both by scaleW, 2 = both by scaleH, otherwise width by scaleW and height by scaleH --//
    public void ViewAddToLinearLayout(LinearLayout layout, View que, int scaleSetting, int id, 
            int width, int height, int gravity, int l, int t, int r, int b, defaultWH dwh){

        // The params are set before addView so the parent keeps them. With a null layout only the
        // params are set, and the caller attaches the view later.
        LinearLayout.LayoutParams format_LP = getLinearLayoutParams(scaleSetting, 
                id, width, height, gravity, l, t, r, b, dwh);	
        que.setLayoutParams(format_LP);
        if(layout != null) layout.addView(que);
    }

    public void ViewAddToFrameLayout(FrameLayout layout, View que, int scaleSetting, int id, 
            int width, int height, int gravity, int l, int t, int r, int b, defaultWH dwh){		
        // FrameLayout counterpart. The params are FrameLayout.LayoutParams, so the view must end
        // up inside a FrameLayout.
        FrameLayout.LayoutParams format_LP = getFrameLayoutParams(scaleSetting, 
                id, width, height, gravity, l, t, r, b, dwh);	
        que.setLayoutParams(format_LP);
        if(layout != null) layout.addView(que);
    }
    //--取代findViewById動作--//
    public FrameLayout getFrameLayoutFromID(int layoutID, int background){
        // Looks the view up in the constructor's activity and casts it, so layoutID must name a
        // FrameLayout in the current content view. A positive background is decoded with the
        // screen-area pixel cap and set as the background.
        FrameLayout layout = (FrameLayout)activity.findViewById(layoutID);
        if(background > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(background, true);
            setViewBackground(layout, mda);
        }
        return layout;			
    }
    //--create Linearlayout--//
    public LinearLayout createLinearLayout(FrameLayout layout, int background, boolean vertical,
            int width, int height, int gravity, int l, int t, int r, int b){
        // Because background is also passed as the image id, a zero width or height makes the
        // layout take the background image's bounds, scaled by scaleW and scaleH (scaleSetting 0).
        LinearLayout linear = createLinearLayout(background, vertical);
        ViewAddToFrameLayout(layout, linear, 0, background, width, height, 
                gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return linear;
    }
    public LinearLayout createLinearLayout(LinearLayout layout, int background, boolean vertical, 
            int width, int height, int gravity, int l, int t, int r, int b){
        LinearLayout linear = createLinearLayout(background, vertical);
        ViewAddToLinearLayout(layout, linear, 0, background, width, height,
                gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return linear;
    }
    public LinearLayout createLinearLayout(int background, boolean vertical){
        // A positive background is decoded with sampling against the screen area and tracked in
        // bitmap_list.
        LinearLayout linear = new LinearLayout(this.context);
        linear.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if(background > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(background, true);	
            setViewBackground(linear, mda);
        }
        return linear;
    }
    
    public FrameLayout createFrameLayout(FrameLayout layout, int background, int width, 
                int height, int gravity, int l, int t, int r, int b){
        // Same sizing path as createLinearLayout: when width or height is zero, the background
        // image supplies the size.
        FrameLayout frame = createFrameLayout(background);
        ViewAddToFrameLayout(layout, frame, 0, background, width, height, 
                gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return frame;
    }
    public FrameLayout createFrameLayout(LinearLayout layout, int background, int width, int
                height, int gravity, int l, int t, int r, int b){
        FrameLayout frame = createFrameLayout(background);
        ViewAddToLinearLayout(layout, frame, 0, background, width, height, 
                gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return frame;
    }
    public FrameLayout createFrameLayout(int background)	{
        FrameLayout frame = new FrameLayout(this.context);
        if(background > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(background, true);
            setViewBackground(frame, mda);
        }		
        return frame;
    }
    //--create TextView--//
    public TextView createTextView(FrameLayout layout, int id, String l, int l_id, int width, 
                    int height, int color, int format, int gravity, int layoutGravity, int aleft, int atop, 
                    int aright, int abottom)	{
        // defaultFromStyle replaces the bold typeface that setTextView applied in the base
        // factory, so format alone decides the style.
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        Typeface l_type = Typeface.defaultFromStyle(format);
        tv.setTypeface(l_type);	
        // gravity places the text inside the view; layoutGravity places the view in its layout.
        ViewAddToFrameLayout(layout, tv, 0, id, width, height, 
                layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(FrameLayout layout, int id, String l, int l_id, int width, 
                        int height, int color, Typeface l_type, int gravity, int layoutGravity, 
                        int aleft, int atop, int aright, int abottom)	{
        // The caller's Typeface replaces the default bold one. The id still doubles as background
        // and size source.
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        tv.setTypeface(l_type);	
        ViewAddToFrameLayout(layout, tv, 0, id, width, height, 
                layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(FrameLayout layout, int id, String l, int l_id, int width, 
                            int height, int color, int gravity, int layoutGravity, int aleft, 
                            int atop, int aright, int abottom)	{
        // The text keeps the bold typeface set by the base factory. A positive id sizes the view
        // from its image when width or height is zero.
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        ViewAddToFrameLayout(layout, tv, 0, id, width, height, 
                    layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(LinearLayout layout, int id, String l, int l_id, int width, 
                            int height, int color, int gravity, int layoutGravity, int aleft, 
                            int atop, int aright, int abottom)	{
        // LinearLayout counterpart. layoutGravity becomes LinearLayout.LayoutParams.gravity, which
        // positions the view across the layout's orientation.
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        ViewAddToLinearLayout(layout, tv, 0, id, width, height, 
                    layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(LinearLayout layout, int id, String l, int l_id, int width, 
                    int height, int color, int format, int gravity, int layoutGravity, int aleft,
                    int atop, int aright, int abottom)	{
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        Typeface l_type = Typeface.defaultFromStyle(format);
        tv.setTypeface(l_type);	
        ViewAddToLinearLayout(layout, tv, 0, id, width, height, 
                layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(LinearLayout layout, int id, String l, int l_id, int width, 
            int height, int color, Typeface l_type, int gravity, int layoutGravity, 
            int aleft, int atop, int aright, int abottom)	{
        TextView tv = createTextView(id, l, l_id, width, height, color, gravity);
        tv.setTypeface(l_type);	
        ViewAddToLinearLayout(layout, tv, 0, id, width, height, 
                    layoutGravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return tv;
    }
    public TextView createTextView(int id, String l, int l_id, int width, 
                int height, int color, int gravity)	{
        // l_id is passed as setTextView's size argument, so when non-zero it becomes the text size
        // times scaleFont, e.g. 30 × 0.5625 = 16.875 sp. A null l leaves the text empty, and the
        // typeface is set bold.
        TextView tv = new TextView(this.context);
        setTextView(tv, l, l_id, color);			
        // gravity 0 keeps the TextView's default text placement.
        if(gravity != 0) tv.setGravity(gravity);
        if(id > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(id, true);
            setViewBackground(tv, mda);
        }			
        return tv;
    }
    //--create AutoCompleteTextView--//
    public AutoCompleteTextView createAutoCompleteTextView(FrameLayout layout, MyAutoCompleteAdapter adp, int threshold, int id, 
            int width, int height, int gravity, int aleft, int atop, int aright, 
            int abottom)	{
        // id only affects sizing here: with a positive id and a zero width or height, the image
        // bounds give the size.
        AutoCompleteTextView actv = createAutoCompleteTextView(adp, threshold);
        ViewAddToFrameLayout(layout, actv, 0, id, width, height, 
                gravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return actv;
    }
    public AutoCompleteTextView createAutoCompleteTextView(LinearLayout layout, MyAutoCompleteAdapter adp, int threshold, 
            int id, int width, int height, int gravity, int aleft, int atop, 
            int aright, int abottom)	{
        AutoCompleteTextView actv = createAutoCompleteTextView(adp, threshold);
        ViewAddToLinearLayout(layout, actv, 0, id, width, height, 
                gravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return actv;
    }
    public AutoCompleteTextView createAutoCompleteTextView(MyAutoCompleteAdapter adp, 
            int threshold)	{
        // threshold is how many characters must be typed before suggestions appear. A null adapter
        // leaves the view without suggestions until one is set.
        AutoCompleteTextView actv = new AutoCompleteTextView(this.context);
        actv.setThreshold(threshold);
        if(adp != null) actv.setAdapter(adp);
        return actv;
    }
    //--create EditText--//
    public EditText createEditText(FrameLayout layout, int id, String default_text, int text_id, 
                String def_text, int size, int width, int height, int gravity, int aleft, int atop,
                int aright, int abottom, int paddingleft, int paddingright, 
                boolean password, int imeOption, TextView.OnEditorActionListener ime)	{
        // id serves both as the background image in the base factory and, through
        // ViewAddToFrameLayout, as the size source when width or height is zero.
        EditText et = createEditText(id, default_text, text_id, def_text, size, 
            paddingleft, paddingright, password, 
            imeOption, ime);
        ViewAddToFrameLayout(layout, et, 0, id, width, height, 
                gravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return et;
    }
    public EditText createEditText(LinearLayout layout, int id, String default_text, int text_id,
                String def_text, int size, int width, int height, int gravity, int aleft, int atop,
                int aright, int abottom, int paddingleft, int paddingright,
                boolean password, int imeOption, TextView.OnEditorActionListener ime)	{
        EditText et = createEditText(id, default_text, text_id, def_text, size, paddingleft, 
            paddingright, password, imeOption, ime);
        ViewAddToLinearLayout(layout, et, 0, id, width, height,
                gravity, aleft, atop, aright, abottom, defaultWH.DEFAULT_WCW_WCH);
        return et;
    }
    public EditText createEditText(int id, String default_text, int text_id, 
            String def_text, int size, int paddingleft, int paddingright, 
            boolean password, int imeOption, TextView.OnEditorActionListener ime)	{
        // Builds a single-line field whose size is truncated to int after scaling, e.g. 28 ×
        // 0.5625 = 15.75 becomes 15.
        EditText et = new EditText(this.context);
        et.setText(default_text);
        et.setTextSize((int)((double)size * scaleFont));
        et.setSingleLine(true);
        if(text_id > 0) et.setHint(text_id);
        // The hint from text_id is set first, and a non-empty def_text replaces it. def_text must
        // not be null because equals is called on it.
        if(!def_text.equals("")) et.setHint(def_text);
        if(password) et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if(id > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(id, true);
            setViewBackground(et, mda);	
        }
        // Padding applies only horizontally, scaled by scaleW. Top and bottom padding become 0
        // whenever either side is positive.
        if(paddingleft > 0 || paddingright > 0){
            et.setPadding((int)((double)paddingleft * scaleW), 
                0, (int)((double)paddingright * scaleW), 0);
        }
        // An imeOption of 0 or below keeps the default editor action. The listener receives
        // actions such as Done from the soft keyboard.
        if(imeOption > 0) et.setImeOptions(imeOption);
        if(ime != null) et.setOnEditorActionListener(ime);	
        return et;
    }
    //--create ImageView--//
    public ImageView createImageView(FrameLayout layout, int scaleSetting, int id, int touchId, int width, 
                int height, int gravity, int layoutGravity, int l, int t, int r, int b, View.OnClickListener ocl)	{
        // With a positive id the size is the image bounds scaled per scaleSetting (1 both by
        // scaleW, 2 both by scaleH, otherwise per axis). Without an id the view falls back to
        // MATCH_PARENT in both directions.
        ImageView iv = createImageView(id, touchId, width, 
                height, gravity, ocl);
        // Width and height 0 force sizing from the image id, so width, height and gravity size
        // nothing here.
        ViewAddToFrameLayout(layout, iv, scaleSetting, id, 0, 0, 
                layoutGravity, l, t, r, b,	defaultWH.DEFAULT_FPW_FPH);
        return iv;
    }
    public ImageView createImageView(LinearLayout layout, int scaleSetting, int id, int touchId, int width, 
                int height, int gravity, int layoutGravity, int l, int t, int r, int b, View.OnClickListener ocl)	{
        // Same sizing as the FrameLayout overload: image bounds when an id is given, MATCH_PARENT
        // otherwise.
        ImageView iv = createImageView(id, touchId, width, height, gravity, ocl);
        ViewAddToLinearLayout(layout, iv, scaleSetting, id, 0, 0, 
                layoutGravity, l, t, r, b,	defaultWH.DEFAULT_FPW_FPH);
        return iv;
    }
    // --create imageview
    public ImageView createImageView(final int image_id, final int imageTouch_id, int width, 
                    int height, int gravity, View.OnClickListener ocl)	{
        // The image becomes the view's background rather than its source image, so it is drawn
        // stretched to the view's bounds.
        ImageView iv = new ImageView(this.context);
        if(image_id > 0){
            BitmapDrawable mda = readBitmapDrawableForWR(image_id, true);
            setViewBackground(iv, mda);
        }
        if(ocl != null) iv.setOnClickListener(ocl);
        if(imageTouch_id > 0){
            // On press the background switches to imageTouch_id, and on release or cancel it
            // switches back to image_id. Each switch decodes a fresh bitmap and adds another entry
            // to bitmap_list. Returning false lets the view's own touch handling, including the
            // click listener, run.
            iv.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setViewBackground(v, readBitmapDrawableForWR(imageTouch_id));
                            break;
                        case MotionEvent.ACTION_UP:	
                        case MotionEvent.ACTION_CANCEL:
                            setViewBackground(v, readBitmapDrawableForWR(image_id));
                    }
                    return false;
                }	
            });
        }
        return iv;
    }
    //--create ListView--//
    public ListView createListView(FrameLayout layout, ScrollView sv, View footover, int choicemode, 
                BaseAdapter adapter, int width, int height, int clahint, int[] selector, 
                int selector_mode, int realCount, int gravity, int l, int t, int r, int b, 
                AdapterView.OnItemClickListener ocl, AbsListView.OnScrollListener osl)	{
        // The image id passed is 0, so unless both width and height are non-zero the list is
        // MATCH_PARENT both ways.
        ListView lv = createListView(sv, footover, choicemode, adapter, clahint, selector, 
            null, selector_mode, realCount, ocl, osl);
        ViewAddToFrameLayout(layout, lv, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return lv;
    }
    public ListView createListView(LinearLayout layout, ScrollView sv, View footover, int choicemode,
                BaseAdapter adapter, int width, int height, int clahint, int[] selector, 
                int selector_mode, int realCount, int gravity, int l, int t, int r, int b, 
                AdapterView.OnItemClickListener ocl, AbsListView.OnScrollListener osl)	{
        // LinearLayout counterpart, with the same MATCH_PARENT fallback when a dimension is zero.
        ListView lv = createListView(sv, footover, choicemode, adapter, clahint, selector, 
            null, selector_mode, realCount, ocl, osl);
        ViewAddToLinearLayout(layout, lv, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return lv;
    }
    public ListView createListView(LinearLayout layout, ScrollView sv, View footover, int choicemode, 
                BaseAdapter adapter, int width, int height, int clahint, int[] selector, 
                Drawable[] selector_Other, int selector_mode, int realCount, 
                int gravity, int l, int t, int r, int b, 
                AdapterView.OnItemClickListener ocl, AbsListView.OnScrollListener osl)	{
        // Overload that also takes ready drawables, which are used for per-position press
        // backgrounds when selector is null.
        ListView lv = createListView(sv, footover, choicemode, adapter, clahint, selector, 
            selector_Other, selector_mode, realCount, ocl, osl);
        ViewAddToLinearLayout(layout, lv, 0, 0, width, height, gravity, l, 
            t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return lv;
    }	
    //selector_mode bit 0: draw selector on top; bit 1: use setSelectorID instead of setSelector
    public ListView createListView(ScrollView sv, View footover, int choicemode, 
                BaseAdapter adapter, int clahint, int[] selector, 
                Drawable[] selector_Other, int selector_mode, int realCount, 
                AdapterView.OnItemClickListener ocl, AbsListView.OnScrollListener osl)	{
        // Background and cache colour hint 0 keep the list transparent while scrolling, and no
        // divider is drawn between rows.
        CustomListView lv = new CustomListView(context);
        lv.setBackgroundColor(0);
        lv.setCacheColorHint(0);		
        lv.setDivider(null);
        lv.setChoiceMode(choicemode);
        // Bit 0 of selector_mode decides whether the list selector draws over or under the rows.
        lv.setDrawSelectorOnTop((selector_mode & 0x01) != 0);
        lv.setRealCount(realCount);
        if(footover != null) lv.addFooterView(footover);
        if(adapter != null) lv.setAdapter(adapter);
        // The selector source is the first one that applies. With bit 1 clear, selector[0] becomes
        // the list selector. With bit 1 set, the list selector is transparent and CustomListView
        // swaps backgrounds from the decoded array instead. Otherwise selector_Other feeds that
        // same swap, and with neither the selector is transparent.
        if(selector != null){	//set selector
            if((selector_mode & 0x02) == 0)
                lv.setSelector(selector[0]);
            else{
                lv.setSelector(android.R.color.transparent);
                lv.setSelectorID(selector);
            }
        }
        else if(selector_Other != null){
            lv.setSelectorDrawable(selector_Other);
        }
        else lv.setSelector(android.R.color.transparent);
        // The ScrollView reference lets the list stop its parent from intercepting touches; see
        // onTouchEvent.
        if(sv != null) lv.setScrollView(sv); 
        // A non-zero clahint is what getSolidColor returns, and the framework uses that colour
        // when drawing fading edges.
        if(clahint != 0) lv.setSolidColor(clahint);
        if(ocl != null) lv.setOnItemClickListener(ocl);
        if(osl != null) lv.setOnScrollListener(osl);
        return lv;
    }	
    //--create ScrollView--//
    public ScrollView createScrollView(LinearLayout layout, int frame_id, 
                        int width, int height, int gravity, int l, int t, int r, int b)	{
        // frame_id only sizes the view: it is read as an image id when width or height is zero.
        ScrollView sv = createScrollView();
        ViewAddToLinearLayout(layout, sv, 0, frame_id, width, height, 
                        gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return sv;
    }
    public ScrollView createScrollView(FrameLayout layout, int frame_id, 
                int width, int height, int gravity, int l, int t, int r, int b)	{
        ScrollView sv = createScrollView();
        ViewAddToFrameLayout(layout, sv, 0, frame_id, width, height, gravity, l, t, r, b, 
                        defaultWH.DEFAULT_FPW_FPH);
        return sv;
    }
    public ScrollView createScrollView()	{		
        ScrollView sv = new ScrollView(this.context);
        // Fill viewport stretches the single child to at least the ScrollView's height, so short
        // content still fills it.
        sv.setFillViewport(true);
        sv.setFocusable(true);
        return sv;
    }
    public LinearLayout createLinearLayoutForSV(ScrollView s, int orientation)	{		
        LinearLayout ll = new LinearLayout(this.context);
        // ScrollView is a FrameLayout, so FrameLayout params are accepted for its one child.
        FrameLayout.LayoutParams MLL = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 
                    FrameLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(MLL);
        ll.setOrientation(orientation);
        if(s != null) s.addView(ll);
        return ll;
    }
    public LinearLayout createLinearLayoutForSV(ScrollView s)	{	
        return createLinearLayoutForSV(s, LinearLayout.VERTICAL);
    }
    public FrameLayout createFrameLayoutForSVLL(LinearLayout layout, int backgroundID, 
                int width, int height, int gravity, int l, int t, int r, int b,
                View.OnTouchListener ot, View.OnClickListener oc)	{
        // layout must be non-null, because its context is used to build the frame.
        FrameLayout frame = new FrameLayout(layout.getContext());
        LinearLayout.LayoutParams format_LP = getLinearLayoutParams(0, backgroundID, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        frame.setLayoutParams(format_LP);
        if(backgroundID > 0){
            // This background decodes at full resolution (keepsize false), unlike the other
            // factories, which sample against the screen area. The same id also sizes the frame
            // when width or height is zero.
            BitmapDrawable mda = readBitmapDrawableForWR(backgroundID, false);
            setViewBackground(frame, mda);
        }
        if(layout != null) layout.addView(frame);
        // Both listeners are optional; a null argument leaves the frame without that listener.
        if(ot != null) frame.setOnTouchListener(ot);
        if(oc != null) frame.setOnClickListener(oc);
        return frame;
    }	
    //--create CheckBox--//
    public CheckBox createCheckBox(FrameLayout layout, int src, int dst, 
                boolean boo, boolean click, boolean canFocus, int width, int height,
                int gravity, int l, int t, int r, int b, View.OnClickListener ocl){		
        // src is both the unchecked image and the size source when width or height is zero.
        CheckBox ckb = createCheckBox(src, dst, boo, click, canFocus, ocl);
        ViewAddToFrameLayout(layout, ckb, 0, src, width, height, 
                gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);								
        return ckb;
    }
    public CheckBox createCheckBox(LinearLayout layout, int src, int dst, 
                        boolean boo, boolean click, boolean canFocus, int width,
                        int height, int gravity, int l, int t, int r, int b, View.OnClickListener ocl)	{		
        CheckBox ckb = createCheckBox(src, dst, boo, click, canFocus, ocl);
        ViewAddToLinearLayout(layout, ckb, 0, src, width, height, 
                gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);								
        return ckb;
    }
    public CheckBox createCheckBox(int src, int dst, 
                        boolean boo, boolean click, boolean canFocus, View.OnClickListener ocl)	{		
        // clickable and focusable are set from the arguments, so a non-clickable box changes only
        // through setChecked.
        CheckBox ckb = new CheckBox(this.context);
        ckb.setChecked(boo);
        ckb.setClickable(click);
        ckb.setFocusable(canFocus);
        // A transparent ColorDrawable replaces the check mark, so only the state-list background
        // shows the state: src when unchecked, dst when checked.
        ckb.setButtonDrawable(new ColorDrawable(0));
        StateListDrawable sld = setCheckboxDrawable(src, dst);
        setViewBackground(ckb, sld);
        if(ocl != null) ckb.setOnClickListener(ocl);
        return ckb;
    }
    public SeekBar createSeekBar(FrameLayout layout, int progress, int maxscreeen, 
                int progressBack, int ThumbId, int width, int height, int gravity,
                int l, int t, int r, int b, SeekBar.OnSeekBarChangeListener os){
    	// No image id is passed, so unless both dimensions are non-zero the bar is WRAP_CONTENT
    	// both ways.
    	SeekBar sb = createSeekBar(progress, maxscreeen, progressBack, ThumbId, os);
    	ViewAddToFrameLayout(layout, sb, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
    	return sb;
    }
    public SeekBar createSeekBar(LinearLayout layout, int progress, int maxscreeen, 
                    int progressBack, int ThumbId, int width, int height, 
                    int gravity, int l, int t, int r, int b, SeekBar.OnSeekBarChangeListener os){
        SeekBar sb = createSeekBar(progress, maxscreeen, progressBack, ThumbId, os);
        ViewAddToLinearLayout(layout, sb, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return sb;
    }
    public SeekBar createSeekBar(int progress, int maxscreeen, 
            int progressBack, int ThumbId, SeekBar.OnSeekBarChangeListener os){
    	// Max is set before progress because setProgress clamps to the current max. A negative
    	// value for either keeps the widget's default.
    	SeekBar sb = new SeekBar(this.context);
        if(maxscreeen >= 0) sb.setMax(maxscreeen);
        if(progress >= 0) sb.setProgress(progress);
        if(progressBack > 0) sb.setProgressDrawable(context.getResources().getDrawable(progressBack));
        // The thumb is decoded, then rescaled to its image bounds times scaleW and scaleH. With
        // the example scales, a 40×40 thumb becomes 67×67.
        if(ThumbId > 0){
        	BitmapDrawable bd = readBitmapDrawableForWR(ThumbId);
            BitmapFactory.Options bf = getImageWH(ThumbId, true);
            Bitmap resizeBmp = Bitmap.createScaledBitmap(bd.getBitmap(), 
            		bf.outWidth, bf.outHeight, true);
            BitmapDrawable thumb = new BitmapDrawable(context.getResources(), resizeBmp);
            sb.setThumb(thumb);	//resize code
            if(progressBack > 0){
            	MyLogger.log(sb.getProgressDrawable().getBounds().height() + 
                        ", " + bf.outHeight + ", sb getBounds width: " + 
                        sb.getProgressDrawable().getBounds().width());
            	// With a custom track, the thumb offset is set to the track drawable's current
            	// bounds width.
            	sb.setThumbOffset(sb.getProgressDrawable().getBounds().width());
            }
            else{
            	// Without a custom track, half the scaled thumb width pads both ends so the thumb
            	// stays inside the view at 0 and at max; a 67-pixel thumb gives 33 on each side.
            	int offset = bf.outWidth / 2;
            	sb.setPadding(offset, 0, offset, 0);  
            }
        }
        if(os != null) sb.setOnSeekBarChangeListener(os);
        return sb;
    }
    public GridView createGridView(FrameLayout layout, int num, int width, int height, 
                    int gravity, int l, int t, int r, int b, 
                    AdapterView.OnItemClickListener oc)	{			
        // No image id is passed, so the grid falls back to MATCH_PARENT when a dimension is zero.
        GridView gv = createGridView(num, oc);
        ViewAddToFrameLayout(layout, gv, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);
        return gv;
    }
    public GridView createGridView(LinearLayout layout, int num, int width, int height, 
                int gravity, int l, int t, int r, int b, 
                AdapterView.OnItemClickListener oc)	{			
        GridView gv = createGridView(num, oc);
        ViewAddToLinearLayout(layout, gv, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_FPW_FPH);		
        return gv;
    }
    public GridView createGridView(int num, AdapterView.OnItemClickListener oc)	{			
        // num is the column count. The transparent selector and cache hint 0 mean pressed cells
        // show no highlight and scrolling keeps the background visible.
        GridView gv = new GridView(this.context);
        gv.setNumColumns(num);
        gv.setOnItemClickListener(oc);
        gv.setCacheColorHint(0);
        gv.setSelector(android.R.color.transparent);
        return gv;
    }
    public Spinner createSpinner(FrameLayout layout, int width, int height, 
                    int itemsID, String[] cs, int spinnerID, int gravity, int l, int t, 
                    int r, int b, AdapterView.OnItemSelectedListener oc)	{		
        // Sized with no image id, so a zero dimension gives WRAP_CONTENT.
        Spinner s = createSpinner(itemsID, cs, spinnerID, oc);			
        ViewAddToFrameLayout(layout, s, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return s;
    }
    public Spinner createSpinner(LinearLayout layout, int width, int height, 
                int itemsID, String[] cs, int spinnerID, int gravity, int l, int t, 
                int r, int b, AdapterView.OnItemSelectedListener oc)	{		
        Spinner s = createSpinner(itemsID, cs, spinnerID, oc);			
        ViewAddToLinearLayout(layout, s, 0, 0, width, height, gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return s;
    }
    public Spinner createSpinner(int itemsID, String[] cs, int spinnerID, AdapterView.OnItemSelectedListener oc)	{		
        Spinner s = new Spinner(this.context);
        // spinnerID 0 or below uses the platform simple_spinner_item row layout.
        if(spinnerID <= 0) spinnerID = android.R.layout.simple_spinner_item;
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(context, spinnerID, cs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(oc);
        // itemsID is the initially selected index into cs, not a resource id.
        s.setSelection(itemsID);
        return s;
    }
    public Button createButton(FrameLayout layout, int scaleSetting, int SrcID, int DstID,
                int width, int height, String text, float textSize, int gravity, 
                int l, int t, int r, int b, View.OnClickListener ocl)	{		
        // SrcID sizes the button from its image when width or height is zero, scaled per
        // scaleSetting.
        Button btn = createButton(SrcID, DstID, text, textSize, ocl);
        ViewAddToFrameLayout(layout, btn, scaleSetting, SrcID, width, height, gravity, l, 
                t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return btn;
    }
    public Button createButton(LinearLayout layout, int scaleSetting, int SrcID, int DstID,
                        int width, int height, String text, float textSize, int gravity, 
                        int l, int t, int r, int b, View.OnClickListener ocl)	{		
        Button btn = createButton(SrcID, DstID, text, textSize, ocl);
        ViewAddToLinearLayout(layout, btn, scaleSetting, SrcID, width, height, 
                        gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return btn;
    }
    public Button createButton(String text, float textSize, View.OnClickListener ocl)	{		
        // A positive text size is scaled by scaleFont, and the typeface is bold in every case.
        Button btn = new Button(this.context);
        btn.setText(text);
        btn.setOnClickListener(ocl);
        if(textSize > 0) btn.setTextSize((float)((double)textSize * scaleFont));
        btn.setTypeface(Typeface.DEFAULT_BOLD);	//set bold
        return btn;
    }
    public Button createButton(int SrcID, int DstID, String text, float textSize, View.OnClickListener ocl)	{		
        // The state-list background is built only when both SrcID and DstID are positive;
        // otherwise the platform button background stays.
        Button btn = new Button(this.context);
        btn.setText(text);
        btn.setPadding(1, 1, 1, 1);	//set minimum
        btn.setOnClickListener(ocl);
        if(textSize > 0) btn.setTextSize((float)((double)textSize * scaleFont));
        btn.setTypeface(Typeface.DEFAULT_BOLD);	//set bold
        if(SrcID > 0 && DstID > 0){
            StateListDrawable sld = setButtonDrawable(SrcID, DstID);
            setViewBackground(btn, sld);
        }
        return btn;
    }
    //--create PopupWindow--//
    public PopupWindow createPopupWindow(View windowsView, int width, int height, 
                        View popLayout)	{		
        // The popup is shown immediately, centred in the window of windowsView, which must already
        // be attached. width and height are reference pixels scaled per axis, and focusable lets
        // the popup take key events.
        PopupWindow pw = new PopupWindow(this.context);
        pw.setContentView(popLayout);
        pw.setWidth((int)((double)width * scaleW));
        pw.setHeight((int)((double)height * scaleH));
        pw.setFocusable(true);
        pw.showAtLocation(windowsView, Gravity.CENTER, 0, 0);
        return pw;
    }
    //--create AlertDialog--//
    public AlertDialog createAlertDialog(int bgId, int width, int height, int gravity, 
            int winAn, View view)	{		
        // show() runs first so the dialog window exists before its flags, size and content are
        // changed. setContentView on the window then replaces the dialog's content with view.
        AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The mask covers FULLSCREEN and KEEP_SCREEN_ON, and value -1 sets both bits.
        window.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN +
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
        // A background image sizes the window to its scaled bounds and becomes the window
        // background. Without one, a zero dimension gives WRAP_CONTENT, and non-zero values are
        // used as raw pixels without scaling.
        if(bgId > 0){
        	BitmapFactory.Options bfs = getImageWH(bgId, true);
        	window.setLayout(bfs.outWidth, bfs.outHeight);
            BitmapDrawable mBmpd = readBitmapDrawableForWR(bgId);	
            window.setBackgroundDrawable(mBmpd);
        }
        else if(width == 0 || height == 0) window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        else window.setLayout(width, height);
        WindowManager.LayoutParams wml = window.getAttributes();  
        wml.gravity = gravity;	//set gravity
        // winAn is a style resource for the window animations; 0 keeps the default.
        if(winAn > 0) wml.windowAnimations = winAn;
        window.setAttributes(wml); 
        window.setContentView(view);	
        return alertDialog;
    }
    public AlertDialog createAlertDialog(int bgId, int width, int height, int gravity,
            int x_iv, int winAn, int y_iv_abs, int y_iv, int winAn2, View view)	{		
        // Same setup as the other overload, with the animation taken from winAn2.
        AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN +
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
        if(bgId > 0){
        	BitmapFactory.Options bfs = getImageWH(bgId, true);
        	window.setLayout(bfs.outWidth, bfs.outHeight);
            BitmapDrawable mBmpd = readBitmapDrawableForWR(bgId);	
            window.setBackgroundDrawable(mBmpd);
        }
        else if(width == 0 || height == 0) window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        else window.setLayout(width, height);
        WindowManager.LayoutParams wml = window.getAttributes();  
        wml.gravity = gravity;	//set gravity
        // x_iv and y_iv offset the window from the position its gravity gives.
        wml.x = x_iv;
        wml.y = y_iv;
        if(winAn2 > 0) wml.windowAnimations = winAn2;
        window.setAttributes(wml); 
        window.setContentView(view);	
        return alertDialog;
    }
    public Dialog createDialog(View view, String title, boolean customize, boolean lock, int bgId, 
                int width, int height, int gravity, int winAn){		
        // The no-title feature must be requested before show(). With customize true the title bar
        // stays and shows title.
        Dialog dialog = new Dialog(context);
        if(!customize){
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
        }
        else dialog.setTitle(title);
        dialog.show();
        // Back and search key events are consumed, so those keys can't dismiss the dialog; other
        // keys pass through.
        if(lock){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    if(arg1 == KeyEvent.KEYCODE_BACK || arg1 == KeyEvent.KEYCODE_SEARCH)
                        return true;
                    return false;
                }
            });
        }	
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(-1, WindowManager.LayoutParams.FLAG_FULLSCREEN +
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
        // bgId only sizes the window here. It does not become the background.
        if(bgId > 0){
        	BitmapFactory.Options bfs = getImageWH(bgId, true);
        	window.setLayout(bfs.outWidth, bfs.outHeight);
        }
        else if(width == 0 || height == 0) window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
        else window.setLayout(width, height);
        WindowManager.LayoutParams wml = window.getAttributes();  
        wml.gravity = gravity;	//set gravity
        if(winAn > 0) wml.windowAnimations = winAn;
        window.setAttributes(wml); 
        // The window background is transparent, so view has to draw everything visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);	
        return dialog;
    }
    //--create ToggleButton--//
    public ToggleButton createToggleButton(FrameLayout layout, int scaleSetting, int SrcID, int width, int height, String s_on, String s_off,
                            float text_size, int gravity, int l, int t, int r, int b, CompoundButton.OnCheckedChangeListener occl){		
        // SrcID is both the background and the size source when width or height is zero.
        ToggleButton btn = createToggleButton(SrcID, s_on, s_off, text_size, occl);
        ViewAddToFrameLayout(layout, btn, scaleSetting, SrcID, width, height, gravity, l, t, r, 
                            b, defaultWH.DEFAULT_WCW_WCH);
        return btn;
    }
    public ToggleButton createToggleButton(LinearLayout layout, int scaleSetting, int SrcID, int width, int height, String s_on, String s_off,
                        float text_size, int gravity, int l, int t, int r, int b, CompoundButton.OnCheckedChangeListener occl){		
        ToggleButton btn = createToggleButton(SrcID, s_on, s_off, text_size, occl);
        ViewAddToLinearLayout(layout, btn, scaleSetting, SrcID, width, height, 
                        gravity, l, t, r, b, defaultWH.DEFAULT_WCW_WCH);
        return btn;
    }
    public ToggleButton createToggleButton(String text, float textSize, CompoundButton.OnCheckedChangeListener occl)	{		
        // ToggleButton replaces this text with textOn or textOff whenever its checked state
        // changes.
        ToggleButton btn = new ToggleButton(this.context);
        btn.setText(text);
        btn.setOnCheckedChangeListener(occl);
        if(textSize > 0) btn.setTextSize((float)((double)textSize * scaleFont));
        btn.setTypeface(Typeface.DEFAULT_BOLD);	//set bold
        return btn;
    }
    public ToggleButton createToggleButton(int SrcID, String s_on, String s_off, float text_size, CompoundButton.OnCheckedChangeListener occl){		
        // Null labels become empty strings, and setText(null) leaves the button blank until the
        // state sets a label.
        ToggleButton btn = new ToggleButton(this.context);
        btn.setText(null);
        if(s_on != null) btn.setTextOn(s_on);
        else btn.setTextOn("");
        if(s_off != null) btn.setTextOff(s_off);
        else btn.setTextOff("");
        btn.setOnCheckedChangeListener(occl);
        if(text_size > 0) btn.setTextSize((float)((double)text_size * scaleFont));
        btn.setTypeface(Typeface.DEFAULT_BOLD);	//set bold
        // This background is loaded through Resources with no sampling, and it is not tracked in
        // bitmap_list.
        if(SrcID > 0){
            Drawable mda = context.getResources().getDrawable(SrcID);
            setViewBackground(btn, mda);
        }
        return btn;
    }
    //--create VideoView--//
    public VideoView createVideoView(FrameLayout layout, int scaleSetting, int SrcID, int width, int height, int gravity,
                int l, int t, int r, int b, CompoundButton.OnCheckedChangeListener occl){		
        // scaleSetting and SrcID only size the view; no video source is set here.
        VideoView vv = createVideoView();
        ViewAddToFrameLayout(layout, vv, scaleSetting, SrcID, width, height, gravity, l, t, 
                            r, b, defaultWH.DEFAULT_WCW_WCH);
        return vv;
    }
    public VideoView createVideoView()	{		
        VideoView btn = new VideoView(this.context);
        return btn;
    }    
    //==========Title set API==========//	
    public void titleCreate(FrameLayout layout, int bgID, int titleSize, int IMAGE_SPACING2){
    	// Must run before the other title* methods, because it creates the title views and their
    	// touch handlers. The bar spans the full screen width, and its height follows the
    	// background's aspect ratio. Example: a 640×96 background scales to 1080×162 on a
    	// 1080×1920 screen, so top_height = 1080 / 1080 × 162 = 162.
    	if(titleSize > 0) TITLE_SIZE = titleSize;
    	if(IMAGE_SPACING2 > 0) IMAGE_SPACING = IMAGE_SPACING2;
    	BitmapFactory.Options topBG_bfs = getImageWH(bgID, true);
        top_height = (int) ((float) screenWidth / topBG_bfs.outWidth * topBG_bfs.outHeight);
        top_LeftRightS = (int)((double)IMAGE_SPACING * scaleW);
        FrameLayout.LayoutParams top_LP = new FrameLayout.LayoutParams(
                screenWidth, top_height);
        top_LP.gravity = Gravity.TOP;
        top_layout = new FrameLayout(context);
        top_layout.setLayoutParams(top_LP);
        BitmapDrawable mBD = readBitmapDrawableForWR(bgID);
        setViewBackground(top_layout, mBD);	
        //text		
        double tmp = (double)screenWidth * 0.3;	//titlebar暫定30%的比例空間
        // The text area takes 30% of the screen width, e.g. 324 pixels on a 1080-pixel screen;
        // longer titles end in an ellipsis.
        FrameLayout.LayoutParams top_text_LP = new FrameLayout.LayoutParams((int)tmp, 
                FrameLayout.LayoutParams.WRAP_CONTENT);
        top_text_LP.gravity = Gravity.CENTER;
        top_name = new TextView(context);
        top_name.setLayoutParams(top_text_LP);
        top_name.setEllipsize(TextUtils.TruncateAt.END);
        top_name.setSingleLine(true);
        top_name.setGravity(Gravity.CENTER);
        //image
        top_left = new ImageView(context);
        top_leftTouch = new imageTouch(top_left);
        top_left2 = new ImageView(context);
        top_leftTouch2 = new imageTouch(top_left2);
        top_right = new ImageView(context);
        top_rightTouch = new imageTouch(top_right);
        top_right2 = new ImageView(context);
        top_rightTouch2 = new imageTouch(top_right2);
        // Children draw in add order, so the name draws above the left images, and the right
        // images draw above the name.
        top_layout.addView(top_left);
        top_layout.addView(top_left2);
        top_layout.addView(top_name);
        top_layout.addView(top_right2);
        top_layout.addView(top_right);
        // The bar is added last, so it draws over children that layout already holds.
        layout.addView(top_layout);
    }	
    public void titleSetText(int s, int color){
    	// TITLE_SIZE is scaled by scaleFont, and the text is made bold by setTextView.
    	setTextView(top_name, context.getResources().getString(s), TITLE_SIZE, color);
    }
    public void titleSetText(int s, int color, int size){
    	setTextView(top_name, context.getResources().getString(s), size, color);
    }
    public void titleSetText(String s, int color){
    	setTextView(top_name, s, TITLE_SIZE, color);
    }
    public void titleSetText(String s, int color, int size){
    	setTextView(top_name, s, size, color);
    }
    public void titleSetOnClick(View.OnClickListener oc1, View.OnClickListener oc2,
    		View.OnClickListener oc3, View.OnClickListener oc4){
    	// oc1 goes to left, oc2 to left2, oc3 to right and oc4 to right2; null clears that image's
    	// listener.
    	if(oc1 != null) top_left.setOnClickListener(oc1);
		else top_left.setOnClickListener(null);

		if(oc2 != null) top_left2.setOnClickListener(oc2);
		else top_left2.setOnClickListener(null);

		if(oc3 != null) top_right.setOnClickListener(oc3);
		else top_right.setOnClickListener(null);

		if(oc4 != null) top_right2.setOnClickListener(oc4);
		else top_right2.setOnClickListener(null);
    }
    public void titleSetTouchType(int type_left, int left2, int type_right,
    		int right2){	
    	// imageTouch types: 2 toggles between the two image pairs, 1 restores the normal image
    	// after a tap, and any other value leaves the pressed image showing after a tap.
    	top_leftTouch.setTouchType(type_left);
    	top_leftTouch2.setTouchType(left2);
    	top_rightTouch.setTouchType(type_right);
    	top_rightTouch2.setTouchType(right2);
    }
    public void titleSetNewTouchID(int new_d_left, int new_t_left, int new_d_left2, int new_t_left2, 
    		int new_d_right, int new_t_right, int new_d_right2, int new_t_right2){	
    	// A pair is replaced only when both of its ids are non-zero. These are the second-state
    	// images that touch type 2 toggles to.
    	if(new_d_left != 0 && new_t_left != 0) top_leftTouch.setNewSrcID(new_d_left, new_t_left);
    	if(new_d_left2 != 0 && new_t_left2 != 0) top_leftTouch2.setNewSrcID(new_d_left2, new_t_left2);
    	if(new_d_right != 0 && new_t_right != 0) top_rightTouch.setNewSrcID(new_d_right, new_t_right);
    	if(new_d_right2 != 0 && new_t_right2 != 0) top_rightTouch2.setNewSrcID(new_d_right2, new_t_right2);	
    }
    public void titleSetImageDetection(boolean b){
    	// true makes all four title images ignore presses; releases are still handled.
    	top_leftTouch.setDetectionFlag(b);
    	top_leftTouch2.setDetectionFlag(b);
    	top_rightTouch.setDetectionFlag(b);
    	top_rightTouch2.setDetectionFlag(b);
    }
    //turns off title image touch detection while a list is being scrolled by touch
    public AbsListView.OnScrollListener titleGetDetectionScrollListener(){
    	return new AbsListView.OnScrollListener(){
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState){
    			// The fling state has no case, so detection stays off from a touch scroll through
    			// the fling until the list is idle again.
    			switch(scrollState){
    				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
    					titleSetImageDetection(false);
    					break;
    				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
    					titleSetImageDetection(true);
    					break;
    			}
    		}
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
    				int totalItemCount){ }
    	};
    }
    public void titleSetImage(int d_left, int t_left, int d_left2, int t_left2,
    		int d_right, int t_right, int d_right2, int t_right2){
    	// The second image on each side sits outside the first: its margin adds the first image's
    	// width plus the spacing. Example: spacing 30 and a 90-pixel left image give left2 a
    	// margin of 30 + 90 + 30 = 150. A hidden first image returns 0.
    	int leftWidth = TitleSetImageAndSize(top_left, top_leftTouch, d_left, t_left, Gravity.LEFT, 0);
    	TitleSetImageAndSize(top_left2, top_leftTouch2, d_left2, t_left2, Gravity.LEFT, leftWidth + top_LeftRightS);
    	int rightWidth = TitleSetImageAndSize(top_right, top_rightTouch, d_right, t_right, Gravity.RIGHT, 0);
    	TitleSetImageAndSize(top_right2, top_rightTouch2, d_right2, t_right2, Gravity.RIGHT, rightWidth + top_LeftRightS);
    }
    //returns the scaled image width, 0 when the view is hidden
    private int TitleSetImageAndSize(View v, imageTouch touch, int id, int touchId, int gravity, int offset){
    	// Both margins are set so the same params work for LEFT and RIGHT gravity, and vertical
    	// centring in the bar is added to the gravity.
    	if(id > 0){
    		BitmapFactory.Options bfs = getImageWH(id, true);
    		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bfs.outWidth, bfs.outHeight);
    		lp.gravity = gravity | Gravity.CENTER_VERTICAL;
    		lp.leftMargin = top_LeftRightS + offset;
    		lp.rightMargin = top_LeftRightS + offset;
    		v.setLayoutParams(lp);
    		setViewBackground(v, readBitmapDrawableForWR(id));
    		// The touch handler's normal image comes from id. Without a touch image, any previous
    		// touch listener is removed.
    		if(touchId > 0){
    			touch.setSelectorID(id, touchId);
    			v.setOnTouchListener(touch);
    		}
    		else v.setOnTouchListener(null);
    		v.setVisibility(View.VISIBLE);
    		return bfs.outWidth;
    	}
    	v.setVisibility(View.GONE);
    	return 0;
    }
    public void setTitleVisibility(int visibility){
    	top_layout.setVisibility(visibility);
    }
    /**
     * ListView that gives the touched row a per-position press background on the first view of its
     * ViewHolder. It also keeps an enclosing ScrollView from taking its touches.
     */
    public class CustomListView extends ListView{		
    	/**
    	 * postition is the last pressed adapter position, and d is the background saved from the
    	 * highlighted view so it can be put back.
    	 */
    	private int postition,solidColor=0;
    	private Drawable d,selectorDrawable[]=null;
        private MyBaseAdapter.ViewHolder holder;
        private ScrollView sv = null;
        /**
         * -1 means every position can be highlighted; otherwise only positions below realCount
         * are.
         */
        private int realCount = -1;
        public CustomListView(Context context){
            super(context);        	
        }
        public void setRealCount(int c){
        	realCount = c;
        }
        public void setScrollView(ScrollView s){
            sv = s;
        }
        /**
         * Each id decodes into one background slot. getListViewPosBg indexes slots 0 to 3 (top,
         * middle, bottom, single row), so four drawables cover every list size.
         */
        public void setSelectorID(int[] id){
            setDrawSelectorOnTop(false);
            selectorDrawable = new Drawable[id.length];
            for(int a=0;a<id.length;a++)
            	selectorDrawable[a] = readBitmapDrawableForWR(id[a]);
        }
        public void setSelectorDrawable(Drawable d[]){
            setDrawSelectorOnTop(false);
            selectorDrawable = d;
        }
        public void setSolidColor(int c){
        	solidColor = c;
        }
        @Override
        public int getSolidColor(){
        	// 0 means unset and defers to ListView's own value.
        	if(solidColor == 0) return super.getSolidColor();
        	else return solidColor;
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Asking the ScrollView not to intercept keeps vertical drags inside the list instead
            // of scrolling the parent.
            if(sv != null) sv.requestDisallowInterceptTouchEvent(true);
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                {
                	// Any previous highlight is restored first, so at most one row is highlighted
                	// at a time.
                	if(selectorDrawable != null){
                		if(holder != null){
	                		setViewBackground(holder.v[0], d);
	                        holder = null;
	                	}
                		// pointToPosition gives -1 off the rows. Such touches, and positions at or
                		// past realCount, clear the holder.
                		postition = pointToPosition((int)ev.getX(), (int)ev.getY());//拿到我们按下的pos位置
                		if(postition >= 0 && (realCount < 0 || postition < realCount)){
                            // The child index is the adapter position minus the first visible
                            // position. The child's tag must be a MyBaseAdapter.ViewHolder, and
                            // its v[0] gets the swapped background after the current one is saved
                            // in d.
                            holder = (MyBaseAdapter.ViewHolder) getChildAt(postition - getFirstVisiblePosition()).getTag();
                            if(holder != null){
                            	d = holder.v[0].getBackground();
                                setViewBackground(holder.v[0], selectorDrawable[getListViewPosBg(postition)]); 
                            }
                		}
                        else holder = null;
                	}
                }	
                break;
                case MotionEvent.ACTION_UP:
                {
                	// Release puts the saved background back and forgets the row.
                	if(holder != null){
                		setViewBackground(holder.v[0], d); 
                        holder = null;
                	}
                }
                break;
            }	       
            return super.onTouchEvent(ev);
        }
        public int getListViewPosBg(int index){
            // Uses the list's total count. For example, 5 rows give slots 0, 1, 1, 1, 2 and a
            // single row gives 3.
            return getPositionBackground(index, getCount());
        }
    }
    /**
     * Touch handler for one title image. A press shows the pressed drawable, and a release
     * restores an image according to touchType. A release more than 20 pixels (|dx| + |dy|) from
     * the press counts as moving away.
     */
    private class imageTouch implements View.OnTouchListener{
        private double x, y;
        private int touchType = 0;
        /**
         * notDetection true skips press handling. sw_on is the type-2 toggle state, with false
         * meaning the first image pair is current.
         */
        private boolean notDetection = false, sw_on = false;
        private ImageView iv;
        private Drawable src_Drawable = null, dst_Drawalbe = null,
        		src_Drawable2 = null, dst_Drawalbe2 = null;
        imageTouch(ImageView iv){
            this.iv = iv;
        }
        /**
         * First pair: the normal and pressed images.
         */
        public void setSelectorID(int src_id, int dst_id){
        	src_Drawable = readBitmapDrawableForWR(src_id);
        	dst_Drawalbe = readBitmapDrawableForWR(dst_id);
        }
        public void setTouchType(int tt){
        	touchType = tt;
        }
        public void setDetectionFlag(boolean b){
        	notDetection = b;
        }
        /**
         * Second pair, used by touch type 2 after a toggle.
         */
        public void setNewSrcID(int src_id, int dst_id){
        	src_Drawable2 = readBitmapDrawableForWR(src_id);
        	dst_Drawalbe2 = readBitmapDrawableForWR(dst_id);
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	int actionId = event.getAction();
            switch (actionId) {
                case MotionEvent.ACTION_DOWN:
                {
                	// Returning false while detection is off also leaves x and y from the previous
                	// press.
                	if(notDetection) return false;
                	x = (double)event.getX();
                	y = (double)event.getY();
                	// Type 2 trace: with sw_on false, a press shows dst and sets sw_on true, and a
                	// tap release then shows src2. The next press shows dst2 and flips sw_on back,
                	// and its tap release shows src.
                	if(touchType == 2){
                        if(!sw_on) setViewBackground(iv, dst_Drawalbe);
                        else setViewBackground(iv, dst_Drawalbe2);
                    	sw_on = !sw_on;
                    }
                    else setViewBackground(iv, dst_Drawalbe);
                }
                break;
                case MotionEvent.ACTION_UP:
                {
	                double round_x = (double)event.getX();
	                round_x -= x;
	                round_x = Math.abs(round_x);
	                double round_y = (double)event.getY();
	                round_y -= y;
	                round_y = Math.abs(round_y);
	            	// The distance is Manhattan distance: a release 15 pixels across and 10 down
	            	// from the press counts as moved, since 25 > 20.
	            	if (round_x + round_y > 20) {
	            		//finger moved away: undo the switch made on press
	            		if(touchType == 2) sw_on = !sw_on;
	            		if(!sw_on){
	                		if(src_Drawable != null) setViewBackground(iv, src_Drawable);
	                	}
	                	else{
	                		if(src_Drawable2 != null) setViewBackground(iv, src_Drawable2);
	                	}
	            	} 
	            	else{
	            		// After a tap, type 2 shows the normal image of the current pair and type
	            		// 1 shows src; other types keep the pressed image.
	            		if(touchType == 2){
	            			if(!sw_on){
	                    		if(src_Drawable != null) setViewBackground(iv, src_Drawable);
	                    	}
	                    	else{
	                    		if(src_Drawable2 != null) setViewBackground(iv, src_Drawable2);
	                    	}
	            		}
	            		else if(touchType == 1){
	            			if(src_Drawable != null) setViewBackground(iv, src_Drawable);
	            		}
	            	}
                }
                break;
            }
            // false leaves the event for the view's own handling and its click listener.
            return false;
        }
    }
    public int recycleGetBitmapListCount(){	//記憶體不足的時候用
        // Counts recorded references, including any whose bitmap has since been collected.
        return bitmapListCount;	
    }
    public void recycleBitmap(int begin){	//記憶體不足的時候用
        // Removes entries from begin to the end, always at index begin so the tail shifts down
        // each time, and recycles each bitmap that is still reachable. Example: 10 entries with
        // begin 4 give six removals, and four entries stay. A begin at or past the size removes
        // nothing.
        final int size = bitmap_list.size();
        for(int a = begin;a < size;a++){
        	freeBitmap(bitmap_list.remove(begin).get());
        }
        bitmapListCount = bitmap_list.size();
    }
    @SuppressWarnings("deprecation")
    public void recycleBackground(View v){
        // Only a BitmapDrawable background is freed; a StateListDrawable or ColorDrawable is left.
        final Drawable background = v.getBackground();
        // A background that is not a BitmapDrawable yields null here and is left alone. A
        // BitmapDrawable background is detached before its bitmap is recycled, so the view never
        // draws a recycled bitmap.
        final BitmapDrawable da = background instanceof BitmapDrawable ? (BitmapDrawable)background : null;
        if(da != null){
            setViewBackground(v, null);
            freeBitmap(da.getBitmap());
        }
    }
    private void freeBitmap(Bitmap bmp){
        // Null and already recycled bitmaps are skipped, and runtime errors thrown by recycle are
        // swallowed.
        try{
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        catch(RuntimeException e)   { }
    }
    private WeakReference<Bitmap> readWRBitmap(int id, boolean keepsize)	{
          // keepsize true samples against the screen area, and false decodes at full size. The
          // weak reference is recorded even when decoding returned null.
          Bitmap tmpBMP = readImage(context, id, screenWxH, keepsize);
          WeakReference<Bitmap> wrBmp  = new WeakReference<Bitmap>(tmpBMP);	
          bitmap_list.add(wrBmp);
          bitmapListCount = bitmap_list.size();
          return wrBmp;
    }
    public Bitmap readBitmapForWR(int id, boolean keepsize)	{
    	// Returns the decoded bitmap, or null when decoding failed.
    	return readWRBitmap(id, keepsize).get();
    }
    public BitmapDrawable readBitmapDrawableForWR(int id, boolean keepsize)	{
    	// Wraps the freshly decoded bitmap; keepsize has the same meaning as in readWRBitmap.
    	BitmapDrawable mda = new BitmapDrawable(readWRBitmap(id, keepsize).get());
    	return mda;
    }
    public Bitmap readBitmapForWR(int id)	{
    	return readBitmapForWR(id, true);
    }
    public BitmapDrawable readBitmapDrawableForWR(int id)	{
    	return readBitmapDrawableForWR(id, true);
    }
    private Bitmap readImage(Context context, int id, int set_limit, boolean keepsize){
        // Makes two passes over one stream: a bounds-only decode reads the size, then the stream
        // is rewound for the real decode. Returns null if the rewind fails or the decode runs out
        // of memory, and the stream is closed on both exits.
        InputStream is = context.getResources().openRawResource(id);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bfo);
        // Sample example: a 2048×2048 image on a 1080×1920 screen gives sqrt(4,194,304 /
        // 2,073,600) ≈ 1.42, which rounds up to 2, so the bitmap decodes at 1024×1024.
        bfo.inSampleSize = keepsize ? computeSampleSize(bfo, -1, set_limit) : 1;
        // 取得圖片
        bfo.inJustDecodeBounds = false;
        //記憶體釋放開關
        bfo.inPurgeable = true;
    	try{
    		//set 'inNativeAlloc' by reflection where the field exists
    		BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(bfo, true);
    	}
    	catch(IllegalArgumentException e) { }
    	catch (SecurityException e) { }
    	catch (IllegalAccessException e) { }
    	catch (NoSuchFieldException e) { }
        try
        {
            // The bounds pass consumed the stream, so without this rewind the second decode would
            // start past the image header.
            is.reset();
        }
        catch (IOException e)
        {
        	System.err.println("Inputstream reset failed");
            e.printStackTrace();
            closeQuietly(is);
            return null;
        }
        Bitmap bmp = null;
        try{
        	bmp = BitmapFactory.decodeStream(is, null, bfo);
        }
        catch(OutOfMemoryError e){
        	System.out.println("OutOfMemoryError id=" + id);
        }
        closeQuietly(is);
        return bmp;
    }
    private static void closeQuietly(InputStream is) {
        try { is.close(); } catch (IOException e) { }
    }
    /**
     * lowerBound is the smallest factor that keeps w×h divided by factor² within maxNumOfPixels.
     * upperBound is the largest factor that keeps both sides at least minSideLength, or 128 when
     * that is unlimited. readImage passes -1 for minSideLength, so the result is lowerBound, or 1
     * when the pixel cap is -1 too.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : 
			Math.min((int) Math.floor(w / minSideLength), (int) Math.floor(h / minSideLength));
        if (upperBound < lowerBound) { // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } 
        return (minSideLength == -1) ? lowerBound : upperBound;
    }
    /**
     * Rounds up to a power of two up to 8, then up to a multiple of 8: 3 becomes 4, 5 becomes 8,
     * and 11 becomes 16.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) roundedSize <<= 1;
        } else roundedSize = (initialSize + 7) / 8 * 8;
        return roundedSize;
    }
    //取得圖片解析度, optimize false ==> defalt setting
    public BitmapFactory.Options getImageWH(int id, boolean optimize){
        // Reads only the header and closes the stream. With optimize, the bounds are multiplied by
        // scaleW and scaleH and truncated by the compound assignment, e.g. 100 × 1.6875 becomes
        // 168.
        InputStream is = context.getResources().openRawResource(id);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bfo);
        closeQuietly(is);
        if(optimize){
        	bfo.outWidth *= scaleW;
    		bfo.outHeight *= scaleH;
        }
        return bfo;
    }
    /**1. both by scaleW, 2. both by scaleH, otherwise width by scaleW and height by scaleH**/
    public BitmapFactory.Options getImageWH(int id, int optimize){
        // Same header read as the boolean overload, with the axis scaling chosen by optimize.
        InputStream is = context.getResources().openRawResource(id);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bfo);
        closeQuietly(is);
        // Unlike set_object_width_height_gravity_position, value 3 here falls into the default
        // branch, which scales each axis by its own factor.
        switch(optimize){
        	case 0: bfo.outWidth *= scaleW; bfo.outHeight *= scaleH; break;
        	case 1: bfo.outWidth *= scaleW; bfo.outHeight *= scaleW; break;
        	case 2: bfo.outWidth *= scaleH; bfo.outHeight *= scaleH; break;
        	default: bfo.outWidth *= scaleW; bfo.outHeight *= scaleH; break;
        }
        return bfo;
    }
    public BitmapFactory.Options getImageWH(File file, boolean optimize){
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        // decodeFile with inJustDecodeBounds reads only the file's size, without decoding pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bfo);
        if(optimize){
        	bfo.outWidth *= scaleW;
    		bfo.outHeight *= scaleH;
        }
        return bfo;
    }
    /**1. both by scaleW, 2. both by scaleH, otherwise width by scaleW and height by scaleH**/
    public BitmapFactory.Options getImageWH(File file, int optimize){
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bfo);
        switch(optimize){
        	case 0: bfo.outWidth *= scaleW; bfo.outHeight *= scaleH; break;
        	case 1: bfo.outWidth *= scaleW; bfo.outHeight *= scaleW; break;
        	case 2: bfo.outWidth *= scaleH; bfo.outHeight *= scaleH; break;
        	default: bfo.outWidth *= scaleW; bfo.outHeight *= scaleH; break;
        }
        return bfo;
    }
    public BitmapFactory.Options getImageWH(int id){
        // Defaults to per-axis scaling by scaleW and scaleH.
        return getImageWH(id, true);
    }
    private StateListDrawable setCheckboxDrawable(int s, int d){
    	// Each entry maps checked to d and unchecked to s whatever the other states, so the image
    	// shown depends only on the checked state. An id of -1 leaves that drawable null, and its
    	// state then shows nothing.
    	StateListDrawable sld = new StateListDrawable();
    	BitmapDrawable s_bd = null, d_bd = null;
    	if(s != -1) s_bd = readBitmapDrawableForWR(s);
    	if(d != -1) d_bd = readBitmapDrawableForWR(d);
        sld.addState(new int [] {state.checked, -state.window_focused, state.enabled},d_bd);
        sld.addState(new int [] {-state.checked, -state.window_focused, state.enabled},s_bd);
        sld.addState(new int [] {state.checked, state.pressed, state.enabled},d_bd);
        sld.addState(new int [] {-state.checked, state.pressed, state.enabled},s_bd);
        sld.addState(new int [] {state.checked, state.focused, state.enabled},d_bd);
        sld.addState(new int [] {-state.checked, state.focused, state.enabled},s_bd);
        sld.addState(new int [] {-state.checked, state.enabled},s_bd);
        sld.addState(new int [] {state.checked, state.enabled},d_bd);
        sld.addState(new int [] {state.checked, -state.window_focused},d_bd);
        sld.addState(new int [] {-state.checked, -state.window_focused},s_bd);
        sld.addState(new int [] {state.checked, state.focused},d_bd);
        sld.addState(new int [] {-state.checked, state.focused},s_bd);
        sld.addState(new int [] {-state.checked},s_bd);
        sld.addState(new int [] {state.checked},d_bd);
        return sld;
    }
    private StateListDrawable setButtonDrawable(int s, int d){
    	Drawable s_bd = null, d_bd = null;
    	// -1 skips loading an image, leaving null for the states that use it.
    	if(s != -1) s_bd = readBitmapDrawableForWR(s);
    	if(d != -1) d_bd = readBitmapDrawableForWR(d);
    	return setButtonDrawable(s_bd, d_bd);
    }
    public StateListDrawable setButtonDrawable(Drawable s, Drawable d){
    	// The first matching entry wins. Disabled and pressed show s, and focused and plain
    	// enabled show d; pressed is listed before focused, so a pressed, focused button shows s.
    	StateListDrawable sld = new StateListDrawable();
        sld.addState(new int [] {-state.enabled},s);  
        sld.addState(new int [] {state.pressed, state.enabled}, s);
        sld.addState(new int [] {state.focused, state.enabled},d);
        sld.addState(new int [] {state.enabled},d);
        return sld;
    }
    public GradientDrawable createGradientDrawable(
    		GradientDrawable.Orientation go,
    		int colorStart,
    		int colorCenter,
    		int colorEnd,
    		int shape,
    		int gradientType,
    		float centerX,
    		float centerY,
    		float radius,
    		int stroke_width,
    		int stroke_color,
    		float dashWidth,  
    		float dashGap){
    	// Three colour stops run from start through centre to end along go. radius sets the corner
    	// radius, and a dashWidth of 0 draws a solid stroke.
    	int[] colors = {colorStart, colorCenter, colorEnd};
	    GradientDrawable gd = new GradientDrawable(go, colors);
		gd.setShape(shape);
		gd.setGradientType(gradientType);
		gd.setGradientCenter(centerX, centerY);
		gd.setCornerRadius(radius);
		gd.setStroke(stroke_width, stroke_color, dashWidth, dashGap);
    	return gd;
    }
    //fill color, rounded corners and border only (color is also the default border color)
    public GradientDrawable createGradientDrawable(
    		int color,
    		float radius,
    		int stroke_width,
    		int stroke_color){
    	// A zero colour leaves the shape unfilled, a radius of 0 or below keeps square corners,
    	// and a stroke is drawn only for a positive width.
    	GradientDrawable gd = new GradientDrawable();
    	if(color != 0) gd.setColor(color);
    	if(radius > 0) gd.setCornerRadius(radius);
    	if(stroke_width > 0)
    		gd.setStroke(stroke_width, stroke_color != 0 ? stroke_color : color);
    	return gd;
    }
    public void setTextView(TextView tv, String s, int size, int color){
    	// The text is made bold on each call. A null string keeps the current text, and size 0
    	// keeps the current size; otherwise the size in sp is multiplied by scaleFont, e.g. 36 ×
    	// 0.5625 = 20.25.
    	tv.setTypeface(Typeface.DEFAULT_BOLD);	//set bold
		tv.setTextColor(color);
        if(s != null) tv.setText(s);
        if(size != 0)
        	tv.setTextSize((float)((double) size * scaleFont));		
    }
    public void setTextView(TextView tv, String s, int size, int color, int format){
    	// A null tv is logged and ignored. format is a Typeface style constant such as
    	// Typeface.BOLD or Typeface.ITALIC.
    	if(tv == null){
    		Log.e("aaa", "tv = null!!");
    		return;
    	}
		tv.setTextColor(color);
		Typeface l_type = Typeface.defaultFromStyle(format);
		tv.setTypeface(l_type);
        if(s != null) tv.setText(s);
        if(size != 0)
        	tv.setTextSize((float)((double) size * scaleFont));		
    }
    public void changeUi(Class<?> cls, EFFECTS ef_id)	{
    	// Uses the activity and context given to the constructor.
    	changeUi(activity, context, cls, ef_id);
    }
    public static void changeUi(AppCompatActivity aca, Context context, Class<?> cls, EFFECTS ef_id)	{
        // Starts cls, finishes the current activity, then sets the transition.
        // overridePendingTransition only takes effect right after startActivity or finish, so it
        // has to stay last.
        Intent intent = new Intent();
        intent.setClass(context,cls);
        aca.startActivity(intent);
        aca.finish();
        setChangeEffects(aca, ef_id);
    }
    public static void changeUi(AppCompatActivity aca, Context context, Class<?> cls, EFFECTS ef_id, Bundle b)	{
        // Same as the overload above, with b copied into the intent's extras.
        Intent intent = new Intent();
        intent.setClass(context,cls);
        intent.putExtras(b);
        aca.startActivity(intent);
        aca.finish();
        setChangeEffects(aca, ef_id);
    }
    public static void setChangeEffects(AppCompatActivity aca, EFFECTS ef_id)	{
    	// ALPHA, null and any unmatched value all use the alpha pair.
    	if(ef_id == EFFECTS.ACTIVITY_EFFECTS_BACK)
    		aca.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    	else if(ef_id == EFFECTS.ACTIVITY_EFFECTS_NEXT)
    		aca.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    	else if(ef_id == EFFECTS.ACTIVITY_EFFECTS_ROTATE)
    		aca.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
    	else if(ef_id == EFFECTS.ACTIVITY_EFFECTS_ZOOM)
    		aca.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    	else
    		aca.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
    @SuppressWarnings("deprecation")
	public static void setViewBackground(View v, Drawable d){
    	// setBackground exists only from API 16 (JELLY_BEAN); older versions use
    	// setBackgroundDrawable. A null d clears the background.
    	final int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) v.setBackgroundDrawable(d);
        else v.setBackground(d);
    }
    //回傳用以設置Adapter.List中最上面,中間,最下面的TextView的backgroundID(for List背景特效)
    public static int getPositionBackground(int index, int count) {
        // Returns 0 for the first row, 1 for middle rows, 2 for the last row and 3 for a
        // single-row list. Example: count 4 gives 0, 1, 1, 2. An index past the end gets 1.
        final int countx = count - 1;
        int backgroundID = 0;
        if (index == 0) {
        	backgroundID = index == countx ? 3 : 0;
        } else if (index == countx) { 	//最後一個view
            backgroundID = 2;	
        } 
        else backgroundID = 1;			//中間的view(非0與結束)
        return backgroundID;
    }
}
