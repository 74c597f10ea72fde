/*
 * Walks the app screen by screen from indexActivity, keeping one current activity and a running
 * count that names each saved picture. On each screen it pumps the main looper until that activity
 * asks to start another or about four seconds pass, then renders it. It moves on through
 * AppDriver.next only when a start is pending, so the run ends on the first screen that opens
 * nothing.
 */
package com.velbetor.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, for a person to try the app: run with
 * mvn test -Dtest=RunApp -Dqueue.port=8080 [-Dqueue.ip=127.0.0.1] [-Dqueue.ids=101] [-Dqueue.screen=pad]
 * It stores the address and ids where the app keeps them, starts indexActivity, follows each screen
 * that the app opens, prints its texts and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // This runs before the first activity is built, so every screen inflates with the
        // large-landscape resources.
        if ("pad".equals(System.getProperty("queue.screen"))) RuntimeEnvironment.setQualifiers("xlarge-land");
        AppDriver.storeLogin((MyData) RuntimeEnvironment.getApplication(), System.getProperty("queue.ip", "127.0.0.1"),
                System.getProperty("queue.port", "8080"), System.getProperty("queue.ids", "101"), "");
        Activity screen = org.robolectric.Robolectric.buildActivity(indexActivity.class).setup().get();
        for (int n = 0; screen != null; n++) {
            // Each round sleeps 100 ms of real time and then runs what was queued on the main
            // looper. The wait ends early once the screen has asked to start an activity, and
            // otherwise after 40 rounds, about 4 seconds.
            for (int i = 0; i < 40 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            show(screen, n);
            // A screen that started nothing after the wait is taken as the last one, and its
            // picture has already been saved above.
            if (shadowOf(screen).peekNextStartedActivity() == null) break;
            screen = AppDriver.next(screen);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        android.util.DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        // Measuring and laying out the decor view at the full display size gives it a real width
        // and height before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen));
        // Bitmap.createBitmap throws on a zero width or height, so each side is kept at 1 or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The step count keeps repeat visits apart, e.g. target/screen-0-indexActivity.png, then
        // screen-1-….
        File file = new File("target", "screen-" + n + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
