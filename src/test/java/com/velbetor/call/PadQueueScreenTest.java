/*
 * Opens the pad queue screen by hand once the session screen has fetched a line's queue. It checks
 * that the screen lists that data and closes back to the pad session screen.
 */
package com.velbetor.call;

import static com.velbetor.call.AppDriver.click;
import static com.velbetor.call.AppDriver.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


/** PAD_QueueListActivity, which nothing in the app starts, opened with queue data. */
@Config(qualifiers = "xlarge-land")
public class PadQueueScreenTest extends AppTest {
    @Test
    public void padQueueScreenOpensWithQueueDataAndGoesBack() {
        Activity session = app.login("101");
        int before = app.server.requests.size();
        click(rows(session).get(0).v[18]);
        app.waitForRequest(before, "/cgi-bin/queuing_call.cgi?q=3&id=101&sn=1");
        // The screen is built only after MyData.queryQueueData is filled by the q=3 reply.
        app.waitFor("queue data", () -> app.my.queryQueueData != null);
        Activity queue = Robolectric.buildActivity(PAD_QueueListActivity.class).setup().get();
        assertEquals(Arrays.asList("8", "9", "10", "11", "12", "13"), QueueAndKeypadTest.numbers(rows(queue, "dataList")));
        click(QueueAndKeypadTest.clickableImage(queue.getWindow().getDecorView()));
        assertEquals(PAD_SessionDataListActivity.class, AppDriver.next(queue).getClass());
    }

}
