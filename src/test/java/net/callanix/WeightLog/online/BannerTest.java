/*
 * Tests the banner feature under Robolectric. With Server started, the downloader must fetch the
 * banner in the background and write banner.props and banner.png into the cache folder. A
 * BannerView built from the stored link must then open that link when tapped.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import net.callanix.WeightLog.data.BannerMetadata;
import net.callanix.WeightLog.tools.BannerDownloader;
import net.callanix.WeightLog.tools.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner is fetched into the cache folder; a tapped banner opens its link. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void getBannerWritesImageAndPropsIntoTheCacheFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the test server the downloader fetches the banner from.
        Server.start();
        AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The download runs on another thread, so an exception there is recorded here instead of
        // being lost, and then fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        File props = new File(activity.getCacheDir(), "banner.props");
        try {
            new BannerDownloader(activity).getBanner();
            // Polls up to 100 × 100 ms, until either the props file has content or a crash is
            // recorded.
            for (int i = 0; i < 100 && crash.get() == null && props.length() == 0; i++) {
                Thread.sleep(100);
            }
            // Gives the thread more time to finish writing after the props file first shows bytes.
            Thread.sleep(200);
        } finally {
            // Restored in finally, so a failure cannot leave the handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(crash.get());
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(props)) {
            p.load(in);
        }
        assertEquals("banner-1", p.getProperty("uuid"));
        // The image must be written next to the props.
        assertTrue(new File(activity.getCacheDir(), "banner.png").length() > 0);

        BannerView view = new BannerView(activity);
        // Builds the view's metadata from a JSON object holding only the link read from the props
        // file.
        view.setBannerMetadata(new Gson().fromJson("{\"link\":\"" + p.getProperty("link") + "\"}", BannerMetadata.class));
        // The tap must open the link with ACTION_VIEW.
        view.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://banner.example/offer", open.getDataString());
    }
}
