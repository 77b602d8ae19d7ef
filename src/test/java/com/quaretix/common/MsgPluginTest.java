/*
 * Robolectric tests that drive MsgPlugin end to end. Before each test, an UpdateServer publishes
 * version 1 of a one-line page, MainActivity is launched, and the test waits until the WebView
 * loads that version's www index. The test then answers the gap_init prompt to get the bridge
 * secret and fetches the ExposedJsApi, which exec calls. Answers come from the strings exec
 * returns or from retrieveJsMessages. Activities the plugin starts are caught through the
 * launcher's shadow, and waitFor idles the main looper between polls.
 */
package com.quaretix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.megvii.livenesslib.LivenessActivity;
import com.quaretix.mobile.MainActivity;
import com.quaretix.servers.UpdateServer;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** MsgPlugin called the way the page's cordova.exec reaches it: through the WebView's _cordovaNative bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    private ActivityController<MainActivity> launcher;
    private ExposedJsApi bridge;
    /**
     * Returned by the gap_init prompt; every exec and every retrieveJsMessages call must present
     * it.
     */
    private int secret;
    /**
     * JUnit builds a new instance for each test, so the first exec of every test gets the callback
     * id MsgPlugin1.
     */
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
        // setup runs the launcher through create, start and resume.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // The WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) launcher.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/swp_html/1/www/index.html"));
        JsPromptResult init = new JsPromptResult(r -> { });
        // Answering the gap_init:0 prompt makes the bridge hand out the secret as the prompt's
        // string result.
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
        // The tests match answers made of a status, the callback id, then s and the message, for
        // example S01 MsgPlugin1 st-42.
        return bridge.exec(secret, "MsgPlugin", action, "MsgPlugin" + (++calls), args);
    }

    @Test
    public void unknownActionIsAnsweredWithAnError() throws Exception {
        String answer = exec("savePhoto", "[\"x\"]");
        // F09 marks a failed call, and the message names the unknown action.
        assertTrue(answer, answer.contains("F09 MsgPlugin1 s err msg action"));
    }

    @Test
    public void genericMessageIsKeptAndAnswered() throws Exception {
        // loginAuth and loginView store a value under the first argument and echo it back; pageMsg
        // and fLogin given only the key read that value back.
        assertTrue(exec("loginAuth", "[\"userToken\",\"t-42\"]").contains("S01 MsgPlugin1 st-42"));
        assertTrue(exec("pageMsg", "[\"userToken\"]").contains("S01 MsgPlugin2 st-42"));
        assertTrue(exec("loginView", "[\"userName\",\"ann\"]").contains("S01 MsgPlugin3 sann"));
        assertTrue(exec("fLogin", "[\"userName\"]").contains("S01 MsgPlugin4 sann"));
    }

    @Test
    public void messageWithoutTypeIsAnError() throws Exception {
        // An empty argument list carries no message type and fails with an error text.
        assertTrue(exec("fLogin", "[]").contains("F09 MsgPlugin1 s消息传递错误"));
    }

    @Test
    public void citicFaceAnswersTheLivenessPhoto() throws Exception {
        exec("pageMsg", "[\"citicFaceInterface\"]");
        String answer = livenessAnswer();
        // JPEG bytes start FF D8 FF: "/9j/" in base64
        assertTrue(answer, answer.contains("S01 MsgPlugin1 simage-android.jpg###/9j/"));
    }

    @Test
    public void faceWithTheAllowedBeaconSeenAnswersItsMacAndThePhoto() throws Exception {
        // A single scan result, whose MAC matches the allowed one.
        beaconsAround("AA:BB:CC:DD:EE:01");
        // The allowed MAC is sent in lowercase without colons; the answer gives it in uppercase,
        // then ###, then the photo's type and data.
        exec("pageMsg", "[\"faceInterface\",\"aabbccddee01\"]");
        String answer = livenessAnswer();
        assertTrue(answer, answer.contains("S01 MsgPlugin1 sAABBCCDDEE01###image-android.jpg###/9j/"));
    }

    @Test
    public void faceWithoutTheAllowedBeaconAnswersTheMacsSeenAfterFiveSeconds() throws Exception {
        // Only MACs other than the allowed one are seen.
        beaconsAround("AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:03");
        long start = System.currentTimeMillis();
        exec("pageMsg", "[\"faceInterface\",\"aabbccddee01\"]");
        String[] answer = new String[1];
        // No activity starts here; the answer is polled from the bridge's queued messages.
        waitFor(() -> (answer[0] = bridge.retrieveJsMessages(secret, false)) != null && !answer[0].isEmpty());
        // The plugin answers no sooner than five seconds after the call.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        // Either order of the seen MACs is accepted; the empty type and photo fields leave six #
        // signs at the end.
        assertTrue(answer[0], answer[0].matches(".*S01 MsgPlugin1 s(AABBCCDDEE02,AABBCCDDEE03|AABBCCDDEE03,AABBCCDDEE02)######"));
    }

    @Test
    public void plvLiveLogsInAndEntersTheLiveRoom() throws Exception {
        // A viewer and an anchor on the shared live platform server, with a live titled Algebra
        // owned by the anchor.
        LivePlatformServer live = LivePlatformServer.shared();
        LivePlatformServer.User viewer = live.addUser("plv-viewer", "Viewer", "org1", 0);
        String id = live.addLive(live.addUser("plv-anchor", "Anchor", "org1", 1), "Algebra");
        // The argument is an & separated list of key=value pairs for url, usertoken, channelnum
        // and userId.
        exec("pageMsg", "[\"PLVLive\",\"url=" + live.getBaseUrl() + "&usertoken=" + viewer.usertoken
                + "&channelnum=" + id + "&userId=7\"]");
        // The live room is caught among the intents the launcher started, then run so that it logs
        // in and starts playing.
        Intent room = startedActivity(RLLiveUI.class);
        Robolectric.buildActivity(RLLiveUI.class, room).setup();
        waitFor(() -> LiveService.getInstance().isPlaying());
        // The logged-in user is the viewer whose token was passed, and the channel is the one
        // created above.
        assertEquals(viewer.uid, UserManager.getClientInfo().getUid());
        assertEquals("Algebra", LiveService.getInstance().getChannel().getTitle());
    }

    @Test
    public void liveArgumentsKeepTheTextBetweenTheFirstAndSecondEquals() throws Exception {
        LivePlatformServer live = LivePlatformServer.shared();
        LivePlatformServer.User user = live.addUser("plv-cut", "Cut", "org1", 0);
        // userId has no = sign and channelnum has two; the channel id must be the text between the
        // first and the second =, which is 1002.
        exec("pageMsg", "[\"PLVBroadCastLive\",\"userId&channelnum=1002=old&usertoken=" + user.usertoken
                + "&url=" + live.getBaseUrl() + "\"]");
        Intent room = startedActivity(RLLiveUI.class);
        assertEquals("1002", ((RLChannel) room.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getLive_id());
        assertEquals(user.uid, UserManager.getClientInfo().getUid());
    }

    @Test
    public void launcherAsksForThePermissionsAndShowsTheAnswer() {
        // The launcher requested its permissions during setup, with code 10001.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher.get()).getLastRequestedPermission();
        assertEquals(10001, asked.requestCode);
        // The first permission is denied and the rest are answered with 0, which is
        // PERMISSION_GRANTED.
        launcher.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, 0, 0, 0, 0});
        // The toast reports WRITE_EXTERNAL_STORAGE as granted even though the first answer was a
        // denial.
        assertEquals("获取WRITE_EXTERNAL_STORAGE权限成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ttsSpeaksPausesResumesAndStops() throws Exception {
        // The plugin instance is read from the activity's CordovaWebView so that its ttsPercent
        // progress can be watched.
        MsgPlugin plugin = (MsgPlugin) appView().getPluginManager().getPlugin("MsgPlugin");
        String text = "[\"citicTTSPlayInterface\",\"一二三四五六七八九十一二三四五六七八九十\"]";
        exec("pageMsg", text);
        // Waiting for 10 percent makes sure playback is under way before the pause is sent.
        waitFor(() -> plugin.ttsPercent >= 10);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"pause\"]");
        // The first sleep lets the pause take effect; progress that stays unchanged over the next
        // 500 ms shows that it holds.
        Thread.sleep(300);
        int paused = plugin.ttsPercent;
        Thread.sleep(500);
        assertEquals(paused, plugin.ttsPercent);

        exec("pageMsg", text); // text while mid-playback resumes
        waitFor(() -> plugin.ttsPercent > paused);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"stop\"]");
        // A stop resets the progress to 0.
        Thread.sleep(500);
        assertEquals(0, plugin.ttsPercent);

        exec("pageMsg", "[\"citicTTSPlayInterface\",\"好\"]"); // after a stop a text starts anew
        // The short text must play through to 100 percent.
        waitFor(() -> plugin.ttsPercent == 100);
    }

    /**
     * Turns the shadow Bluetooth adapter on and queues one LE scan result at RSSI -60 for each
     * MAC.
     */
    private void beaconsAround(String... macs) {
        BluetoothAdapter adapter = ((BluetoothManager) launcher.get().getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        for (String mac : macs) {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac), null, -60, 0));
        }
    }

    /**
     * Takes started-for-result intents off the launcher's queue until one targets the given class;
     * intents for other classes are consumed and dropped.
     */
    private Intent startedActivity(Class<?> activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(launcher.get()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the liveness screen the plugin started and hands its result back; returns the plugin's answer. */
    private String livenessAnswer() throws Exception {
        Intent intent = startedActivity(LivenessActivity.class);
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, intent).create().get();
        // Hands the liveness screen's result code and intent to the launcher, whose result
        // handling reaches the plugin; the answer is then read from the bridge's queue.
        shadowOf(launcher.get()).receiveResult(intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        return bridge.retrieveJsMessages(secret, false);
    }

    private CordovaWebView appView() throws Exception {
        // appView is a private field of CordovaActivity, so it is read by reflection.
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        return (CordovaWebView) f.get(launcher.get());
    }

    /**
     * Polls every 50 ms for up to 10 seconds and idles the main looper each round so that posted
     * tasks and callbacks run; past the deadline the assertion fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
