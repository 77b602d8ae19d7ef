/*
 * Runs the whole app under Robolectric from start to finish and prints what it does. It first
 * fills the live platform server with a user, an anchor and a live channel, and starts an update
 * server that can optionally publish a www folder. It can also fake Bluetooth LE scan results for
 * beacon MACs. It then builds MainActivity, reports each WebView page load, grants any permissions
 * asked for and waits for the LoadUrlEvent. Next it gets the bridge secret through a gap_init
 * prompt and feeds each start.call line through exec, polling for the answer. The run helper
 * drives the main looper and opens started activities, while the fields launcher, top, toasts and
 * logged carry state between calls. At the end it prints the visible texts and saves a PNG
 * screenshot.
 */
package com.quaretix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretix.mobile.autoupdate.event.LoadUrlEvent;
import com.quaretix.servers.UpdateServer;
import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.apache.cordova.ExposedJsApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README): the program under Robolectric with the stand-in servers on 127.0.0.1, the
 * Application from the manifest, the launcher set up, then the plugin calls given in start.call, one a line
 * "Service action [args]", made through the WebView's bridge into Cordova's PluginManager as the page makes them.
 * Not named *Test: it runs only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Stays null until the first LoadUrlEvent is delivered; start waits for it to turn non-null
     * before it reads the event's status and URL, and volatile makes the write visible to the
     * waiting check.
     */
    private volatile LoadUrlEvent loaded;
    /**
     * The activity built first; run drains the activities it started and hands their results back
     * to it.
     */
    private Activity launcher;
    /**
     * The activity shown last. run replaces it with each started activity that does not finish in
     * onCreate, and it falls back to launcher if it is finishing at the end; the screen texts and
     * the screenshot are read from it.
     */
    private Activity top;
    /**
     * How many toasts have been printed so far, so each pass of run prints only the new ones.
     */
    private int toasts;
    /**
     * Index into the plugin's log entries already printed, kept across calls so each line is
     * printed once.
     */
    private int logged;

    @Subscribe(threadMode = ThreadMode.MAIN) // with the launcher's own, which loads the new page
    public void onLoadUrlEvent(LoadUrlEvent event) {
        loaded = event;
    }

    @Test
    public void start() throws Exception {
        LivePlatformServer live = LivePlatformServer.shared();
        LivePlatformServer.User user = live.addUser("user01", "User 01", "org1", 0);
        // The anchor is created inline; the channel returned is what replaces {channelnum} in
        // start.call lines.
        String channel = live.addLive(live.addUser("anchor01", "Anchor 01", "org1", 1), "Live 1");
        UpdateServer update = new UpdateServer();
        // Publishing is optional; without start.www the server offers nothing and the bundled page
        // is expected to stay, and the version defaults to "2".
        if (System.getProperty("start.www") != null) {
            update.publish(System.getProperty("start.version", "2"), new File(System.getProperty("start.www")));
        }
        // Set before MainActivity is built below, so the launcher's page update asks this server.
        System.setProperty("swp.base.path", update.baseUrl());
        System.out.println("live server " + live.getBaseUrl() + " (usertoken " + user.usertoken + ", live " + channel
                + " on), update server " + update.baseUrl());
        System.out.println("lecturer password of live " + channel + " (from the platform): " + live.lecturerPassword(channel));
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the empty default, split yields a single empty string, which the isEmpty check
        // skips. Each MAC adds one scan result with RSSI -60, and enabling the adapter again for
        // each MAC has no further effect.
        for (String mac : System.getProperty("start.beacons", "").split(",")) {
            if (!mac.isEmpty()) { // beacons around, Bluetooth on
                shadowOf(adapter).setEnabled(true);
                shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac), null, -60, 0));
            }
        }
        // Registered before the activity is built, so an event posted during setup is not missed.
        EventBus.getDefault().register(this);
        System.out.println("application " + app.getClass().getName());
        // launcher and top start as the same set-up MainActivity.
        launcher = top = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's WebView never loads a page: each page the launcher loads is reported started and finished, as
        // a device's WebView does (else Cordova's load timeout puts up its error dialog after 20 s)
        WebView web = (WebView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // the pages loaded from now on
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null); // the one onCreate loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Only the most recent permission request is answered: the permissions are granted in the
        // shadow application, and onRequestPermissionsResult is called with every entry set to
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        if (asked != null) { // the user allows
            System.out.println("permissions asked: " + Arrays.toString(asked.requestedPermissions));
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // start.wait is in seconds and may be fractional: "8" gives 8000 ms and "0.5" gives 500
        // ms.
        long wait = (long) (Double.parseDouble(System.getProperty("start.wait", "8")) * 1000);
        // Waits up to 20 s for the update check to report; run returns at the deadline even if
        // nothing came.
        run(() -> loaded != null, 20000);
        System.out.println("page update: " + (loaded.getStatus() == 1 ? "loaded " + loaded.getUrl() : "none, bundled page stays"));

        // The prompt goes to Cordova's chrome client, which stores the bridge secret in init as a
        // string; exec and retrieveJsMessages both need that secret.
        JsPromptResult init = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "", "gap_init:0", init);
        int secret = Integer.parseInt(init.getStringResult());
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        int n = 0;
        // Calls are separated by newlines, and blank lines are skipped.
        for (String call : System.getProperty("start.call", "").split("\n")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // Placeholders are filled in first, then the line is split into at most three parts:
            // service, action and the argument text, which keeps its spaces. For example, "Svc act
            // [1, 2]" gives "Svc", "act" and "[1, 2]". Each line needs all three parts, since p[2]
            // is read without a check.
            String[] p = call.trim().replace("{url}", live.getBaseUrl()).replace("{usertoken}", user.usertoken)
                    .replace("{channelnum}", channel).split(" ", 3);
            // The callback id is the service plus a running count across all calls, for example
            // "Svc3" for the third call, so each call's answer can be told apart.
            String id = p[0] + (++n);
            System.out.println("call " + p[0] + "." + p[1] + " " + p[2]);
            List<String> answer = new ArrayList<>(Arrays.asList(bridge.exec(secret, p[0], p[1], id, p[2])));
            // Every poll appends what retrieveJsMessages returned; add is always true, so the loop
            // stops once the id appears with a space on each side, or after wait ms. The spaces
            // keep "Svc1" from matching "Svc12".
            run(() -> answer.add(bridge.retrieveJsMessages(secret, false)) && answer.toString().contains(" " + id + " "), wait);
            // Polls that found nothing queued add null or empty entries, and these are dropped
            // before printing.
            answer.removeIf(m -> m == null || m.isEmpty());
            String text = answer.toString();
            // Long answers are cut to 300 chars, with the full length shown after them.
            System.out.println("answer: " + (text.length() > 300 ? text.substring(0, 300) + "... (" + text.length() + " chars)" : text));
            List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("joyrice"); // the plugin's own log
            for (; logged < log.size(); logged++) {
                System.out.println("  log: " + log.get(logged).msg);
            }
        }
        // An activity that closed itself during the calls is no longer on screen, so the launcher
        // is described instead.
        if (top.isFinishing()) {
            top = launcher;
        }
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView(), texts);
        // The most recent dialog's texts are added only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen " + top.getClass().getName() + ": " + texts);
        View decor = top.getWindow().getDecorView();
        // The size comes from the decor's layout, and the NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
        update.stop();
    }

    /**
     * Like BooleanSupplier, but the check may throw checked exceptions.
     */
    private interface Done {
        boolean get() throws Exception;
    }

    /** Runs the main looper, opens the activities the program starts and hands back their results, until done or timeout. */
    private void run(Done done, long timeout) throws Exception {
        // The do-while runs the looper and drains started activities at least once, even when the
        // check already holds.
        long end = System.currentTimeMillis() + timeout;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next;
            // Only activities started from the launcher are seen; intents with no component are
            // dropped without being opened.
            while ((next = shadowOf(launcher).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() == null) {
                    continue;
                }
                System.out.println("started " + next.intent.getComponent().getClassName());
                // Only create runs first, so an activity that finishes in onCreate is never shown.
                // If a result was asked for, its code and intent go back to the launcher;
                // otherwise it is brought to visible and becomes top.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).create();
                if (!c.get().isFinishing()) {
                    top = c.start().postCreate(null).resume().visible().get();
                } else if (next.requestCode >= 0) {
                    shadowOf(launcher).receiveResult(next.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // The toast text is read reflectively from the shadow's field named "text".
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            }
            // The 50 ms pause lets background threads, such as server replies, move on between
            // idles.
            Thread.sleep(50);
        } while (!done.get() && System.currentTimeMillis() < end);
    }

    /**
     * Collects visible texts depth first, skipping any invisible or gone subtree. A WebView is
     * checked before ViewGroup, so it is reported by its last loaded URL and its children are not
     * walked. A TextView with text adds that text, and other ViewGroups recurse into their
     * children.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView) {
            out.add("[page " + shadowOf((WebView) v).getLastLoadedUrl() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
