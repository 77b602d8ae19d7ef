package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the live job tests share: login through RLLive against the JVM's stand-in server, waiting on the main looper. */
final class LiveJobs {

    private LiveJobs() {
    }

    /**
     * Robolectric gives each test a new Application while the engine RLLive.init made for the first one stays
     * (one per process): point the process-wide context at the current Application, as a fresh process has it.
     */
    static void useCurrentApplication() {
        RongXinApplicationContext.setContext(RuntimeEnvironment.getApplication());
    }

    static LivePlatformServer server() throws IOException {
        return LivePlatformServer.shared();
    }

    /** Logs in through RLLive as the host app does and returns the listener's code. */
    static int login(String usertoken) throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        RLLive.Builder builder = new RLLive.Builder().setUserToken(usertoken).setUrl(server().getBaseUrl());
        RLLive.init(RuntimeEnvironment.getApplication()).login(builder, (code, msg) -> result.complete(code));
        return result.get(10, TimeUnit.SECONDS);
    }

    static LivePlatformServer.User loginNewUser(String account, int anchorEnabled) throws Exception {
        LivePlatformServer.User user = server().addUser(account, account, "org1", anchorEnabled);
        assertEquals(200, login(user.usertoken));
        return user;
    }

    /** Runs the main looper until the condition holds (answers come on OkHttp threads, then post to main). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
