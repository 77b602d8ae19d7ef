package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.server;
import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** What the live room tests share: a started live, entering the room as the host app does, the other party's requests. */
final class LiveRoomSupport {

    /**
     * Retrofit hands its answers to the main thread only on Android (it looks at java.vm.name), as the app expects.
     * Must run before the JVM's first Retrofit call: better set for the whole test JVM (surefire systemPropertyVariables).
     */
    static void onAndroid() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    private LiveRoomSupport() {
    }

    /** The logged-in user creates a live (chat on, the given room password) and starts it; returns its id. */
    static String startedLive(String title, String password) throws Exception {
        RLLiveBean bean = new RLLiveBean();
        bean.setTitle(title);
        bean.setPassword(password);
        AtomicReference<String> id = new AtomicReference<>();
        RLLiveHelper.getInstance().createLive(bean, listener(b -> id.set(b.getId())));
        waitFor(() -> id.get() != null);
        RLChannel channel = new RLChannel();
        channel.setLive_id(id.get());
        AtomicReference<RLChannel> started = new AtomicReference<>();
        RLLiveHelper.getInstance().startLive(channel, listener(started::set));
        waitFor(() -> started.get() != null);
        return id.get();
    }

    static <T> RLLiveHelper.OnResponseListener<T> listener(java.util.function.Consumer<T> result) {
        return new RLLiveHelper.OnResponseListener<T>() {
            @Override
            public void onRequestResult(T bean) {
                result.accept(bean);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String error) {
                throw new AssertionError(errorCode + " " + error);
            }
        };
    }

    /** RLLive.startLive with the channel, then the room it opens, set up. */
    static RLLiveUI enterRoom(RLChannel channel) {
        Application app = RuntimeEnvironment.getApplication();
        RLLive.getEngine().startLive(app, channel);
        return Robolectric.buildActivity(RLLiveUI.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static RLLiveUI enterRoom(String liveId) {
        RLChannel channel = new RLChannel();
        channel.setLive_id(liveId);
        return enterRoom(channel);
    }

    static Fragment fragment(RLLiveUI ui, String tag) {
        return ui.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String userId() {
        return AppMgr.getUserId();
    }

    /** A request another user's app makes to the live server (form fields plus their usertoken); the answer's text. */
    static String post(String path, LivePlatformServer.User user, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write((form + "&usertoken=" + user.usertoken).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
