/*
 * Tests MainActivity's page update at startup against a fresh local UpdateServer for each test.
 * When version 2 of a www folder is published, it must be downloaded, unpacked under
 * files/swp_html/2/www, loaded into the WebView and recorded as html_version. When the server is
 * stopped, the bundled asset page must stay, and a LoadUrlEvent with status 0 and no URL must
 * arrive no sooner than 4 s after startup. waitFor drives the main looper until a condition holds,
 * and @After destroys the activity before stopping the server.
 */
package com.quaretix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaretix.mobile.autoupdate.event.LoadUrlEvent;
import com.quaretix.mobile.config.LocalConfig;
import com.quaretix.servers.UpdateServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebPageUpdateTest {

    /**
     * A folder for each test, removed after it, that holds the www tree to publish.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    /**
     * Stays null if a test fails before building the activity, which is why stop checks it.
     */
    private ActivityController<MainActivity> launcher;

    /**
     * Collects LoadUrlEvents. The list is copy-on-write because the default thread mode delivers
     * on the posting thread, while the test reads it from its own thread.
     */
    public static class Events {
        final CopyOnWriteArrayList<LoadUrlEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(LoadUrlEvent e) {
            seen.add(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer();
        // Set before any activity is built, so the launcher asks this test's server.
        System.setProperty("swp.base.path", server.baseUrl());
    }

    @After
    public void stop() {
        if (launcher != null) {
            launcher.destroy();
        }
        server.stop();
    }

    @Test
    public void publishedPageIsDownloadedUnpackedAndLoaded() throws Exception {
        File www = new File(tmp.newFolder(), "www");
        www.mkdirs();
        Files.write(new File(www, "index.html").toPath(), "<p>v2</p>".getBytes(StandardCharsets.UTF_8));
        server.publish("2", www);

        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // The unpacked page lands under a folder named after the published version.
        File index = new File(launcher.get().getFilesDir(), "swp_html/2/www/index.html");
        WebView web = webView();
        waitFor(() -> ("file://" + index).equals(shadowOf(web).getLastLoadedUrl()));

        assertEquals("<p>v2</p>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals("2", LocalConfig.getValue(launcher.get(), "html_version"));
    }

    @Test
    public void withTheServerDownTheBundledPageStaysAfterThreeTries() {
        // Stopped before the activity exists, so every download try fails.
        server.stop();
        Events events = new Events();
        // Registered before setup, so an event posted while the activity starts is caught.
        EventBus.getDefault().register(events);
        try {
            long start = System.currentTimeMillis();
            launcher = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> !events.seen.isEmpty());
            // three tries, two seconds apart
            assertTrue(System.currentTimeMillis() - start >= 4000);
            // Status 0 with a null URL is the event sent when no update was loaded.
            assertEquals(0, events.seen.get(0).getStatus());
            assertNull(events.seen.get(0).getUrl());
            assertEquals("file:///android_asset/www/index.html", shadowOf(webView()).getLastLoadedUrl());
        } finally {
            // Unregistered in finally, so the default bus does not keep this collector for later
            // tests.
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * The WebView is the first child of the activity's content view.
     */
    private WebView webView() {
        return (WebView) ((ViewGroup) launcher.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Polls for up to 30 s, idling the main looper and sleeping 50 ms each round, and fails with
     * an AssertionError on timeout or interruption. The last idle runs work that was posted just
     * as the condition became true.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
