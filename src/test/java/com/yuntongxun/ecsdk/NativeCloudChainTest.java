package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The SDK's chains down to the native stand-in: login, a live chat room shared with another account, a conference. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeCloudChainTest {

    private final AtomicReference<ECDevice.ECConnectState> state = new AtomicReference<>();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void login() throws Exception {
        AtomicReference<Boolean> initialized = new AtomicReference<>();
        ECDevice.initial(RuntimeEnvironment.getApplication(), new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                initialized.set(true);
            }

            @Override
            public void onError(Exception exception) {
                initialized.set(false);
            }
        });
        await(() -> initialized.get() != null);
        ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnectState(ECDevice.ECConnectState s, ECError error) {
                state.set(s);
            }

            @Override
            public void onDisconnect(ECError error) {
            }
        });
        ECInitParams params = ECInitParams.createParams();
        params.setUserid("alice");
        params.setAppKey("app-key");
        params.setToken("app-token");
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        ECDevice.login(params);
        await(() -> state.get() == ECDevice.ECConnectState.CONNECT_SUCCESS);
    }

    @Test
    public void loginReportsConnectSuccess() {
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, state.get());
    }

    @Test
    public void twoAccountsInOneLiveChatRoomSeeEachOthersMessages() throws Exception {
        ECLiveChatRoomManager rooms = ECDevice.getECLiveChatRoomManager();
        List<ECMessage> received = new ArrayList<>();
        rooms.setOnLiveChatRoomListener(new OnLiveChatRoomListener() {
            @Override
            public void OnReceiveLiveChatRoomMessage(ECMessage msg) {
                received.add(msg);
            }

            @Override
            public void OnReceiveLiveChatRoomNotification(com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification n) {
            }
        });
        AtomicReference<ECError> entered = new AtomicReference<>();
        rooms.joinLiveChatRoom("room-1", new ECLiveChatRoomMemberInfoBuilder("Alice", "{}"),
                new ECLiveNotifyWrapper("alice", ECLiveEnums.ECNotifyOption.ECNotifyOption_ON),
                (error, room, member) -> entered.set(error));
        await(() -> entered.get() != null);
        assertEquals(200, entered.get().errorCode);

        NativeCloud.Device bob = NativeCloud.connect("bob");
        assertEquals(200, bob.joinRoom("room-1", "Bob", "{}", true).code);
        assertEquals(200, bob.sendRoomMessage("room-1", "{\"type\":1,\"text\":\"hi alice\",\"nickName\":\"Bob\"}").code);
        await(() -> received.size() == 1);
        assertEquals("hi alice", ((ECTextMessageBody) received.get(0).getBody()).getMessage());

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo("room-1");
        msg.setBody(new ECTextMessageBody("hi bob"));
        AtomicReference<ECError> sent = new AtomicReference<>();
        rooms.sendLiveChatRoomMessage(msg, (error, message) -> sent.set(error));
        await(() -> sent.get() != null);
        assertEquals(200, sent.get().errorCode);
        assertTrue(bob.received.stream().anyMatch(r -> r.startsWith("room-message") && r.contains("hi bob")));
    }

    @Test
    public void conferenceListsTheMembersWhoJoined() throws Exception {
        ECConferenceManager conferences = ECDevice.getECConferenceManager();
        ECConferenceInfo info = new ECConferenceInfo();
        info.setConfName("weekly");
        AtomicReference<ECConferenceInfo> created = new AtomicReference<>();
        conferences.createConference(info, 1, 0, "", "", "", -1, -1, 0, 3, -1, 1, 0,
                (error, conf) -> created.set(error.errorCode == 200 ? conf : null));
        await(() -> created.get() != null);
        String confId = created.get().getConferenceId();

        assertEquals(200, NativeCloud.connect("carol").conference("Conference/Join",
                "{\"confId\":\"" + confId + "\",\"userName\":\"Carol\"}").code);
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId(confId);
        join.setUserName("Alice");
        AtomicReference<ECError> joined = new AtomicReference<>();
        conferences.joinConference(join, 1, 0, (error, conf) -> joined.set(error));
        await(() -> joined.get() != null);

        AtomicReference<List<ECConferenceMemberInfo>> members = new AtomicReference<>();
        conferences.getMemberListOfConference(confId, null, (error, list) -> members.set(list));
        await(() -> members.get() != null);
        List<String> ids = new ArrayList<>();
        for (ECConferenceMemberInfo m : members.get()) {
            ids.add(m.getMember().getAccountId());
        }
        assertEquals(java.util.Arrays.asList("carol", "alice"), ids);
    }

    @Test
    public void imMessagesReachTheAddressedAccount() throws Exception {
        List<ECMessage> received = new ArrayList<>();
        ECDevice.setOnChatReceiveListener(new OnChatReceiveListener() {
            @Override public void OnReceivedMessage(ECMessage message) { received.add(message); }
            @Override public void onReceiveMessageNotify(com.yuntongxun.ecsdk.im.ECMessageNotify notify) { }
            @Override public void OnReceiveGroupNoticeMessage(com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage n) { }
            @Override public void onOfflineMessageCount(int count) { }
            @Override public int onGetOfflineMessage() { return 0; }
            @Override public void onReceiveOfflineMessage(List<ECMessage> messages) { received.addAll(messages); }
            @Override public void onReceiveOfflineMessageCompletion() { }
            @Override public void onServicePersonVersion(int version) { }
            @Override public void onReceiveDeskMessage(ECMessage message) { }
            @Override public void onSoftVersion(String version, int type) { }
        });
        NativeCloud.Device dave = NativeCloud.connect("dave");
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo("dave");
        msg.setBody(new ECTextMessageBody("hi dave"));
        AtomicReference<ECError> sent = new AtomicReference<>();
        ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override public void onSendMessageComplete(ECError error, ECMessage message) { sent.set(error); }
            @Override public void onProgress(String msgId, int totalByte, int progressByte) { }
        });
        await(() -> sent.get() != null);
        assertEquals(200, sent.get().errorCode);
        assertTrue(dave.received.stream().anyMatch(r -> r.startsWith("im") && r.contains("hi dave")));

        assertEquals(200, dave.sendMessage(1, "alice", 1, "hi alice", "", null, null, "{}").code);
        await(() -> !received.isEmpty());
        assertEquals("dave", received.get(0).getForm());
        assertEquals("hi alice", ((ECTextMessageBody) received.get(0).getBody()).getMessage());
    }

    @Test
    public void joiningAnUnknownConferenceFails() throws Exception {
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId("no-such-conference");
        AtomicReference<ECError> joined = new AtomicReference<>();
        ECDevice.getECConferenceManager().joinConference(join, 1, 0, (error, conf) -> joined.set(error));
        await(() -> joined.get() != null);
        assertEquals(814005, joined.get().errorCode);
    }
}
