/*
 * Checks the broadcast path for live messages. After logging in and opening a live chat on channel
 * 9001, a stop message from that channel's anchor is sent as an app-wide broadcast. Once the main
 * looper drains, the watched channel's status has gone from 1 to 0.
 */
package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.ECPacketDefineAction;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Job 24: a message the SDK broadcasts to the app reaches LiveService through LiveNotifyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class LiveNotifyReceiverTest {

    @Test
    public void anchorsStopMessageBroadcastBySdkStopsTheWatchedLive() throws Exception {
        LiveJobSupport.login("viewer-notify", 0);
        RLChannel watched = new RLChannel();
        watched.setLive_id("9001");
        watched.setUid("anchor-9001");
        watched.setStatus("1");
        // The sender set below equals this uid and the channelId equals this live id, so the
        // message concerns the watched live; a real activity is built for startLiveChat.
        LiveService.getInstance().startLiveChat(Robolectric.buildActivity(Activity.class).setup().get(), watched);

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setFrom("anchor-9001");
        msg.setUserData("{\"sMsgType\":\"104\",\"channelId\":\"9001\"}");
        // as the SDK's notify controller sends a message no in-process callback takes
        Intent intent = new Intent(ECPacketDefineAction.ACTION_MESSAGE);
        intent.putExtra("sdk_notify_option_type", 2);
        intent.putExtra("sdk_notify_message_type", 17);
        intent.putExtra("sdk_im_message", msg);
        // Delivery is queued on the main looper, so idling it on the next line runs the receiver
        // before the status is read.
        RuntimeEnvironment.getApplication().sendBroadcast(intent, ECPacketDefineAction.PERMISSION_RECEIVE_MSG);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", LiveService.getInstance().getChannel().getStatus());
    }
}
