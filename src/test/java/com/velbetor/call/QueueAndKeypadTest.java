/*
 * Checks a line's queue list, reached from a session row, and the two calltype 5 keypads, on
 * either layout. On the phone the queue opens as QueueListActivity. On the pad it shows in the
 * session screen's frameQueryMain overlay, so the activity and list field are picked by pad. The
 * keypad tests reach into SimplyCallNumberUI and SimplyCallHexNumberUI through field and collect
 * keys as clickable ImageViews in view order. Each typed number is then followed to its q=1
 * request and to what is shown afterwards.
 */
package com.velbetor.call;

import static com.velbetor.call.AppDriver.click;
import static com.velbetor.call.AppDriver.dialogMessage;
import static com.velbetor.call.AppDriver.field;
import static com.velbetor.call.AppDriver.rows;
import static com.velbetor.call.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import velbetor.lib.MyBaseAdapter.ViewHolder;

/** J11, J16, J17 on the phone and on the pad, and the pad's own queue screen. */
public class QueueAndKeypadTest extends ScreenJobTest {
    private Activity session;

    public QueueAndKeypadTest(String screen) {
        super(screen);
    }

    /**
     * Reads slot 7, the ticket number, from each holder; PadQueueScreenTest reuses this helper.
     */
    static List<String> numbers(List<ViewHolder> queueRows) {
        List<String> numbers = new ArrayList<>();
        for (ViewHolder h : queueRows) numbers.add(((TextView) h.v[7]).getText().toString());
        return numbers;
    }

    /**
     * Returns the first clickable ImageView in depth-first order, which the tests treat as the
     * close button.
     */
    static ImageView clickableImage(View root) {
        for (View v : views(root)) if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        throw new AssertionError("no button");
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given one; throws if there is
     * none.
     */
    private static View textView(View root, String text) {
        for (View v : views(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no " + text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queueListsTheLineTicketsReversesAndShowsComments() {
        session = app.login("101");
        int before = app.server.requests.size();
        click(rows(session).get(0).v[18]);
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=3&id=101&sn=1");
        // On the pad the queue shows in an overlay of the same activity, while the phone starts a
        // new activity, so the wait condition differs.
        app.waitFor("queue shown", () -> pad ? ((View) field(session, "frameQueryMain")).isShown()
                : shadowOf(session).peekNextStartedActivity() != null);
        Activity queue = pad ? session : AppDriver.next(session);
        String list = pad ? "queueList" : "dataList";
        if (!pad) assertEquals(QueueListActivity.class, queue.getClass());

        List<ViewHolder> rows = rows(queue, list);
        assertEquals(Arrays.asList("8", "9", "10", "11", "12", "13"), numbers(rows));
        // Row 1 was issued at 09:02 and called at 09:10, so its waited time reads 00:08.
        assertEquals("09:02", ((TextView) rows.get(1).v[6]).getText().toString());
        assertEquals("09:10", ((TextView) rows.get(1).v[13]).getText().toString());
        assertEquals("00:08", ((TextView) rows.get(1).v[14]).getText().toString());
        assertEquals("Counter A", app.my.queryQueueData.name);
        // Row 4 has no call time and shows ---.
        assertEquals("---", ((TextView) rows.get(4).v[13]).getText().toString());
        if (pad) {
            // Each value sits under its own header, and the close button leaves the headers clear.
            View overlay = field(session, "frameQueryMain");
            View close = clickableImage(overlay);
            int[] headers = {R.string.number, R.string.issued_time, R.string.called_time, R.string.waited_time, R.string.information};
            // cells[i] pairs with headers[i]: number 7, issued 6, called 13, waited 14,
            // information 18. A cell counts as under its header when its centre x lies between the
            // header's left and right edges.
            int[] cells = {7, 6, 13, 14, 18};
            for (int i = 0; i < cells.length; i++) {
                View header = textView(overlay, session.getString(headers[i]));
                Rect h = new Rect(), cell = new Rect();
                header.getGlobalVisibleRect(h);
                rows.get(1).v[cells[i]].getGlobalVisibleRect(cell);
                assertTrue(header + " over " + cell, h.left <= cell.centerX() && cell.centerX() <= h.right);
                assertFalse(AppDriver.overlap(close, header));
            }
        }

        TextView comment = (TextView) rows.get(1).v[17];
        // Row 1's comment stays GONE until its slot 15 is clicked.
        assertEquals(View.GONE, comment.getVisibility());
        click(rows.get(1).v[15]);
        assertEquals("Needs a form", comment.getText().toString());
        assertEquals(View.VISIBLE, comment.getVisibility());

        // Clicking the issued-time header reverses the list, so the last ticket, 13, comes first.
        // The 50 ms idle lets the list redraw.
        click(field(queue, "issusedTime"));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals("13", numbers(rows(queue, list)).get(0));

        if (pad) {
            View overlay = field(session, "frameQueryMain");
            click(clickableImage(overlay));
            assertEquals(View.GONE, overlay.getVisibility());
        } else {
            click(clickableImage(queue.getWindow().getDecorView()));
            assertEquals(SessionDataListActivity.class, AppDriver.next(queue).getClass());
        }
        // Closing by either route must clear MyData.queryQueueData.
        assertNull(app.my.queryQueueData);
    }

    @Test
    public void calltype5CallsTypedAndGridNumbersAndResets() {
        session = app.login("501");
        // Grid cells are gathered first so that the key search below can leave them out; any other
        // clickable ImageView in allKeyboardLayout is a key.
        SimplyCallNumberUI keypad = field(session, "simplyCallNumberUI");
        List<ImageView> grid = new ArrayList<>();
        for (Object row : (List<?>) field(keypad, "middleUiViews")) {
            for (Object cell : (List<?>) field(row, "viewDatas")) grid.add(field(cell, "iv"));
        }
        List<ImageView> keys = new ArrayList<>();
        for (View v : views(field(keypad, "allKeyboardLayout"))) {
            if (v instanceof ImageView && v.hasOnClickListeners() && !grid.contains(v)) keys.add((ImageView) v);
        }
        assertEquals(12, keys.size());
        // Before any call, the grid's centre cell is expected to show 104.
        assertEquals("104", centre(keypad));

        // 1..9, back, 0, call
        for (int k : new int[] {0, 10, 6, 4}) click(keys.get(k));
        // Keys 0, 10, 6 and 4 type 1, 0, 7 and 5. Key 9, Back, removes the 5, leaving 1, 0, 7.
        click(keys.get(9));
        assertEquals(Arrays.asList('1', '0', '7'), field(keypad, "inputField"));
        ViewGroup typed = field(keypad, "numberFrame");
        for (int i = 0; i < typed.getChildCount(); i++) AppDriver.assertWhole(typed.getChildAt(i));
        int before = app.server.requests.size();
        click(keys.get(11));
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=1&id=501&sn=8&number=107");
        // The call makes 107 the grid's centre cell.
        app.waitFor("107 in the centre", () -> "107".equals(centre(keypad)));

        before = app.server.requests.size();
        // Clicking the first grid cell calls its number, 103, without typing it.
        click(grid.get(0));
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=1&id=501&sn=8&number=103");
        app.waitFor("103 in the centre", () -> "103".equals(centre(keypad)));

        for (int k : new int[] {0, 10, 10}) click(keys.get(k));
        click(keys.get(11));
        // Keys 0, 10, 10 type 100, and Call is refused at once with number_error_str filled with
        // 100.
        assertEquals(String.format(session.getString(R.string.number_error_str), 100), dialogMessage());
        AppDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);

        // A 5 is typed before the reset so that the check below shows the reset also empties the
        // input.
        click(keys.get(4));
        click(field(session, "ivRest"));
        before = app.server.requests.size();
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=2&id=501");
        // After the reset no cell is the centre, and the first cell is expected to show 101.
        app.waitFor("redraw", () -> centre(keypad) == null);
        assertTrue(((List<?>) field(keypad, "inputField")).isEmpty());
        Object firstRow = ((List<?>) field(keypad, "middleUiViews")).get(0);
        assertEquals("101", field(((List<?>) field(firstRow, "viewDatas")).get(0), "str"));
    }

    /**
     * str of the first cell whose isCentre_f is set, or null when there is none.
     */
    private static String centre(SimplyCallNumberUI keypad) {
        for (Object row : (List<?>) field(keypad, "middleUiViews")) {
            for (Object cell : (List<?>) field(row, "viewDatas")) {
                if ((boolean) field(cell, "isCentre_f")) return field(cell, "str");
            }
        }
        return null;
    }

    @Test
    public void calltype5HexCallsTheTypedHexNumber() {
        session = app.login("502");
        SimplyCallHexNumberUI keypad = field(session, "simplyCallHexNumberUI");
        List<ImageView> keys = new ArrayList<>();
        for (View v : views(field(session, "frameDataList"))) {
            if (v instanceof ImageView && v.hasOnClickListeners()) keys.add((ImageView) v);
        }
        // A..F, 1..9, back, 0, call
        assertEquals(18, keys.size());
        // The last row, Back, 0 and Call, is inside the screen.
        for (int k = 15; k < 18; k++) AppDriver.assertWhole(keys.get(k));
        // Key 6 is 1 and key 0 is A, giving 1A, which Call sends as number=1A.
        click(keys.get(6));
        click(keys.get(0));
        assertEquals(Arrays.asList('1', 'A'), field(keypad, "inputField"));
        int before = app.server.requests.size();
        click(keys.get(17));
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=1&id=502&sn=9&number=1A");
        app.waitFor("1A called", () -> "1A".equals(app.my.sessionData.sn_infos.get(0).curr_num.number));
        // numberFrame is expected to hold two children after the call.
        assertEquals(2, ((ViewGroup) field(keypad, "numberFrame")).getChildCount());

        // Keys 6 and 16 type 1 and 0, and Call is refused at once with hex_number_error_str filled
        // with 10.
        click(keys.get(6));
        click(keys.get(16));
        click(keys.get(17));
        assertEquals(String.format(session.getString(R.string.hex_number_error_str), "10"), dialogMessage());
    }
}
