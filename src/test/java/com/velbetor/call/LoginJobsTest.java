/*
 * Covers logging in, logging out, desk numbers, id switching and exiting, on the screen layout
 * chosen by the inherited pad flag. Some tests type ids through typeLogin; others store them and
 * let AppDriver.login go straight to the session screen. Success is read from the next started
 * activity. Failure is read from the dialog text and, where checked, an unchanged request log.
 * Saved values are checked both in MyData and in the com.velbetor.call shared preferences.
 */
package com.velbetor.call;

import static com.velbetor.call.AppDriver.dialogMessage;
import static com.velbetor.call.AppDriver.edits;
import static com.velbetor.call.AppDriver.field;
import static com.velbetor.call.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J1-J4, J14, J18 on the phone and on the pad screens. */
public class LoginJobsTest extends ScreenJobTest {

    public LoginJobsTest(String screen) {
        super(screen);
    }

    /**
     * The activity class expected for the layout in use; pad selects the PAD_ variant.
     */
    private Class<?> sessionScreen() {
        return pad ? PAD_SessionDataListActivity.class : SessionDataListActivity.class;
    }

    private Class<?> loginScreen() {
        return pad ? PAD_LoginActivity.class : LoginActivity.class;
    }

    /**
     * Stores an empty id list first so that start() stops on the login screen. It then types into
     * the third EditText and fires the Go action as the keyboard would; logInErrors treats the
     * second EditText as the port.
     */
    private Activity typeLogin(String ids) {
        app.storeLogin("");
        Activity login = app.start();
        EditText id = edits(login).get(2);
        id.setText(ids);
        id.onEditorAction(EditorInfo.IME_ACTION_GO);
        return login;
    }

    @Test
    public void logInTypedIdsSavesThemAndNextStartLogsInAlone() {
        Activity login = typeLogin("101,102");
        app.waitFor("session", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity session = AppDriver.next(login);
        assertEquals(sessionScreen(), session.getClass());
        // The first typed id becomes loginID, both ids go into mIDs, and the typed text is saved
        // under mLoginIDs.
        assertEquals("101", app.my.loginID);
        assertEquals(2, app.my.mIDs.size());
        assertEquals("101,102", session.getSharedPreferences("com.velbetor.call", 0).getString("mLoginIDs", ""));

        // With mIDs cleared in memory, the second start can only log in from what was saved.
        app.my.mIDs.clear();
        Activity again = app.start();
        app.waitFor("auto login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(sessionScreen(), AppDriver.next(again).getClass());
    }

    @Test
    public void logInErrors() {
        // a wrong id format is refused before any request
        Activity login = typeLogin("10a");
        assertEquals(login.getString(R.string.login_id_format_wrong_str), dialogMessage());
        assertTrue(app.server.requests.isEmpty());

        // an empty field takes the focus
        AppDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);
        // With the port field emptied, the login button moves focus to that field and sends
        // nothing.
        EditText port = edits(login).get(1);
        port.setText("");
        AppDriver.click(field(login, "ivLogin"));
        assertTrue(port.hasFocus());
        assertTrue(app.server.requests.isEmpty());

        // a stored login id that the machine rejects
        app.storeLogin("999", "999");
        Activity preset = app.start();
        // The refusal dialog is login_preset_fail followed by the id. The wait matches only its
        // start, and the next line checks that 999 follows it.
        app.waitFor("refusal", () -> dialogMessage() != null && dialogMessage().startsWith(preset.getString(R.string.login_preset_fail)));
        assertEquals(preset.getString(R.string.login_preset_fail) + "999", dialogMessage());
        assertEquals(loginScreen(), preset.getClass());
    }

    @Test
    public void refusedLoginFailsAfterAnEarlierLogin() {
        // After an earlier successful login, a refused id must still give login_fail and start no
        // screen.
        app.login("101");
        Activity login = typeLogin("999");
        app.waitFor("failure", () -> login.getString(R.string.login_fail).equals(dialogMessage()));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void sessionRowsShowEachLineOfTheAccount() {
        Activity session = app.login("101");
        // Id 101 has two lines, so two rows. Its reset button shows, unlike the one for 102 in the
        // next test.
        assertEquals(2, AppDriver.rows(session).size());
        assertTrue(texts(session).containsAll(Arrays.asList("General", "Payments", "3", "9", "2", "10")));
        assertTrue(((android.view.View) field(session, "ivRest")).isShown());
        assertEquals("10", app.my.sessionData.sn_infos.get(0).curr_num.number);
        assertEquals(2, ((android.view.ViewGroup) AppDriver.rows(session).get(0).v[4]).getChildCount());
    }

    @Test
    public void resetButtonHiddenWhenDisabled() {
        Activity session = app.login("102");
        // For 102 the ivRest field is null: the button is never created, not merely hidden.
        assertEquals(null, field(session, "ivRest"));
        assertTrue(texts(session).contains("Enquiries"));
    }

    @Test
    public void calltype3ShowsOnlyTheLinesOfThisDesk() {
        // The part after the colon becomes deskNum "3". Only this desk's line appears, so Visas is
        // left out.
        Activity session = app.login("301:3");
        assertEquals("3", app.my.deskNum);
        assertEquals(1, AppDriver.rows(session).size());
        assertTrue(texts(session).contains("Passports"));
        assertFalse(texts(session).contains("Visas"));
        // Read from the screen's own sData field rather than from MyData.
        assertEquals("0", ((SessionData) field(session, "sData")).sn_infos.get(0).initial_number);
    }

    @Test
    public void switchingIdReloadsTheRows() {
        Activity session = app.login("101,102");
        assertTrue(texts(session).contains("General"));
        // Choosing the second spinner entry makes 102 the login id and replaces the rows. The wait
        // is needed because the new rows come from a new request.
        velbetor.lib.view.CustomSpinner ids = field(session, "spIds");
        ids.setSelection(1);
        app.waitFor("rows of 102", () -> texts(session).contains("Enquiries"));
        assertEquals("102", app.my.loginID);
        assertFalse(texts(session).contains("General"));
    }

    @Test
    public void deskNumberIsAskedKeptAndSent() {
        // For 201 a dialog asks for the desk number right after login; dialogView reads the views
        // of that dialog.
        Activity session = app.login("201");
        assertTrue(texts(AppDriver.dialogView()).contains(session.getString(R.string.input_desknum)));
        EditText desk = edits(AppDriver.dialogView()).get(0);
        desk.setText("7");
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("7", app.my.deskNum);
        app.waitFor("desk caption", () -> texts(session).contains("Counter 7"));
        app.refresh();
        // The desk number 7 is kept in MyData, shown as Counter 7, and sent as desknum=7 in the
        // q=0 request of the next refresh.
        assertTrue(app.server.requests.contains("/cgi-bin/queuing_call.cgi?q=0&p=201&desknum=7"));
    }

    @Test
    public void emptyDeskNumberLogsOut() {
        Activity session = app.login("201");
        // Pressing the positive button with the desk field left empty returns to the login screen
        // and clears mLoginIDs.
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(loginScreen(), AppDriver.next(session).getClass());
        assertEquals("", app.my.mLoginIDs);
    }

    @Test
    public void logOutClearsTheIds() {
        Activity session = app.login("101,102");
        // Logout asks first. After the positive button, loginID and mIDs are empty and the new
        // login screen's id field is blank.
        AppDriver.click(field(session, "ivLogout"));
        assertEquals(session.getString(R.string.logout_confirm), dialogMessage());
        AppDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Activity login = AppDriver.next(session);
        assertEquals(loginScreen(), login.getClass());
        assertEquals("", app.my.loginID);
        assertEquals(0, app.my.mIDs.size());
        assertEquals("", edits(login).get(2).getText().toString());
    }

    @Test
    public void backTwiceSavesAndExits() {
        Activity session = app.login("101");
        // The port is changed in memory just before exit, so the saved value shows that the second
        // Back writes preferences. The first Back only shows the toast.
        app.my.loginPort = "1234";
        session.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(session.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(session.isFinishing());
        session.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(session.isFinishing());
        assertEquals("1234", session.getSharedPreferences("com.velbetor.call", 0).getString("loginPort", ""));
    }
}
