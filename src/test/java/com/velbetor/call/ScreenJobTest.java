package com.velbetor.call;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A job test that runs once on a phone screen and once on a pad screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class ScreenJobTest extends AppTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // The name "{0}" labels each run as phone or pad.
        return Arrays.asList(new Object[][] {{"phone"}, {"pad"}});
    }

    protected final boolean pad;

    protected ScreenJobTest(String screen) {
        // Any value but "pad" runs as a phone.
        pad = screen.equals("pad");
    }

    @Before
    public void setScreen() {
        // This runs before each test, so every activity the test starts sees the pad qualifiers;
        // phone runs keep the defaults.
        if (pad) RuntimeEnvironment.setQualifiers("xlarge-land");
    }
}
