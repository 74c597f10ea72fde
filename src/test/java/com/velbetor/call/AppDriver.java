package com.velbetor.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.QueueServer;

/** Drives the app as a user would: starts it, follows its screens, waits for its requests. */
class AppDriver {
    final QueueServer server;
    final MyData my;

    AppDriver() throws Exception {
        // The app is told server.port() rather than a fixed number, so every address the tests
        // build goes to this server.
        server = QueueServer.start(0, Paths.get("stubs/queue_data.txt"));
        // The test application must be a MyData; any other application class fails here with a
        // ClassCastException.
        my = (MyData) RuntimeEnvironment.getApplication();
    }

    /** Stores the address and ids as an earlier login leaves them, then reads them back. */
    void storeLogin(String ids) {
        storeLogin(ids, "");
    }

    void storeLogin(String ids, String loginID) {
        storeLogin(my, "127.0.0.1", String.valueOf(server.port()), ids, loginID);
    }

    /**
     * The fields are set before restorePref so that it stores these values, and readPref then
     * loads them as the app does at start.
     */
    static void storeLogin(MyData my, String ip, String port, String ids, String loginID) {
        my.loginIP = ip;
        my.loginPort = port;
        my.loginID = loginID;
        my.mLoginIDs = ids;
        my.restorePref(my);
        my.readPref();
    }

    /** Starts indexActivity and returns the screen it hands on to. */
    Activity start() {
        // setup() runs create, start and resume, and indexActivity is expected to start its next
        // screen at once; next() fails if it did not.
        Activity index = Robolectric.buildActivity(indexActivity.class).setup().get();
        return next(index);
    }

    /** The activity that the given one started, created and resumed. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so only one next() per started
        // screen works. The waits use peekNextStartedActivity, which leaves it there.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the new screen gets its extras.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's worker threads and main looper run until the condition holds. */
    void waitFor(String what, Supplier<Boolean> condition) {
        // The deadline is 20 s of wall-clock time, because the replies come from real threads and
        // a real server rather than from the looper clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Replies that worker threads post to the main thread are handled only while the
            // looper is idled, so this runs before each check.
            ShadowLooper.idleMainLooper();
            if (condition.get()) return;
            if (System.currentTimeMillis() > end) {
                // The dialog text and the request log are in the message so a timeout shows where
                // the app stopped.
                throw new AssertionError("timed out waiting for " + what + "; dialog: " + dialogMessage()
                        + "; requests: " + server.requests);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in from the start with the given ids and returns the session screen. */
    Activity login(String ids) {
        storeLogin(ids);
        Activity login = start();
        // This peeks rather than takes, so next() can still take the intent.
        waitFor("session screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity session = next(login);
        // One request per id plus one: for example, "101,102" waits for 3 requests.
        int requests = ids.split(",").length + 1;
        waitFor("session data", () -> server.requests.size() >= requests);
        settle();
        return session;
    }

    /** Waits until the app has sent the request since the first `before` requests, and its reply is handled. */
    void waitForRequest(int before, String request) {
        // Only requests from index before onward count, so the same request sent earlier, such as
        // during login, does not satisfy the wait.
        waitFor(request, () -> server.requests.subList(before, server.requests.size()).contains(request));
        settle();
    }

    /** Runs the 3-second refresh until one has started and ended after this call. */
    void refresh() {
        // Two rounds are run because the first change may come from a refresh already under way
        // before this call. The second round has to start after it.
        for (int round = 0; round < 2; round++) {
            Object before = my.sessionData;
            // 3100 ms puts the looper clock just past the 3-second period.
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            // This compares by identity, so only a refresh that puts a new object in sessionData
            // counts.
            waitFor("refresh", () -> my.sessionData != before);
        }
        settle();
    }

    /** Lets a reply that has been asked for come back and be handled. */
    void settle() {
        // 8 rounds of 50 ms give the reply about 400 ms of real time, with the looper idled after
        // each round.
        for (int i = 0; i < 8; i++) {
            sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pre-order, root first, with hidden views included.
     */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) all.addAll(views(g.getChildAt(i)));
        }
        return all;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The view of the newest dialog. */
    static View dialogView() {
        // Unlike dialogMessage(), this checks neither for no dialog nor for a dismissed one.
        return ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : views(root)) {
            // Only shown views count. An EditText is a TextView, so its text is listed too, unlike
            // in edits(), which also lists hidden fields.
            if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    static List<EditText> edits(Activity a) {
        return edits(a.getWindow().getDecorView());
    }

    static List<EditText> edits(View root) {
        List<EditText> edits = new ArrayList<>();
        for (View v : views(root)) if (v instanceof EditText) edits.add((EditText) v);
        return edits;
    }

    /** The message of the newest dialog, or null when none is showing. */
    static String dialogMessage() {
        android.app.Dialog d = ShadowAlertDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView m = d.findViewById(android.R.id.message);
        // An empty string means the dialog has no message view, while null means no dialog is
        // showing.
        return m == null ? "" : m.getText().toString();
    }

    static void pressDialog(int which) {
        android.app.Dialog d = ShadowAlertDialog.getLatestDialog();
        // The app's dialogs must be AppCompat AlertDialogs; which is a DialogInterface.BUTTON_
        // constant.
        View b = ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        assertTrue("dialog button " + which, b != null && b.isShown());
        b.performClick();
        // Idling runs the work the click posted, such as the dismiss and the listener, before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** Sends a request to the queuing machine as another counter would. */
    String request(String pathAndQuery) throws Exception {
        // This goes to the server directly, not through the app, so the machine's state changes
        // without the app knowing.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A private field of the app's own object, such as a screen's button. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so this walks up to the superclasses.
        // The most derived match wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked: a wrong T fails only where the caller uses the value.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The view holders of the session list's rows, in list order. */
    static List<velbetor.lib.MyBaseAdapter.ViewHolder> rows(Activity session) {
        return rows(session, "dataList");
    }

    static List<velbetor.lib.MyBaseAdapter.ViewHolder> rows(Activity screen, String listField) {
        android.widget.ListView list = field(screen, listField);
        List<velbetor.lib.MyBaseAdapter.ViewHolder> rows = new ArrayList<>();
        // Only the rows laid out on screen are children, not every adapter item. Each row's tag
        // must be a ViewHolder.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((velbetor.lib.MyBaseAdapter.ViewHolder) list.getChildAt(i).getTag());
        }
        return rows;
    }

    /**
     * After the next frame, asserts that the view is drawn whole on the screen: no parent cuts it, and a text is not
     * cut by its own box. Texts have their real sizes only in a test under GraphicsMode NATIVE.
     */
    static void assertWhole(View v) {
        // 20 ms on the looper clock lets a frame lay the views out. Before that, getLayout() may
        // be null.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Rect r = new Rect();
        // getGlobalVisibleRect is false when the view is wholly clipped.
        assertTrue("shown " + v, v.isShown() && v.getGlobalVisibleRect(r));
        // The visible rect equals the full size only when no ancestor clips the view.
        assertEquals("visible width of " + v, v.getWidth(), r.width());
        assertEquals("visible height of " + v, v.getHeight(), r.height());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // For example, a 40 px layout with 8 px of padding above and below needs a height of
            // at least 56.
            assertTrue("whole text of " + v, t.getLayout().getHeight() + t.getTotalPaddingTop() + t.getTotalPaddingBottom() <= t.getHeight());
        }
    }

    /** Whether the two views cover a common part of the screen after the next frame. */
    static boolean overlap(View a, View b) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Rect ra = new Rect(), rb = new Rect();
        // False when either view is not visible at all. Rect.intersects is strict, so views that
        // only share an edge do not overlap.
        return a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb) && Rect.intersects(ra, rb);
    }

    static void click(View v) {
        // performClick works even on a hidden view, so visibility is asserted first.
        assertTrue("clickable " + v, v != null && v.isShown());
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    void stop() {
        server.stop();
    }
}
