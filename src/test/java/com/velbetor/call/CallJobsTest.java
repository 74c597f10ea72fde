/*
 * Drives each session row's buttons through AppDriver. For each action it checks the request it
 * sends and what the app shows after the next refresh. Each test logs in with an id and sets
 * session. It then clicks a slot in a row holder's v array and waits for the matching URL among
 * the server's recorded requests. Finally it calls refresh so that MyData.sessionData holds the
 * new reply. row and line read live state each time, so they are called after the action they
 * check and never cached. Dialog results are read with dialogMessage and answered through
 * pressDialog.
 */
package com.velbetor.call;

import static com.velbetor.call.AppDriver.click;
import static com.velbetor.call.AppDriver.dialogMessage;
import static com.velbetor.call.AppDriver.field;
import static com.velbetor.call.AppDriver.rows;
import static com.velbetor.call.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import velbetor.lib.MyBaseAdapter.ViewHolder;

/** J5-J10, J12, J13, J15 on the phone and on the pad session screens. */
public class CallJobsTest extends ScreenJobTest {
    /**
     * Each test sets this from app.login before calling row(). rows(null) fails inside field when
     * it calls getClass on a null owner.
     */
    private Activity session;

    /**
     * The screen string goes unchanged to ScreenJobTest; the tests here only read the inherited
     * pad flag to pick slot numbers.
     */
    public CallJobsTest(String screen) {
        super(screen);
    }

    /**
     * Reads the ListView's current children on every call, so the result follows the latest layout
     * after a refresh. i is a child position, which counts only rows that are currently laid out.
     */
    private ViewHolder row(int i) {
        return rows(session).get(i);
    }

    /** Clicks, waits for the request that the click sends, and lets the click lock go. */
    private void clickAndWait(View button, String request) {
        // Counting the requests first lets waitForRequest look only at requests sent after this
        // click. An identical earlier request, such as one from the previous click in
        // nextWithNobodyWaitingShowsNoNumber, cannot end the wait.
        int before = app.server.requests.size();
        click(button);
        app.waitForRequest(before, request);
        // Advancing the looper clock by one second lets the click lock go. A later click in the
        // same test is then handled, even one on the same button.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Reads the entry from MyData's session data as the last refresh left it, not from the screen.
     */
    private SessionData.SN_INFO line(int i) {
        return app.my.sessionData.sn_infos.get(i);
    }

    /**
     * pre_nums in their stored order. A null pre_nums gives an empty list, so the reset test's
     * isEmpty check holds in either case.
     */
    private List<String> earlier(int i) {
        List<String> numbers = new ArrayList<>();
        if (line(i).pre_nums != null) for (SessionData.NUMBER_INFO n : line(i).pre_nums) numbers.add(n.number);
        return numbers;
    }

    @Test
    public void nextCallsTheNextWaitingTicket() {
        session = app.login("101");
        // Slot 1 (Next) sends sn=1 without a number. After the refresh the current number is
        // expected to move from 10 to 11, with 10 first among the earlier numbers.
        clickAndWait(row(0).v[1], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=1");
        assertNull(dialogMessage());
        app.refresh();
        assertEquals("11", line(0).curr_num.number);
        assertEquals("10", earlier(0).get(0));
        assertEquals(2, ((ViewGroup) row(0).v[4]).getChildCount());
        // refreshShowsOtherCountersCallsAndNextInformation expects wait_number 2 after the same
        // call, so this checks that the count is drawn on screen.
        assertTrue(texts(session).contains("2"));
    }

    @Test
    public void nextWithNobodyWaitingShowsNoNumber() {
        session = app.login("101");
        // Row 1 is the sn=2 line. The first two Next clicks are expected to end with no dialog,
        // and the third with the no_number dialog.
        clickAndWait(row(1).v[1], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=2");
        clickAndWait(row(1).v[1], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=2");
        assertNull(dialogMessage());
        clickAndWait(row(1).v[1], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=2");
        // waitFor is used instead of an assert because the dialog appears only once the reply has
        // been handled.
        app.waitFor("no number", () -> session.getString(R.string.no_number).equals(dialogMessage()));
    }

    @Test
    public void callRecallsTheCurrentNumber() {
        session = app.login("101");
        // Slot 2 (Call) sends the current number, 10, as number=10. The earlier numbers are
        // expected to stay 9, 8, so a recall does not push the current number into pre_nums.
        clickAndWait(row(0).v[2], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=1&number=10");
        assertNull(dialogMessage());
        app.refresh();
        assertEquals("10", line(0).curr_num.number);
        assertEquals(Arrays.asList("9", "8"), earlier(0));
    }

    @Test
    public void callWithoutACurrentNumberSendsNothing() {
        session = app.login("101");
        // Blanking the current number in MyData makes the Call click find no number to send.
        line(0).curr_num.number = "";
        int before = app.server.requests.size();
        click(row(0).v[2]);
        app.settle();
        // Only requests after the click are scanned. Requests without q=1&, such as the periodic
        // q=6 and q=0 ones seen in other tests, pass.
        for (String r : app.server.requests.subList(before, app.server.requests.size())) assertFalse(r, r.contains("q=1&"));
    }

    @Test
    public void keypadTypesANumberThatCallMakesCurrent() throws Exception {
        session = app.login("101");
        View keypad = field(session, "keyboardLayout");
        // Slot 3 of a row opens the shared keyboardLayout.
        click(row(0).v[3]);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // Five keys are pressed but four digits are kept, so the input is expected to stop at four
        // digits.
        for (String key : new String[] {"key1", "key2", "key3", "key4", "key5"}) click(field(session, key));
        // inputField holds Characters, so the expected list uses char literals.
        assertEquals(Arrays.asList('1', '2', '3', '4'), field(session, "inputField"));
        click(field(session, "keyBack"));
        assertEquals(Arrays.asList('1', '2', '3'), field(session, "inputField"));
        // While digits are typed here, another counter's call shows in the other row.
        app.request("/cgi-bin/queuing_call.cgi?q=1&id=101&sn=2");
        app.refresh();
        // preCallCancelClearsTheMarker shows slot 5 is the pre-call marker. It is expected to stay
        // hidden even though another counter called on that line.
        assertFalse(row(1).v[5].isShown());
        // keyMini closes the keypad. The one-second idle lets that happen before the input is
        // expected to be empty.
        click(field(session, "keyMini"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((List<?>) field(session, "inputField")).isEmpty());
        assertFalse(keypad.isShown());

        click(row(0).v[3]);
        click(field(session, "key1"));
        click(field(session, "key2"));
        // The digits 1 and 2 typed on the reopened keypad go out as number=12. After the refresh,
        // 12 is current and 10 stays the first earlier number.
        clickAndWait(row(0).v[2], "/cgi-bin/queuing_call.cgi?q=1&id=101&sn=1&number=12");
        assertNull(dialogMessage());
        app.refresh();
        assertEquals("12", line(0).curr_num.number);
        assertEquals("10", earlier(0).get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calltype4CallsSeveralNumbers() {
        session = app.login("401");
        // tvCallType4InputField belongs to the screen's adapter, so field is applied twice. It
        // shows the call count, which is 1 by default.
        TextView count = field(field(session, "adapter"), "tvCallType4InputField");
        assertEquals("1", count.getText().toString());
        // Next and Call are whole, clear of the keypad and of the current number.
        for (View button : new View[] {row(0).v[1], row(0).v[2]}) {
            AppDriver.assertWhole(button);
            assertFalse(AppDriver.overlap(button, field(session, "keyboardLayout")));
            assertFalse(AppDriver.overlap(button, row(0).v[3]));
        }
        // Slot 26 must also be drawn whole. Under GraphicsMode NATIVE texts have their real sizes,
        // so clipped text would fail this check.
        AppDriver.assertWhole(row(0).v[26]);
        // key3 sets the count to 3 rather than appending a digit to 1.
        click(field(session, "key3"));
        assertEquals("3", count.getText().toString());
        // Next sends call_count=3 and the count returns to 1. After the refresh the current number
        // is 3 with 2, 1, 0 earlier, which fits three numbers called in one request.
        clickAndWait(row(0).v[1], "/cgi-bin/queuing_call.cgi?q=1&id=401&sn=7&call_count=3");
        assertEquals("1", ((TextView) field(field(session, "adapter"), "tvCallType4InputField")).getText().toString());
        app.refresh();
        assertEquals("3", line(0).curr_num.number);
        assertEquals(Arrays.asList("2", "1", "0"), earlier(0));
    }

    /**
     * Opens the button's input dialog, types the number into its first EditText and presses the
     * positive button. waitForDialog awaits the reply separately.
     */
    private void answerDialog(View button, String number) {
        click(button);
        AppDriver.edits(AppDriver.dialogView()).get(0).setText(number);
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Waits for this exact message, then closes it with the neutral button. It then advances one
     * second, so the next answerDialog starts with no dialog showing and the click lock released.
     */
    private void waitForDialog(String message) {
        app.waitFor(message, () -> message.equals(dialogMessage()));
        AppDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void overNumberRecallsOnlyAPassedNumber() {
        session = app.login("101");
        // The over-number button is slot 22 on the pad layout and slot 21 on the phone layout.
        View overNumber = row(0).v[pad ? 22 : 21];
        answerDialog(overNumber, "9");
        waitForDialog(session.getString(R.string.sucess));
        answerDialog(overNumber, "13");
        waitForDialog(session.getString(R.string.no_number));
    }

    @Test
    public void reportInChecksInABookedTicketOnce() {
        session = app.login("101");
        // Slot 31 reports in a booked ticket. 20 succeeds once, a second report of 20 gets
        // reported_already, and an unknown 77 gets no_number.
        answerDialog(row(0).v[31], "20");
        waitForDialog(session.getString(R.string.report_success));
        answerDialog(row(0).v[31], "20");
        waitForDialog(session.getString(R.string.reported_already));
        answerDialog(row(0).v[31], "77");
        waitForDialog(session.getString(R.string.no_number));
        // The refresh must pick up the check-in; the line's waiting count is then expected to be
        // 4.
        app.refresh();
        assertEquals("4", line(0).wait_number);
    }

    @Test
    public void preCallCancelClearsTheMarker() {
        session = app.login("101");
        assertEquals(MyData.PRE_CALL_STR, line(1).curr_num.phone);
        assertTrue(row(1).v[5].isShown());
        // Slot 32 sends q=5. desknum is empty because this login entered no desk number.
        clickAndWait(row(1).v[32], "/cgi-bin/queuing_call.cgi?q=5&id=101&desknum=&sn=2");
        app.refresh();
        assertEquals("---", line(1).curr_num.phone);
        assertFalse(row(1).v[5].isShown());
    }

    @Test
    public void resetPutsTheLinesBackToTheirInitialNumbers() {
        session = app.login("101");
        // ivRest asks for confirmation first. Only the positive button sends the q=2 request.
        click(field(session, "ivRest"));
        assertEquals(session.getString(R.string.reset_confirm), dialogMessage());
        int before = app.server.requests.size();
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=2&id=101");
        app.refresh();
        assertEquals("0", line(0).curr_num.number);
        assertEquals("100", line(1).curr_num.number);
        assertTrue(earlier(0).isEmpty());
        assertEquals("0", line(0).wait_number);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshShowsOtherCountersCallsAndNextInformation() throws Exception {
        session = app.login("101");
        app.refresh();
        assertTrue(app.server.requests.contains("/cgi-bin/queuing_call.cgi?q=6&id=101&sn=1&desknum=&fn=1"));
        // The booking text is next-ticket information on the row. It is expected to disappear once
        // another counter's call moves the line on.
        assertTrue(texts(session).contains("Booked 10:30, 2 people"));
        // The waiting amount (25) and time (26) show whole, clear of their labels in frames 27 and 28.
        for (int slot : new int[] {25, 26}) {
            AppDriver.assertWhole(row(0).v[slot]);
            assertFalse(AppDriver.overlap(row(0).v[slot], ((ViewGroup) row(0).v[slot + 2]).getChildAt(0)));
        }

        // app.request plays another counter calling on the same id and line, so the change reaches
        // this screen only through the refresh.
        app.request("/cgi-bin/queuing_call.cgi?q=1&id=101&sn=1");
        app.refresh();
        assertEquals("11", line(0).curr_num.number);
        assertEquals("2", line(0).wait_number);
        assertFalse(texts(session).contains("Booked 10:30, 2 people"));
    }
}
