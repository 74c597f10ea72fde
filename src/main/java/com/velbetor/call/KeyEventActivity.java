/*
 * An abstract base activity that opens a full-screen immersive window and measures the real screen
 * width and height for each orientation. It stores those sizes in the shared application object
 * and scales the UI to a design reference size, then hands off to the subclass hooks that build
 * and switch its views. The flow runs from onCreate to getRealWH_FromOrientation, which may post a
 * measuring Runnable that retries every 20 ms, and then to resetUiParams, which calls myCreateView
 * once and myChangeView. Every lifecycle override calls its abstract my* hook before the
 * superclass method. The class also holds device-notch probes, a two-press back exit and helpers
 * that keep dialogs and other windows immersive.
 */
package com.velbetor.call;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import velbetor.lib.MyLogger;
import velbetor.lib.Velbetor_UI;

/**
 * Subclasses implement the my* hooks; this class decides when each one runs.
 */
abstract public class KeyEventActivity extends AppCompatActivity {
	/**
	 * Set to this in onCreate; the handler, the measuring code and the helpers read it.
	 */
	public AppCompatActivity activity;
	public Context context;
	public FrameLayout main;
	public Velbetor_UI ui;
	/**
	 * The application object cast to MyData; it keeps font_scale and the landscape and portrait
	 * real sizes for every activity in the process.
	 */
	public MyData my;
	/**
	 * Back-press state: 1 means the next back press only arms exit, 0 means a press within the
	 * 2-second window exits.
	 */
	public int isFinish = 1;
	/**
	 * Delay in milliseconds; when positive, onCreate disables the views under mainlayout and
	 * re-enables them after this delay.
	 */
	public int time = 0;
	public static final int UI_CLOSE = 0;
	public static final int UI_START = 1;
	/**
	 * A message with what equal to UI_CLOSE disables the tree under mainlayout and any other value
	 * enables it; the same handler also carries the 20 ms measuring retries.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			setViewDisabled(activity.findViewById(R.id.mainlayout), message.what != UI_CLOSE);
		}
	};
	abstract void myCreateView();

	void mySetOrientationBeforeCreateView() {
	}
	/**
	 * Makes myCreateView run at most once per instance, although resetUiParams runs again on each
	 * configuration change.
	 */
	public boolean myCreateView_f = false;
	public boolean isLandscape_f = false;
	/**
	 * When true, myChangeView also runs after the first measurement, not only after a
	 * configuration change.
	 */
	public boolean myChangeDefault = true;
	abstract void myChangeView(boolean isLandscape_f);

	abstract void myStart();

	abstract void myRestart();

	abstract void myResume();

	abstract void myPause();

	abstract void myStop();

	abstract void myDestroy();

	/**
	 * Recursively sets the enabled state of every descendant but leaves the root view itself
	 * unchanged; a true value for enable turns views on.
	 */
	private void setViewDisabled(View view, boolean enable) {
		if (null == view)
			return;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				if (null != child) {
					child.setEnabled(enable);
					setViewDisabled(child, enable);
				}
			}
		}
	}
	/**
	 * VIVO_NOTCH is the value passed to FtFeature.isFeatureSupport in hasNotchAtVivo.
	 */
	public static final int VIVO_FILLET = 0x00000008;   /**< VIVO圆角屏配置码 */
	public static final int VIVO_NOTCH = 0x00000020;   /**< VIVO水滴屏配置码 */
	/**
	 * Gates both fullScreenImmersiveUI and getNavigationBarShow; onCreate sets it before the first
	 * immersive call.
	 */
	public boolean fullScreenImmersiveUI_f = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> " );
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		fullScreenImmersiveUI_f = true;
		fullScreenImmersiveUI();

		activity = this;
		context = this;
		// This cast requires the application class to be MyData.
		my = (MyData) activity.getApplicationContext();
		ui = my.setVelbetorUI(activity, context);

		// Runs before the layout is inflated, so a subclass can fix the orientation before
		// anything is measured.
		mySetOrientationBeforeCreateView();
		setContentView(R.layout.main);
		main = (FrameLayout) (activity.findViewById(R.id.mainlayout));
		// Computed once per process: a temporary text view set to size 10 reports its pixel size,
		// and dividing by 10 gives pixels per unit, e.g. 30 px gives a font_scale of 3.0.
		if (my.font_scale <= 0) {
			TextView mTxt_temp = ui.createTextView(main, 0, "", 30, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.TOP | Gravity.LEFT, 0, 105, 0, 0);
			mTxt_temp.setTextSize(10);
			my.font_scale = mTxt_temp.getTextSize() / 10;
		}
		// Passing -1 means the current configuration orientation is used; false marks this as the
		// first layout and not a configuration change.
		getRealWH_FromOrientation(-1, false);
		// Input stays disabled for time ms: a background thread sleeps, then posts UI_START, which
		// the handler turns back into enabled views on its own thread.
		if (time > 0) {
			h.sendEmptyMessage(UI_CLOSE);
		}
		if (time > 0) {
			new Thread() {
				public void run() {
					super.run();
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
					}
					h.sendEmptyMessage(UI_START);
				}
			}.start();
		}
	}

	//判断是否全面屏，刘海屏
	public boolean hasNotchScreen(AppCompatActivity activity) {
		return getInt("ro.miui.notch",activity) == 1 || hasNotchAtHuawei() || hasNotchAtOPPO() ||
				hasNotchAtVivo() || isAndroidP(activity) != null || isNokia6_1() || isZenFone5Z();
	}

	public static DisplayCutout isAndroidP(AppCompatActivity activity) {
		View decorView = activity.getWindow().getDecorView();
		if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = decorView.getRootWindowInsets();
			if (windowInsets != null) {
				return windowInsets.getDisplayCutout();
			}
		}
		return null;
	}

	/**
	 * Reads an integer system property through reflection on SystemProperties, and only on Xiaomi
	 * devices; it returns 0 on other makers or on any reflection failure, and 0 is also the
	 * default passed to the property read.
	 */
	public static int getInt(String key,AppCompatActivity activity) {
		int result=0;
		if(isXiaomi()){
			try {
				Class clzz = activity.getClassLoader().loadClass("android.os.SystemProperties");
				Method getIntMethod = clzz.getMethod("getInt", String.class, int.class);
				//第二个参数 "0"  是默认值
				result = (Integer) getIntMethod.invoke(clzz, key, 0);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns false when the vendor class or method is missing, because the return inside finally
	 * overrides any exception.
	 */
	public  boolean hasNotchAtHuawei() {
		boolean ret = false;
		try {
			ClassLoader cl = getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
	}

	/**
	 * Uses the same pattern as the Huawei check; every failure yields false.
	 */
	public boolean hasNotchAtVivo() {
		boolean ret = false;
		try {
			ClassLoader cl = getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport",int.class);
			ret = (Boolean) get.invoke(FtFeature,VIVO_NOTCH);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
	}

	public boolean hasNotchAtOPPO() {
		return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	public static boolean isXiaomi() {
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	public static boolean isNokia6_1() {
		return "Nokia 6.1 Plus".equals(Build.MODEL);
	}

	public static boolean isZenFone5Z() {
		return "ASUS_Z01RD".equals(Build.MODEL);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Measures again for the new orientation; true makes myChangeView run regardless of
		// myChangeDefault.
		MyLogger.log(MyLogger.getCallBy() + ", activity: " + activity.getClass().getName() + ", newConfig: " + newConfig.orientation);
		getRealWH_FromOrientation(newConfig.orientation, true);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the framework bool resource config_showNavigationBar; it returns false when immersive
	 * mode is off or the resource cannot be found.
	 */
	private boolean getNavigationBarShow() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && fullScreenImmersiveUI_f) {
			Resources resources = context.getResources();
			int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				return resources.getBoolean(id);
			}
		}
		return false;
	}

	/**
	 * Uses the cached sizes when they are present; otherwise it measures after layout by posting
	 * to main, and either path ends in resetUiParams.
	 */
	private void getRealWH_FromOrientation(int orientation, boolean changeView_f) {
		MyLogger.log("<imp class: " + (this.getClass()).getSimpleName() + "> " + MyLogger.getCallBy());
		if (orientation < 0) {
			orientation = getResources().getConfiguration().orientation;//Configuration.ORIENTATION_LANDSCAPE - 2 / ORIENTATION_PORTRAIT - 1
		}
		// Measure when this orientation has no stored height yet, or when the landscape and
		// portrait heights are still equal, e.g. a first landscape launch with realHeight 0.
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE && my.realHeight <= 0)
				|| (orientation == Configuration.ORIENTATION_PORTRAIT && my.realHeight_v <= 0)
				|| (my.realHeight == my.realHeight_v)) {
			// Runs after main has been laid out, so the visible window frame is real.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					MyLogger.log(MyLogger.mlgINFO, "dm widthPixels: " + dm.widthPixels + ", dm heightPixels: " + dm.heightPixels);
					DisplayMetrics rdm;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						MyLogger.log(MyLogger.mlgINFO, "use getRealMetrics");
						rdm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getRealMetrics(rdm);
					} else {
						rdm = getResources().getDisplayMetrics();
					}

					MyLogger.log("ui screenWidht: " + ui.screenWidth + ", screenHeight = " + ui.screenHeight);
					MyLogger.log(MyLogger.mlgINFO, "rotation: " + getWindowManager().getDefaultDisplay().getRotation());

					Window window = getWindow();
					Rect rect = new Rect();
					window.getDecorView().getWindowVisibleDisplayFrame(rect);
					MyLogger.log("rect left = " + rect.left + ", top = " + rect.top + ", right = " + rect.right + ", bottom = " + rect.bottom);
					int temp_virtualBarHeight_forGetRealWH = 0;
					int rid = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
					if (rid > 0) {
						temp_virtualBarHeight_forGetRealWH = getResources().getDimensionPixelSize(rid);
						MyLogger.log(MyLogger.mlgINFO, "get resource: " + temp_virtualBarHeight_forGetRealWH);
					}
					// The orientation is read again here because the configuration at run time
					// decides which pair of sizes gets stored.
					int orientation = getResources().getConfiguration().orientation;
					MyLogger.log("orientation: " + orientation);
					int width = rect.right - rect.left;
					// When the frame's right edge differs from ui.screenWidth but the frame width
					// equals the display width, the navigation bar size is added, e.g. 1920 + 126
					// = 2046.
					if ((ui.screenWidth != rect.right) && (width == dm.widthPixels)) {
						width += temp_virtualBarHeight_forGetRealWH;
					}
					MyLogger.log(MyLogger.mlgINFO, "width: " + width + ", rdm widthPixels: " + rdm.widthPixels + ", rect right(" + rect.right + ") - left(" + rect.left + "): " + (rect.right - rect.left));
					int height;
					// A full-screen window with no title takes the whole real height; otherwise
					// the frame top is subtracted, e.g. 2340 - 80 = 2260.
					if (((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
							&& window.hasFeature(Window.FEATURE_NO_TITLE))
						height = rdm.heightPixels;
					else
						height = (rdm.heightPixels - rect.top);
					MyLogger.log(MyLogger.mlgINFO, "height: " + height + ", rdm heightPixels: " + rdm.heightPixels + ", rect bottom(" + rect.bottom + ") - top(" + rect.top + "): " + (rect.bottom - rect.top));
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						my.realWidth = width;
						my.realHeight = height;
					}
					else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						my.realWidth_v = width;
						my.realHeight_v = height;
					}
					MyLogger.log("scale: my.realWidth_v = " +  my.realWidth_v + ", my.realHeight_v = " + my.realHeight_v);
					// Reposts itself every 20 ms until this orientation's height is positive and
					// landscape and portrait differ in both width and height; removeCallbacks
					// keeps a single pending copy.
					if (orientation == Configuration.ORIENTATION_LANDSCAPE && my.realHeight <= 0) {
						h.removeCallbacks(this);
						h.postDelayed(this, 20);
					}else if (orientation == Configuration.ORIENTATION_PORTRAIT && my.realHeight_v <= 0) {
						h.removeCallbacks(this);
						h.postDelayed(this, 20);
					} else if ((my.realWidth == my.realWidth_v) || (my.realHeight == my.realHeight_v)) {
						h.removeCallbacks(this);
						h.postDelayed(this, 20);
					} else {
						MyLogger.log("resetUiParams orientation: " + orientation + ", changeView_f: " + changeView_f);
						resetUiParams(orientation, changeView_f);
					}
				}
			};
			main.post(r);
		} else {
			resetUiParams(orientation, changeView_f);
		}
	}
	/**
	 * Picks a design reference size by device class and orientation: tablets use 2048x1571 or
	 * 1571x2048, and phones use 1136x640 or 640x1136.
	 */
	private void resetUiParams(int orientation, boolean changeView_f) {
		isLandscape_f = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isPad(context)) {
			if (isLandscape_f) {
				ui.param_app_need_when_calculate(my, 2048, 1571);
			} else {
				ui.param_app_need_when_calculate(my, 1571, 2048);
			}
		} else {
			if (isLandscape_f) {
				ui.param_app_need_when_calculate(my, 1136, 640);
			} else {
				ui.param_app_need_when_calculate(my, 640, 1136);
			}
		}
		if (!myCreateView_f) {
			myCreateView_f = true;
			myCreateView();
		}
		else {
			MyLogger.log("not create view");
		}
		// On the first layout, myChangeView runs only if myChangeDefault is set; after a
		// configuration change it always runs.
		if (isLandscape_f) {
			if (changeView_f || myChangeDefault) {
				myChangeView(true);
			}
		} else {
			if (changeView_f || myChangeDefault) {
				myChangeView(false);
			}
		}
	}

	// ============================ activity live cycle
	@Override
	protected void onStart() {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		myStart();
		super.onStart();
	}

	@Override
	protected void onRestart() {

		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		myRestart();
		super.onRestart();
	}

	/**
	 * Treats the keyboard as visible when more than 15% of the root height lies below the visible
	 * frame, e.g. a root of 2000 and a bottom of 1600 leave 400, which is more than 300. It also
	 * reapplies immersive flags on every layout pass.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener mLayoutKeyboardVisibilityListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			View contentView =   findViewById(android.R.id.content);
			if (contentView != null) {
				/* get the rect of the view */
				contentView.getWindowVisibleDisplayFrame(r);
				int screenHeight = contentView.getRootView().getHeight();
				/* Check with 0.15 ratio */
				boolean visible = (double) (screenHeight - r.bottom) > screenHeight * 0.15;
				fullScreenImmersiveUI();
				mKeyboardVisible = visible;
			}
		}
	};
	/**
	 * Holds the last result of the listener's 15% check.
	 */
	private boolean mKeyboardVisible;

	@Override
	protected void onResume() {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registration needs API 16 for the matching remove call, and onPause removes the listener
		// under the same condition, so each add is paired with a removal.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && getNavigationBarShow()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(mLayoutKeyboardVisibilityListener);
			}
		}
		myResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && getNavigationBarShow()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutKeyboardVisibilityListener);
			}
		}
		myPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		myStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLogger.log(MyLogger.mlgVERBOSE, "<imp class: " + (this.getClass()).getSimpleName() + "> ");
		myDestroy();
		// Bitmaps are recycled after myDestroy, so the subclass can still use them inside its
		// hook.
		if (ui != null) {
			ui.recycleBitmap(0);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a toast, sets isFinish to 0 and starts a thread that resets it to
		// 1 after 2000 ms. A second press inside that window saves preferences, finishes and kills
		// the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFinish == 0) {
				my.restorePref(this);
				finish();
				exit();
			} else {
				isFinish = 0;
				Toast.makeText(this,
						getResources().getString(R.string.press_again_to_exit),
						Toast.LENGTH_SHORT).show();
				new Thread() {
					public void run() {
						try {
							sleep(2000);
							isFinish = 1;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				// Consuming the first press keeps the activity open.
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Saves preferences and finishes, then ends the process through System.exit.
			my.restorePref(this);
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Kills this app's own process.
	 */
	public void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public int getResColor(int n) {
		return context.getResources().getColor(n);
	}

	/**
	 * Counts a device as a pad when its screenLayout size bucket is large or above;
	 * smallestScreenWidthDp is only logged.
	 */
	public static boolean isPad(Context context) {
		MyLogger.log(MyLogger.mlgINFO, MyLogger.getCallBy() + "sw dp: " + context.getResources().getConfiguration().smallestScreenWidthDp);
		MyLogger.log(MyLogger.mlgINFO, "configuration screenLayout(" + context.getResources().getConfiguration().screenLayout + ") & SCREENLAYOUT_SIZE(" + Configuration.SCREENLAYOUT_SIZE_MASK + ") (" + (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + ") ?> LARGE(" + Configuration.SCREENLAYOUT_SIZE_LARGE + ")" + ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE));
		boolean isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return isPad;
	}
	///////////////////////////////////////////////////////////////////////
	// Full Screen Immersive UI ///////////////////////////////////////////
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive flags are reapplied each time the window regains focus.
		if(hasFocus) {
			fullScreenImmersiveUI();
		}
	}
	/**
	 * Needs API 19 for sticky immersion and applies only while fullScreenImmersiveUI_f is set.
	 */
	private void fullScreenImmersiveUI() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && fullScreenImmersiveUI_f) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0)
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
			);
		}
	}
	/**
	 * Sets no flags right away; it installs a listener that reapplies the flags whenever the
	 * system changes UI visibility on that view.
	 */
	public static void fullScreenImmersive(final Window window) {
		fullScreenImmersive(window.getDecorView());
	}
	public static void fullScreenImmersive(final View view) {
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Before KitKat the set has no sticky immersion. From 4.4 on, the sticky
				// immersive set is used, and it is reapplied whenever the system changes visibility.
				int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LOW_PROFILE;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// This work only for android 4.4+
					flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				view.setSystemUiVisibility(flags);
			}
		});
	}
	/**
	 * The dialog is not focusable while it shows and copies the activity's system UI visibility to
	 * its decor view, then focus is restored so it can take input; nothing happens when the
	 * activity is null.
	 */
	public static void showDialog(AppCompatActivity activity, Dialog dialog) {
		if (activity != null) {
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(
					activity.getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
}
