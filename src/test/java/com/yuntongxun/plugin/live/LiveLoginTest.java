/*
 * Logs the live plugin in against the shared in-process LivePlatformServer and checks the result
 * codes. A user added to the server gets 200, its uid becomes the client info and the SDK
 * connects. An unknown token gets a code other than 200, and a builder without a url is answered
 * with 403. The login helper sets up RLLive and the application context before each call, and its
 * answer future is drained on the main thread through LiveJobSupport.waitFor.
 */
package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveLoginTest {

    // The process-wide server: RLLiveRequestUtil keeps the first base url it was given.
    private static LivePlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LivePlatformServer.shared();
    }

    /** Answers come on the main thread, as on a device: run it until the future is done. */
    private static <T> T get(CompletableFuture<T> future) throws Exception {
        LiveJobSupport.waitFor(future::isDone);
        return future.get();
    }

    /**
     * Returns the code that the engine's login callback reports; the message text is dropped.
     */
    private static int login(String usertoken) throws Exception {
        RLLive.init(RuntimeEnvironment.getApplication());
        RongXinApplicationContext.setContext(RuntimeEnvironment.getApplication()); // as in LiveJobSupport.login
        CompletableFuture<Integer> result = new CompletableFuture<>();
        RLLive.Builder builder = new RLLive.Builder().setUserToken(usertoken).setUrl(server.getBaseUrl());
        RLLive.getEngine().login(builder, (code, msg) -> result.complete(code));
        return get(result);
    }

    @Test
    public void loginWithKnownTokenConnectsTheSdkAndUnknownTokenOrNoUrlFails() throws Exception {
        LivePlatformServer.User user = server.addUser("viewer01", "Viewer", "org1", 0);

        assertEquals(200, login(user.usertoken));
        assertEquals(user.uid, UserManager.getClientInfo().getUid());
        LiveJobSupport.waitFor(SDKCoreHelper::isConnected);

        assertNotEquals(200, login("no-such-token"));
        // Without a url, getNow(0) passes only if the callback already ran inside login, because
        // an uncompleted future yields 0, so this refusal has to be answered synchronously.
        CompletableFuture<Integer> noUrl = new CompletableFuture<>();
        RLLive.getEngine().login(new RLLive.Builder().setUserToken(user.usertoken), (code, msg) -> noUrl.complete(code));
        assertEquals(403, (int) noUrl.getNow(0));
    }
}
