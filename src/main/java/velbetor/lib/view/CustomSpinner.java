/*
 * Extends the AppCompat spinner so callers learn when its popup opens and closes. A click marks
 * the spinner as opened and notifies the listener before the normal click shows the popup. The
 * next time the host window regains focus while marked opened, the closed event fires and clears
 * the mark. Reflection reaches the popup through private mPopup fields to change its focusability
 * or set its height, and any failure there is printed and otherwise ignored.
 */
package velbetor.lib.view;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import java.lang.reflect.Field;

import velbetor.lib.MyLogger;

public class CustomSpinner extends AppCompatSpinner {

    /**
     * Callback pair: opened fires from performClick, closed fires from performClosedEvent.
     */
    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);

    }

    private OnSpinnerEventsListener mListener;
    /**
     * True between a click and the matching closed event; read through hasBeenOpened.
     */
    private boolean mOpenInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status indicator
        mOpenInitiated = true;
        if (mListener != null) {


            mListener.onSpinnerOpened(this);
            // Runs only when a listener is set: the popup's focusability is turned off here on
            // open and turned back on in performClosedEvent.
            setSpinnerPopWindowFocusable(this, false);
        }
        // Notifications come before super.performClick, the call that actually shows the popup.
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;

    }

    /**
     * Public, so callers can also report a close themselves; the opened flag is cleared even when
     * no listener is set.
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {

            mListener.onSpinnerClosed(this);
            setSpinnerPopWindowFocusable(this, true);
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // A focus gain while the flag is set is taken as the popup having been dismissed, and a
        // focus loss is ignored. Because performClosedEvent clears the flag, a second focus gain
        // does not fire closed again.
        if (hasBeenOpened() && hasFocus) {
            performClosedEvent();
        }
        super.onWindowFocusChanged(hasFocus);
    }
    private PopupWindow popupWindow;

    private static void setSpinnerPopWindowFocusable(Spinner spinner, boolean focusable) {
        try {


            // Two hops: AppCompatSpinner's private mPopup, then, if that object is a
            // ListPopupWindow, its own private mPopup, the PopupWindow whose focusability is set.
            // When the first object is not a ListPopupWindow, nothing changes.
            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object popupWindow = popupField.get(spinner);
            if (popupWindow instanceof ListPopupWindow) {
                Field popupField_ = ListPopupWindow.class.getDeclaredField("mPopup");
                popupField_.setAccessible(true);
                Object popup = popupField_.get(popupWindow);
                if (popup instanceof PopupWindow) {
                    ((PopupWindow) popup).setFocusable(focusable);
                }
            }
        } catch (Exception e) {
            // A missing field or denied access lands here; the spinner keeps working and only the
            // focus change is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Same reflective path as setSpinnerPopWindowFocusable with false, plus a log line after each
     * step that succeeds, so the log shows how far it got.
     */
    public void setSpinnerPopWindowUnFocusable() {
        try {

            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object popupWindow = popupField.get(this);
            MyLogger.log("get popupField");
            if (popupWindow instanceof ListPopupWindow) {
                MyLogger.log("ListPopupWindow");
                Field popupField_ = ListPopupWindow.class.getDeclaredField("mPopup");
                popupField_.setAccessible(true);
                Object popup = popupField_.get(popupWindow);
                if (popup instanceof PopupWindow) {
                    MyLogger.log("PopupWindow");
                    MyLogger.log("setFocusable false");
                    ((PopupWindow) popup).setFocusable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a ListPopupWindow popup gets the height, passed straight to its setHeight; any other
     * popup type is left as it is.
     */
    public void setSpinnerPopWindowHeight(int height) {
        try {
            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object popupWindow = popupField.get(this);

            if (popupWindow instanceof ListPopupWindow) {
                ListPopupWindow listPopupWindow = (ListPopupWindow) popupWindow;
                listPopupWindow.setHeight(height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
