/*
 * Robolectric tests of start-up and host rules. They check that the application has already
 * installed CrashHandler as the default handler and started the live engine, and that the handler
 * writes one crash log. They check when VersionUtil.checkUpdateVersion keeps or refetches a
 * version's local page and which folder's page it loads, and how MsgPlugin names a returned photo
 * by its first byte. Before each test, an UpdateServer starts, its URL goes into swp.base.path,
 * and the test registers on the default EventBus so that LoadUrlEvent posts land in a queue that
 * check() reads.
 */
package com.quaretix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.quaretix.mobile.autoupdate.VersionUtil;
import com.quaretix.mobile.autoupdate.event.LoadUrlEvent;
import com.quaretix.mobile.config.LocalConfig;
import com.quaretix.servers.UpdateServer;
import com.yuntongxun.plugin.live.RLLive;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The start (SwpApp) and the rules the host jobs rest on: the page update check and the photo type. */
@RunWith(RobolectricTestRunner.class)
public class HostRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue lets check() wait up to 15 seconds for an event, whichever thread posts it.
     */
    private final LinkedBlockingQueue<LoadUrlEvent> loaded = new LinkedBlockingQueue<>();
    private UpdateServer server;

    @Subscribe
    public void onLoadUrlEvent(LoadUrlEvent event) {
        loaded.add(event);
    }

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer();
        // Each test gets a fresh server, so the property is reset to that server's URL every time.
        System.setProperty("swp.base.path", server.baseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering keeps later tests' events away from this instance.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void startInstallsTheCrashHandlerAndTheLiveEngine() throws Exception {
        // Both are expected to be in place already when the test starts, before it replaces the
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(RLLive.getEngine());
        Thread.setDefaultUncaughtExceptionHandler(null); // other test sandboxes' handlers are not chained
        CrashHandler.getInstance().init(app);
        CrashHandler.getInstance().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        // One uncaught exception must leave exactly one file in the files/crash folder, and that
        // file must hold the exception's class and message.
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
    }

    @Test
    public void theSameVersionIsKeptUnlessItsPageIsMissing() throws Exception {
        // Version 2 exists locally and the config says 2, while the server publishes a different
        // page under the same version.
        File index = page(new File(app.getFilesDir(), "swp_html/2"), "www", "<p>kept</p>");
        LocalConfig.setValue(app, "html_version", "2");
        server.publish("2", page(tmp.newFolder(), "www", "<p>server</p>").getParentFile());

        // While the local index exists, it is the page loaded and its content is kept.
        assertEquals(index.getPath(), check().getUrl());
        assertEquals("<p>kept</p>", read(index));

        // Once the index is deleted, the same check fetches the server's page into the same path.
        assertTrue(index.delete());
        assertEquals(index.getPath(), check().getUrl());
        assertEquals("<p>server</p>", read(index));
    }

    @Test
    public void anInlinewwwPageIsPreferredToWww() throws Exception {
        // Locally only www exists for version 3, while the server's package holds inlinewww; the
        // loaded URL must point at the inlinewww index.
        page(new File(app.getFilesDir(), "swp_html/3"), "www", "<p>www</p>");
        server.publish("3", page(tmp.newFolder(), "inlinewww", "<p>inline</p>").getParentFile());
        assertTrue(check().getUrl().endsWith("/swp_html/3/inlinewww/index.html"));
    }

    @Test
    public void photoTypeIsGuessedFromTheFirstByte() {
        List<String> answers = new ArrayList<>();
        MsgPlugin plugin = new MsgPlugin();
        plugin.callbackContext = new CallbackContext("face", null) {
            @Override
            public void success(String message) {
                // Only the text up to and including "###" is kept, so the photo data after it is
                // ignored.
                answers.add(message.substring(0, message.indexOf("###") + 3));
            }
        };
        // Each first byte, in this order, must yield the name at the same position in the expected
        // list; 0x00 yields a name with no extension.
        for (int first : new int[]{0x89, 0x47, 0x49, 0x42, 0x00}) {
            plugin.onActivityResult(200, 0, new Intent().putExtra("photo", new byte[]{(byte) first, 1}));
        }
        plugin.onActivityResult(100, 0, new Intent()); // the beacon face call answers only with a photo
        // A missing result intent still gets an answer, the empty name "###".
        plugin.onActivityResult(200, 0, null);
        assertEquals(List.of("image-android.png###", "image-android.gif###", "image-android.tif###",
                "image-android.bmp###", "image-android###", "###"), answers);
    }

    /**
     * Runs one update check and waits up to 15 seconds; if no event arrives, poll returns null and
     * getStatus throws, which fails the test.
     */
    private LoadUrlEvent check() throws InterruptedException {
        VersionUtil.checkUpdateVersion(app);
        LoadUrlEvent event = loaded.poll(15, TimeUnit.SECONDS);
        assertEquals(1, event.getStatus());
        return event;
    }

    /**
     * Writes the html to dir/folder/index.html, creating the folders, and returns that file;
     * callers pass its parent folder to publish.
     */
    private static File page(File dir, String folder, String html) throws Exception {
        File index = new File(dir, folder + "/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return index;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
