package com.velbetor.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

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
