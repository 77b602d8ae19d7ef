/*
 * Runs one live chat room end to end with two parties: the SDK logged in as one account, and a
 * second account connected directly through NativeCloud. Listener callbacks fill two thread-safe
 * lists, and Sdk.await polls these lists until each expected message or notice appears. The steps
 * depend on each other in order: the second account joins, then messages go both ways, then it is
 * muted, then kicked, and then the SDK side exits. Each later failure code is checked against the
 * state set by the step before it.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 27: a live chat room shared by two accounts: join, messages both ways, mute, kick, exit, notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECLiveChatRoomJobTest {

    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    @Test
    public void twoAccountsChatUntilMutedKickedAndGone() throws Exception {
        Sdk.login("amy27");
        ECLiveChatRoomManager rooms = ECDevice.getECLiveChatRoomManager();
        // CopyOnWriteArrayList lets the listener add entries while the test thread reads the same
        // lists inside Sdk.await.
        List<ECMessage> messages = new CopyOnWriteArrayList<>();
        List<String> notices = new CopyOnWriteArrayList<>();
        rooms.setOnLiveChatRoomListener(new OnLiveChatRoomListener() {
            @Override
            public void OnReceiveLiveChatRoomMessage(ECMessage msg) {
                messages.add(msg);
            }

            @Override
            public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification n) {
                // Each notice is flattened to "type member count", for example "Join bob27 2" once
                // the second account enters a room that then holds two. The awaits below match
                // these exact strings.
                notices.add(n.getNoticeType() + " " + n.getMember() + " " + n.memberCount);
            }
        });
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper("amy27", ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        // The join listener's room and member are dropped, and only its error reaches Sdk.call, so
        // the test checks just the error code.
        ECError entered = Sdk.call(done -> rooms.joinLiveChatRoom("room27", new ECLiveChatRoomMemberInfoBuilder("Amy", "{}"),
                notify, (error, room, member) -> done.accept(error)));
        assertEquals(200, entered.errorCode);

        NativeCloud.Device bob = NativeCloud.connect("bob27");
        assertEquals(200, bob.joinRoom("room27", "Bob", "{}", true).code);
        // The later mute and kick notices are also expected to report a count of 2, so every
        // notice string ends in the same number.
        Sdk.await(() -> notices.contains("Join bob27 2"));
        assertEquals(200, bob.sendRoomMessage("room27", "{\"type\":1,\"text\":\"hi amy\",\"nickName\":\"Bob\"}").code);
        Sdk.await(() -> messages.size() == 1);
        assertEquals("bob27", messages.get(0).getForm());
        assertEquals("hi amy", ((ECTextMessageBody) messages.get(0).getBody()).getMessage());

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo("room27");
        msg.setBody(new ECTextMessageBody("hi bob"));
        // The explicit <ECError> type witness is needed because Sdk.call cannot infer T from a
        // lambda that only forwards to done.accept.
        assertEquals(200, Sdk.<ECError>call(done -> rooms.sendLiveChatRoomMessage(msg, (e, m) -> done.accept(e))).errorCode);
        // There is no await here: the check expects bob.received to hold the room message by the
        // time the send callback has answered.
        assertTrue(bob.received.stream().anyMatch(r -> r.startsWith("room-message") && r.contains("hi bob")));

        assertEquals(200, Sdk.<ECError>call(done -> rooms.forbidLiveChatRoomMember("room27", "bob27",
                new ECLiveControlOption(100, ECLiveEnums.ECState.EC_STATE_Mute), notify, done::accept)).errorCode);
        Sdk.await(() -> notices.contains("MemberMute bob27 2"));
        // After the mute, the second account's own send is expected to fail with 620008 instead of
        // 200.
        assertEquals(620008, bob.sendRoomMessage("room27", "{\"type\":1,\"text\":\"muted\"}").code);

        assertEquals(200, Sdk.<ECError>call(done -> rooms.kickLiveChatRoomMember("room27", "bob27", notify, done::accept)).errorCode);
        Sdk.await(() -> notices.contains("KickMember bob27 2"));
        // Once the account is kicked, its send gives 620002, the same code the SDK's own send
        // returns after the exit below.
        assertEquals(620002, bob.sendRoomMessage("room27", "{\"type\":1,\"text\":\"gone\"}").code);

        assertEquals(200, Sdk.<ECError>call(done -> rooms.exitLiveChatRoom("room27", notify, done::accept)).errorCode);
        // The message object from the earlier successful send is reused, so only the exit changes
        // its outcome.
        assertEquals(620002, Sdk.<ECError>call(done -> rooms.sendLiveChatRoomMessage(msg, (e, m) -> done.accept(e))).errorCode);
    }
}
