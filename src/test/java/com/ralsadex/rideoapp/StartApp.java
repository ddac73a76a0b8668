/*
 * Runs the app once as a single Robolectric test. It starts the API server through AppTestSupport,
 * builds MainActivity and waits until the feed shows more than two items, then a further three
 * seconds. It then draws the window into a PNG and prints the texts on it. The server is stopped
 * in finally, so a failed wait or write does not leave it running.
 */
package com.ralsadex.rideoapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ralsadex.stubserver.ApiServer;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app against the stand-in server as a user would see it, writes
 * screenshot.png and prints the texts shown. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = AppTestSupport.startServer();
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ListView feed = (ListView) activity.findViewById(R.id.recommend_view);
            // The adapter is null until the feed is set up, so it is checked before its count.
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return feed.getAdapter() != null && feed.getAdapter().getCount() > 2;
                }
            });
            // Time for the images to arrive.
            AppTestSupport.settle(3000);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view; drawing into it gives real
            // pixels only because the class runs in NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The file is written in the working directory of the run; PNG is lossless, so the
            // quality of 100 has no effect.
            FileOutputStream out = new FileOutputStream("screenshot.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            System.out.println("Screenshot: screenshot.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            System.out.println("Shown texts:");
            for (String text : AppTestSupport.shownTexts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
