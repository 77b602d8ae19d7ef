/*
 * Tests chat through ECChatManager against NativeCloud, with a second account connected as a
 * NativeCloud.Device. Text and command messages sent by the logged-in account must show up in the
 * device's raw received strings. Messages the device sends back must reach the shared static
 * LISTENER, which records each one through describe in the static received list. Other tests check
 * that a share-control text is skipped when no conference listener is set, that the red packet
 * token arrives, that an unknown group gives an error code, and that a reply parcel overwrites the
 * sender's message. Sdk.call hands its lambda a callback and returns what that callback was given,
 * and @After logs out after each test.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.ecsdk.core.setup.PushMsgTypeComm;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 28: text and command messages through ECChatManager, received through OnChatReceiveListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECChatJobTest {

    /**
     * Runs after each test, so the next test's login starts from a logged-out SDK.
     */
    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    /** What the listener was given, as "TYPE from text". */
    static final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Only received messages are recorded, and offline messages are passed one by one through
     * OnReceivedMessage in list order; the other callbacks ignore their input.
     */
    static final OnChatReceiveListener LISTENER = new OnChatReceiveListener() {
        @Override public void OnReceivedMessage(ECMessage m) { received.add(describe(m)); }
        @Override public void onReceiveMessageNotify(ECMessageNotify notify) { }
        @Override public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) { }
        @Override public void onOfflineMessageCount(int count) { }
        @Override public int onGetOfflineMessage() { return 0; }
        @Override public void onReceiveOfflineMessage(List<ECMessage> messages) { messages.forEach(this::OnReceivedMessage); }
        @Override public void onReceiveOfflineMessageCompletion() { }
        @Override public void onServicePersonVersion(int version) { }
        @Override public void onReceiveDeskMessage(ECMessage message) { }
        @Override public void onSoftVersion(String version, int type) { }
    };

    /**
     * Text and command bodies give their message, and any other body gives String.valueOf, so a
     * missing body shows as "null". For example, a TXT from dan28 saying "hi eve" becomes "TXT
     * dan28 hi eve".
     */
    static String describe(ECMessage m) {
        ECMessageBody body = m.getBody();
        String text = body instanceof ECTextMessageBody ? ((ECTextMessageBody) body).getMessage()
                : body instanceof ECCmdMessageBody ? ((ECCmdMessageBody) body).getMessage() : String.valueOf(body);
        return m.getType() + " " + m.getForm() + " " + text;
    }

    /**
     * Sends one message and returns the ECError from onSendMessageComplete; progress reports are
     * ignored.
     */
    private static ECError send(ECMessage.Type type, String to, ECMessageBody body) throws InterruptedException {
        ECMessage msg = ECMessage.createECMessage(type);
        msg.setTo(to);
        msg.setBody(body);
        return Sdk.call(done -> ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override public void onSendMessageComplete(ECError error, ECMessage message) { done.accept(error); }
            @Override public void onProgress(String msgId, int totalByte, int progressByte) { }
        }));
    }

    @Test
    public void textAndCommandReachTheOtherAccount() throws Exception {
        Sdk.login("eve28");
        // received is static and shared by every test, so it is cleared after login and before the
        // listener is set.
        received.clear();
        ECDevice.setOnChatReceiveListener(LISTENER);
        NativeCloud.Device dan = NativeCloud.connect("dan28");

        assertEquals(200, send(ECMessage.Type.TXT, "dan28", new ECTextMessageBody("hi dan")).errorCode);
        assertEquals(200, send(ECMessage.Type.CMD, "dan28", new ECCmdMessageBody("{\"cmd\":\"ring\"}")).errorCode);
        // On the device side, a text shows up as a string starting with "im", and a command
        // carries msgType MESSAGE_CMD.
        assertTrue(dan.received.stream().anyMatch(r -> r.startsWith("im") && r.contains("hi dan")));
        assertTrue(dan.received.stream().anyMatch(r -> r.contains("\"msgType\":" + PushMsgTypeComm.MESSAGE_CMD) && r.contains("ring")));

        // The device answers with one TEXT push and one MESSAGE_CMD push; once two entries have
        // arrived, the test checks their order and that they map to TXT and CMD.
        assertEquals(200, dan.sendMessage(2801, "eve28", PushMsgTypeComm.TEXT, "hi eve", "", null, null, "{}").code);
        assertEquals(200, dan.sendMessage(2802, "eve28", PushMsgTypeComm.MESSAGE_CMD, "wave", "", null, null, "{}").code);
        Sdk.await(() -> received.size() == 2);
        assertEquals("TXT dan28 hi eve", received.get(0));
        assertEquals("CMD dan28 wave", received.get(1));
    }

    @Test
    public void aShareControlMessageWithNoConferenceListenerIsSkipped() throws Exception {
        Sdk.login("eve28c");
        received.clear();
        ECDevice.setOnChatReceiveListener(LISTENER);
        // With no conference listener set, the YTX_SHARE_CONTROL text below has nowhere to go.
        ECDevice.getECConferenceManager().setConferenceListener(null);
        NativeCloud.Device dan = NativeCloud.connect("dan28c");

        // The plain text sent right after it shows that delivery went on, so received must hold
        // only that second message.
        assertEquals(200, dan.sendMessage(2803, "eve28c", PushMsgTypeComm.TEXT, "{\"x\":1}", "YTX_SHARE_CONTROL", null, null, "{}").code);
        assertEquals(200, dan.sendMessage(2804, "eve28c", PushMsgTypeComm.TEXT, "hi eve", "", null, null, "{}").code);
        Sdk.await(() -> received.size() == 1);
        assertEquals("TXT dan28c hi eve", received.get(0));
    }

    @Test
    public void theRedPacketTokenReachesTheListener() throws Exception {
        Sdk.login("eve28d");
        // The error code and the token are packed into one String array, so Sdk.call can return
        // both.
        String[] got = Sdk.call(done -> ECDevice.getECChatManager().getRedpacketToken((e, t) -> done.accept(new String[]{e.errorCode + "", t})));
        assertEquals("200", got[0]);
        assertNotNull(got[1]);
    }

    @Test
    public void aMessageToAGroupTheCloudDoesNotKnowFails() throws Exception {
        Sdk.login("eve28b");
        // A group the cloud has never seen must come back with error code 520016.
        assertEquals(520016, send(ECMessage.Type.TXT, "g28", new ECTextMessageBody("hi all")).errorCode);
    }

    @Test
    public void replyParcelOverwritesTheCallersMessage() {
        ECMessage sent = ECMessage.createECMessage(ECMessage.Type.TXT);
        sent.setFrom("1001");
        sent.setTo("room-1");
        sent.setUserData("{\"sMsgType\":\"102\"}");
        sent.setBody(new ECTextMessageBody("hello"));

        // The service side rebuilds the message from the request parcel, gives it id and status
        // and writes it back into the reply.
        Parcel request = Parcel.obtain();
        // The request is written with flags 0, as a caller sending the message would write it.
        sent.writeToParcel(request, 0);
        // Reading starts at the current position, so each parcel is rewound before it is read.
        request.setDataPosition(0);
        ECMessage inService = ECMessage.CREATOR.createFromParcel(request);
        inService.setMsgId("msg-7");
        inService.setMsgStatus(ECMessage.MessageStatus.SENDING);
        Parcel reply = Parcel.obtain();
        // The reply is written with flag 1, PARCELABLE_WRITE_RETURN_VALUE, the flag for a value
        // handed back to the caller.
        inService.writeToParcel(reply, 1);
        reply.setDataPosition(0);
        // Reads the reply into the sender's own object, so the id and status the service set now
        // show in sent, while the sender, user data and body must come through unchanged.
        sent.readFromParcel(reply);

        assertEquals("msg-7", sent.getMsgId());
        assertEquals(ECMessage.MessageStatus.SENDING, sent.getMsgStatus());
        assertEquals("1001", sent.getForm());
        assertEquals("{\"sMsgType\":\"102\"}", sent.getUserData());
        assertEquals("hello", ((ECTextMessageBody) sent.getBody()).getMessage());
        // Both parcels come from Parcel.obtain, so both are recycled.
        request.recycle();
        reply.recycle();
    }
}
