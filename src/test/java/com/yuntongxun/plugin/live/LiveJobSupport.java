package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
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
        AtomicInteger code = new AtomicInteger();
        RLLive.getEngine().login(new RLLive.Builder().setUserToken(user.usertoken).setUrl(server().getBaseUrl()),
                (c, msg) -> code.set(c));
        waitFor(() -> code.get() != 0);
        assertEquals(200, code.get());
        return user;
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
