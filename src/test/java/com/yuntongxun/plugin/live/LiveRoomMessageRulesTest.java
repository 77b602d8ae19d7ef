/*
 * Feeds CMD messages straight to LiveService.onInterceptArrivedMsg for a viewer in live 2001 whose
 * anchor is anchor-77, then checks the return value and the service's state. A message that lacks
 * channelId or names another live is not taken and leaves the status at 2. A taken 101 or 104 from
 * anyone else changes nothing; from the anchor, 101 sets the meeting number and 104 marks the
 * channel as the broadcast.
 */
package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own messages (sMsgType 100-104 in the userData) as LiveService.onInterceptArrivedMsg sorts them. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMessageRulesTest {

    private LiveService service;

    @Before
    public void enterLive() throws Exception {
        // Clears the singleton so each test starts from a new LiveService rather than one that
        // still holds an earlier test's channel.
        LiveRoomSupport.freshLiveService();
        service = LiveService.getInstance();
        RLChannel channel = new RLChannel();
        channel.setLive_id("2001");
        channel.setUid("anchor-77");
        channel.setStatus("2");
        service.startLiveChat(RuntimeEnvironment.getApplication(), channel);
    }

    /**
     * Builds a CMD message with a body, the sender and the JSON userData that the rules read.
     */
    private static ECMessage cmd(String from, String userData) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setFrom(from);
        msg.setUserData(userData);
        msg.setBody(new ECCmdMessageBody("cmd"));
        return msg;
    }

    @Test
    public void messagesWithoutTheAppFieldsOrOfAnotherLiveAreLeftToTheChat() {
        assertFalse(service.onInterceptArrivedMsg(cmd("anchor-77", "{\"sMsgType\":\"104\"}")));
        assertFalse(service.onInterceptArrivedMsg(cmd("anchor-77", "{\"sMsgType\":\"104\",\"channelId\":\"2002\"}")));
        assertEquals("2", service.getChannel().getStatus());
    }

    @Test
    public void replyStartAndStopCountOnlyWhenTheAnchorSendsThem() {
        // Returning true means the message is taken from the chat, even though a non-anchor sender
        // leaves the meeting number null.
        assertTrue(service.onInterceptArrivedMsg(cmd("someone", "{\"sMsgType\":\"101\",\"channelId\":\"2001\",\"confNo\":\"c1\",\"status\":2}")));
        assertNull(service.getMeetingNo());
        assertTrue(service.onInterceptArrivedMsg(cmd("someone", "{\"sMsgType\":\"104\",\"channelId\":\"2001\"}")));
        assertEquals("2", service.getChannel().getStatus());

        assertTrue(service.onInterceptArrivedMsg(cmd("anchor-77", "{\"sMsgType\":\"101\",\"channelId\":\"2001\",\"confNo\":\"c1\",\"status\":2}")));
        assertEquals("c1", service.getMeetingNo());
        assertTrue(service.onInterceptArrivedMsg(cmd("anchor-77", "{\"sMsgType\":\"104\",\"channelId\":\"2001\"}")));
        assertTrue(service.getChannel().isTheBroadcast());
    }
}
