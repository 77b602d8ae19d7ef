package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveLoginAndChannelTest {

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

    private static int login(String usertoken) throws Exception {
        RLLive.init(RuntimeEnvironment.getApplication());
        RongXinApplicationContext.setContext(RuntimeEnvironment.getApplication()); // as in LiveJobSupport.login
        CompletableFuture<Integer> result = new CompletableFuture<>();
        RLLive.Builder builder = new RLLive.Builder().setUserToken(usertoken).setUrl(server.getBaseUrl());
        RLLive.getEngine().login(builder, (code, msg) -> result.complete(code));
        return get(result);
    }

    private static <T> RLLiveHelper.OnResponseListener<T> into(CompletableFuture<T> future) {
        return new RLLiveHelper.OnResponseListener<T>() {
            @Override
            public void onRequestResult(T bean) {
                future.complete(bean);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String error) {
                future.completeExceptionally(new AssertionError(errorCode + " " + error));
                return true;
            }
        };
    }

    @Test
    public void loginWithKnownTokenConnectsTheSdkAndUnknownTokenOrNoUrlFails() throws Exception {
        LivePlatformServer.User user = server.addUser("viewer01", "Viewer", "org1", 0);

        assertEquals(200, login(user.usertoken));
        assertEquals(user.uid, UserManager.getClientInfo().getUid());
        LiveJobSupport.waitFor(SDKCoreHelper::isConnected);

        assertNotEquals(200, login("no-such-token"));
        CompletableFuture<Integer> noUrl = new CompletableFuture<>();
        RLLive.getEngine().login(new RLLive.Builder().setUserToken(user.usertoken), (code, msg) -> noUrl.complete(code));
        assertEquals(403, (int) noUrl.getNow(0));
    }

    @Test
    public void createdLiveIsListedAndStartsAndStops() throws Exception {
        LivePlatformServer.User anchor = server.addUser("anchor01", "Anchor", "org1", 1);
        assertEquals(200, login(anchor.usertoken));

        RLLiveBean bean = new RLLiveBean();
        bean.setTitle("Physics 101");
        bean.setStartDate("2030-01-02");
        bean.setStartTime("09:30");
        CompletableFuture<RLLiveBean> created = new CompletableFuture<>();
        RLLiveHelper.getInstance().createLive(bean, into(created));
        String liveId = get(created).getId();
        assertNotNull(liveId);

        RLChannel listed = findLive(liveId);
        assertEquals("Physics 101", listed.getTitle());
        assertTrue(listed.isAdvanceNotice());

        CompletableFuture<RLChannel> started = new CompletableFuture<>();
        RLLiveHelper.getInstance().startLive(listed, into(started));
        assertTrue(get(started).isLiving());
        assertTrue(findLive(liveId).isLiving());

        RequestChannel stop = new RequestChannel();
        stop.setChannelId(liveId);
        CompletableFuture<RequestChannel> stopped = new CompletableFuture<>();
        RLLiveHelper.getInstance().stopChannel(stop, into(stopped));
        get(stopped);
        assertTrue(findLive(liveId).isTheBroadcast());
    }

    private static RLChannel findLive(String liveId) throws Exception {
        RLLiveListBean query = new RLLiveListBean();
        query.setPage(1);
        query.setPageSize(50);
        CompletableFuture<List<RLChannel>> lives = new CompletableFuture<>();
        RLLiveHelper.getInstance().getAllLiveList(query, into(lives));
        for (RLChannel channel : get(lives)) {
            if (liveId.equals(channel.getLive_id())) {
                return channel;
            }
        }
        throw new AssertionError("live " + liveId + " not listed");
    }
}
