/*
 * Follows one conference through ECConferenceManager, from create to quit, with NativeCloud
 * devices acting as other members. Tom's requests must each succeed with code 200, and
 * notifications sent to Bob are checked in Bob's raw received strings through got. Actions by Bob,
 * Carl and Dan, sent as raw "Conference/..." requests, must reach Tom's listener as typed
 * notifications, which are collected in notes and awaited there. A second test checks the error
 * code for joining an unknown conference.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yuntongxun.ecsdk.conference.ECConferenceCmdNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.core.jni.NativeCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 26: a conference through ECConferenceManager, results and notifications reaching the app's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECConferenceJobTest {

    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    /**
     * The notification JSON is embedded as an escaped string in the device's raw text, so the
     * search pattern has backslashes before its quotes.
     */
    private static boolean got(NativeCloud.Device device, String noteType) {
        return device.received.stream().anyMatch(r -> r.contains("\\\"noteType\\\":" + noteType));
    }

    @Test
    public void conferenceFromCreateToQuit() throws Exception {
        Sdk.login("tom26");
        ECConferenceManager conf = ECDevice.getECConferenceManager();
        // Copy-on-write, because the listener may add entries while Sdk.await reads the list from
        // another thread.
        List<ECConferenceNotification> notes = new CopyOnWriteArrayList<>();
        // Only conference notifications are kept; share positions and three-party notifications
        // are ignored.
        conf.setConferenceListener(new OnConferenceListener() {
            @Override
            public void onReceivedConferenceNotification(ECConferenceNotification n) {
                notes.add(n);
            }

            @Override
            public void onReceiveSharePosition(String position) {
            }

            @Override
            public void onHandleThreeNotification(String content, int memberTotal, int speakingTotal) {
            }
        });

        ECConferenceInfo info = new ECConferenceInfo();
        info.setConfName("Math live");
        // created is null unless errorCode is 200, so the getConferenceId call below stops the
        // test on a failed create.
        ECConferenceInfo created = Sdk.call(done -> conf.createConference(info, 1, 0, "", "", "", -1, -1, 0, 3, -1, 1, 0,
                (error, c) -> done.accept(error.errorCode == 200 ? c : null)));
        String id = created.getConferenceId();
        assertEquals("Math live", created.getConfName());
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId(id);
        join.setUserName("Tom");
        // The explicit type argument on call is needed, because the result type cannot be inferred
        // from a lambda that only passes its value on.
        assertEquals(200, Sdk.<ECError>call(done -> conf.joinConference(join, 1, 0, (e, c) -> done.accept(e))).errorCode);

        NativeCloud.Device bob = NativeCloud.connect("bob26");
        // Bob joins through a raw request, and Tom's listener must then get a join notification
        // for this conference.
        assertEquals(200, bob.conference("Conference/Join", "{\"confId\":\"" + id + "\",\"userName\":\"Bob\"}").code);
        Sdk.await(() -> notes.stream().anyMatch(n -> n instanceof ECConferenceJoinNotification && id.equals(n.conferenceId)));

        List<ECConferenceMemberInfo> members = Sdk.call(done -> conf.getMemberListOfConference(id, null, (e, l) -> done.accept(l)));
        List<String> ids = new ArrayList<>();
        members.forEach(m -> ids.add(m.getMember().getAccountId()));
        // Members come back in join order, so index 1 is Bob, the only target for the media
        // control and the kick below.
        assertEquals(Arrays.asList("tom26", "bob26"), ids);
        List<ECConferenceMemberInfo> onlyBob = Collections.singletonList(members.get(1));

        assertEquals(200, Sdk.<ECError>call(done -> conf.publishVoiceInConference(id, 0, done::accept)).errorCode);
        assertEquals(200, Sdk.<ECError>call(done -> conf.cancelVoiceInConference(id, 0, done::accept)).errorCode);
        assertEquals(200, Sdk.<ECError>call(done -> conf.publishVideoInConference(id, done::accept)).errorCode);
        assertEquals(200, Sdk.<ECError>call(done -> conf.cancelVideoInConference(id, done::accept)).errorCode);
        // Closing Bob's speech must reach Bob as a notification with noteType 22.
        assertEquals(200, Sdk.<ECError>call(done -> conf.conferenceMediaControl(
                ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak, id, 0, 1, onlyBob, done::accept)).errorCode);
        assertTrue(got(bob, "22"));
        // A command aimed at Bob's account must reach Bob as noteType 19.
        assertEquals(200, Sdk.<ECError>call(done -> conf.confserenceSendCmd(id, true,
                "{\"accounts\":[{\"accountId\":\"bob26\"}]}", "hello", done::accept)).errorCode);
        assertTrue(got(bob, "19"));
        // The callback's code and data are joined into one string, which also serves as the
        // assertion message.
        String live = Sdk.call(done -> conf.conferenceCommonByPath("/REST/Conference/Live/Start?source=SDK",
                "{\"confId\":\"" + id + "\"}", (e, data) -> done.accept(e.errorCode + " " + data)));
        assertTrue(live, live.startsWith("200 ") && live.contains("liveId"));

        // Bob's raw command must reach Tom as a command notification with the same cmdData.
        assertEquals(200, bob.conference("Conference/SendCmd", "{\"confId\":\"" + id + "\",\"cmdData\":\"raise-hand\"}").code);
        Sdk.await(() -> notes.stream().anyMatch(n -> n instanceof ECConferenceCmdNotification
                && "raise-hand".equals(((ECConferenceCmdNotification) n).getCmdData())));

        // The raw action 2 aimed at Tom must arrive as ECControlMediaAction_CloseSpeak.
        assertEquals(200, bob.conference("Conference/MediaControl",
                "{\"confId\":\"" + id + "\",\"action\":2,\"members\":[\"tom26\"]}").code);
        Sdk.await(() -> notes.stream().anyMatch(n -> n instanceof ECConferenceMediaControlNotification
                && ((ECConferenceMediaControlNotification) n).action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak));

        // Kicking Bob must reach Bob as noteType 4.
        assertEquals(200, Sdk.<ECError>call(done -> conf.kickMembers(onlyBob, id, "", done::accept)).errorCode);
        assertTrue(got(bob, "4"));
        // a member removed by another: the notice keeps the conference's name and tells its start time
        NativeCloud.Device carl = NativeCloud.connect("carl26");
        NativeCloud.Device dan = NativeCloud.connect("dan26");
        assertEquals(200, carl.conference("Conference/Join", "{\"confId\":\"" + id + "\",\"userName\":\"Carl\"}").code);
        assertEquals(200, dan.conference("Conference/Join", "{\"confId\":\"" + id + "\",\"userName\":\"Dan\"}").code);
        assertEquals(200, carl.conference("Conference/Kick", "{\"confId\":\"" + id + "\",\"members\":[\"dan26\"]}").code);
        Sdk.await(() -> notes.stream().anyMatch(n -> n instanceof ECConferenceKickOutNotification
                && "Math live".equals(((ECConferenceKickOutNotification) n).confName)
                && ((ECConferenceKickOutNotification) n).startTime != null));
        // Quitting ends the test with Tom back outside the conference.
        assertEquals(200, Sdk.<ECError>call(done -> conf.quitConference(id, (e, c) -> done.accept(e))).errorCode);
    }

    @Test
    public void joiningAnUnknownConferenceFails() throws Exception {
        Sdk.login("tom26b");
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId("no-such-conference");
        ECError error = Sdk.call(done -> ECDevice.getECConferenceManager().joinConference(join, 1, 0, (e, c) -> done.accept(e)));
        // Joining a conference id the cloud does not know must give error code 814005.
        assertEquals(814005, error.errorCode);
    }
}
