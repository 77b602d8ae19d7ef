package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the job tests: the JVM's one live server, a login as the host app makes it, waiting with the main looper run. */
final class LiveJobSupport {

    private LiveJobSupport() {
    }

    static LivePlatformServer server() throws Exception {
        return LivePlatformServer.shared();
    }

    /** Registers a user on the server and logs in through RLLive. */
    static LivePlatformServer.User login(String account, int anchorEnabled) throws Exception {
        LivePlatformServer.User user = server().addUser(account, account, "org1", anchorEnabled);
        RLLive.init(RuntimeEnvironment.getApplication());
        // The engine of the JVM's first test keeps its Application: give the process the current one, as a fresh process has.
        RongXinApplicationContext.setContext(RuntimeEnvironment.getApplication());
        AtomicInteger code = new AtomicInteger();
        RLLive.getEngine().login(new RLLive.Builder().setUserToken(user.usertoken).setUrl(server().getBaseUrl()),
                (c, msg) -> code.set(c));
        waitFor(() -> code.get() != 0);
        assertEquals(200, code.get());
        return user;
    }

    /** A live as the server lists it (the list every screen reads lives from). */
    static RLChannel listed(String liveId) throws Exception {
        RLLiveListBean query = new RLLiveListBean();
        query.setPage(1);
        query.setPageSize(100);
        AtomicReference<List<RLChannel>> lives = new AtomicReference<>();
        RLLiveHelper.getInstance().getAllLiveList(query, new RLLiveHelper.OnResponseListener<List<RLChannel>>() {
            @Override
            public void onRequestResult(List<RLChannel> result) {
                lives.set(result);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String error) {
                throw new AssertionError(errorCode + " " + error);
            }
        });
        waitFor(() -> lives.get() != null);
        for (RLChannel channel : lives.get()) {
            if (liveId.equals(channel.getLive_id())) {
                return channel;
            }
        }
        throw new AssertionError("live " + liveId + " not listed");
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
