package com.quaretix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.megvii.livenesslib.LivenessActivity;
import com.quaretix.mobile.MainActivity;
import com.quaretix.servers.UpdateServer;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** MsgPlugin called the way the page's cordova.exec reaches it: through the WebView's _cordovaNative bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    private ActivityController<MainActivity> launcher;
    private ExposedJsApi bridge;
    private int secret;
    private int calls;

    @Before
    public void start() throws Exception {
        // the launcher's page update runs to its end first, so that the page calling the plugin is the one that stays
        File www = new File(tmp.newFolder(), "www");
        www.mkdirs();
        Files.write(new File(www, "index.html").toPath(), "<p>page</p>".getBytes(StandardCharsets.UTF_8));
        server = new UpdateServer();
        server.publish("1", www);
        System.setProperty("swp.base.path", server.baseUrl());
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = (WebView) ((ViewGroup) launcher.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/swp_html/1/www/index.html"));
        JsPromptResult init = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "", "gap_init:0", init);
        secret = Integer.parseInt(init.getStringResult());
        bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
    }

    @After
    public void stop() {
        launcher.destroy();
        server.stop();
    }

    private String exec(String action, String args) throws Exception {
        return bridge.exec(secret, "MsgPlugin", action, "MsgPlugin" + (++calls), args);
    }

    @Test
    public void unknownActionIsAnsweredWithAnError() throws Exception {
        String answer = exec("savePhoto", "[\"x\"]");
        assertTrue(answer, answer.contains("F09 MsgPlugin1 s err msg action"));
    }

    @Test
    public void genericMessageIsKeptAndAnswered() throws Exception {
        assertTrue(exec("loginAuth", "[\"userToken\",\"t-42\"]").contains("S01 MsgPlugin1 st-42"));
        assertTrue(exec("pageMsg", "[\"userToken\"]").contains("S01 MsgPlugin2 st-42"));
    }

    @Test
    public void citicFaceAnswersTheLivenessPhoto() throws Exception {
        exec("pageMsg", "[\"citicFaceInterface\"]");
        ShadowActivity shadow = shadowOf(launcher.get());
        Intent[] started = new Intent[1];
        waitFor(() -> { // skips the launcher's permission request
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(LivenessActivity.class.getName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });

        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started[0]).create().get();
        shadow.receiveResult(started[0], shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());

        String answer = bridge.retrieveJsMessages(secret, false);
        // JPEG bytes start FF D8 FF: "/9j/" in base64
        assertTrue(answer, answer.contains("S01 MsgPlugin1 simage-android.jpg###/9j/"));
    }

    @Test
    public void ttsSpeaksPausesResumesAndStops() throws Exception {
        MsgPlugin plugin = (MsgPlugin) appView().getPluginManager().getPlugin("MsgPlugin");
        String text = "[\"citicTTSPlayInterface\",\"一二三四五六七八九十一二三四五六七八九十\"]";
        exec("pageMsg", text);
        waitFor(() -> plugin.ttsPercent >= 10);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"pause\"]");
        Thread.sleep(300);
        int paused = plugin.ttsPercent;
        Thread.sleep(500);
        assertEquals(paused, plugin.ttsPercent);

        exec("pageMsg", text); // text while mid-playback resumes
        waitFor(() -> plugin.ttsPercent > paused);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"stop\"]");
        Thread.sleep(500);
        assertEquals(0, plugin.ttsPercent);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"好\"]"); // after a stop a text starts anew
        waitFor(() -> plugin.ttsPercent == 100);
    }

    private CordovaWebView appView() throws Exception {
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebView) f.get(launcher.get());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
