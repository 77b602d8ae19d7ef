/*
 * Checks the RLLive calls a host app makes: getting the engine, logging out, starting a live for a
 * channel id, and routing the plugin's logs through setLogImp. Before each test the Robolectric
 * application is set as the RongXin context, so engine calls and the toasts they raise use it.
 * channel builds an RLChannel with only a live id, which startLive checks before it opens
 * RLLiveUI.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 10, 12, 14, 15: RLLive calls as the host app (SwpApp, MsgPlugin) makes them; 11: LiveLoginTest, 13: LiveLauncherTest. */
@RunWith(RobolectricTestRunner.class)
public class RLLiveApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void useCurrentApplication() {
        RongXinApplicationContext.setContext(app);
    }

    private static RLChannel channel(String liveId) {
        RLChannel channel = new RLChannel();
        channel.setLive_id(liveId);
        return channel;
    }

    @Test
    public void theApplicationMakesOneEngineWithItsDispatcher() {
        RLLive engine = RLLive.getEngine();
        // getEngine and init both give the same LiveImpl instance, which carries a dispatcher.
        assertTrue(engine instanceof LiveImpl);
        assertSame(engine, RLLive.init(app));
        assertTrue(engine.getInnerDispatcher() != null);
    }

    @Test
    public void logoutLeavesTheSdk() throws Exception {
        LiveJobSupport.login("api01", 0);
        // Login readies the UserAgent; logout's callback is awaited, after which it is no longer
        // ready.
        waitFor(UserAgent::isReady);

        AtomicBoolean loggedOut = new AtomicBoolean();
        RLLive.getEngine().logout(() -> loggedOut.set(true));
        waitFor(loggedOut::get);
        assertFalse(UserAgent.isReady());
    }

    @Test
    public void startLiveOpensTheLiveRoomForTheChannel() {
        RLLive.getEngine().startLive(app, channel("1001"));
        // A numeric id opens RLLiveUI from the application context, with the channel in the extra.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RLLiveUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", ((RLChannel) intent.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getLive_id());
    }

    @Test
    public void startLiveRefusesEmptyAndNonNumericIds() {
        // An empty id and a non-numeric id raise different toasts, and neither starts an activity.
        RLLive.getEngine().startLive(app, channel(""));
        assertEquals(app.getString(R.string.rlytx_live_id_not_nil), ShadowToast.getTextOfLatestToast());
        RLLive.getEngine().startLive(app, channel("12a"));
        assertEquals(app.getString(R.string.rlytx_live_id_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setLogImpReceivesThePluginLogs() {
        List<String> lines = new ArrayList<>();
        // Each log call is stored as level, tag and message joined by spaces; the extra arguments
        // are dropped.
        RLLive.setLogImp(new RLLive.ILiveLog() {
            private void add(String level, String tag, String message) {
                lines.add(level + " " + tag + " " + message);
            }

            public void d(String tag, String message, Object... p) { add("d", tag, message); }
            public void v(String tag, String message, Object... p) { add("v", tag, message); }
            public void i(String tag, String message, Object... p) { add("i", tag, message); }
            public void w(String tag, String message, Object... p) { add("w", tag, message); }
            public void e(String tag, String message, Object... p) { add("e", tag, message); }
            public void f(String tag, String message, Object... p) { add("f", tag, message); }
        });
        try {
            RLLive.getEngine().startLive(app, channel("x"));
        } finally {
            // The logger is reset in finally so it does not stay set after this test.
            RLLive.setLogImp(null);
        }
        // The refused id x must produce exactly this error line from LiveImpl.
        assertTrue(lines.toString(), lines.contains("e LiveImpl Live ID must be a number."));
    }
}
