package com.velbetor.call;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app against a fresh stand-in queuing machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppDriver app;

    @Before
    public void startQueuingMachine() throws Exception {
        // Each test gets a new server, so its request log and queue state start fresh.
        app = new AppDriver();
    }

    @After
    public void stopQueuingMachine() {
        // Stopping releases the port before the next test.
        app.stop();
    }
}
