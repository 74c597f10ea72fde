/*
 * Checks that starting with an empty stored value opens the login screen that fits the screen
 * size. Its first three edit fields show the address, the test server's port and an empty third
 * field.
 */
package com.velbetor.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTest {
    /**
     * The phone and pad tests share these checks and differ only in qualifiers and the expected
     * class.
     */
    private void assertLoginScreen(Class<?> expected) {
        app.storeLogin("");
        Activity login = app.start();
        assertEquals(expected, login.getClass());
        assertEquals("127.0.0.1", AppDriver.edits(login).get(0).getText().toString());
        assertEquals(String.valueOf(app.server.port()), AppDriver.edits(login).get(1).getText().toString());
        assertEquals("", AppDriver.edits(login).get(2).getText().toString());
    }

    @Test
    public void phoneStartsAtLoginWithStoredAddress() {
        assertLoginScreen(LoginActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padStartsAtPadLogin() {
        assertLoginScreen(PAD_LoginActivity.class);
    }
}
