package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveRoomSupport.signIn;
import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static com.yuntongxun.plugin.live.LiveRoomSupport.enterRoom;
import static com.yuntongxun.plugin.live.LiveRoomSupport.fragment;
import static com.yuntongxun.plugin.live.LiveRoomSupport.listener;
import static com.yuntongxun.plugin.live.LiveRoomSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Job 21: the live room as its lecturer, entered from the live list with the live's lecturer password. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLecturerTest {

    @Test
    public void lecturerStartsTheLiveAgreesToTheMicBansAllAndClosesIt() throws Exception {
        // a public live (no watch password) of another user's, lectured by a user with anchor rights
        LivePlatformServer.User owner = LiveJobSupport.server().addUser("owner-l", "owner-l", "org1", 1);
        String liveId = LiveRoomSupport.liveOf(owner, "Biology", "");
        LivePlatformServer.User anchor = signIn("anchor-l", 1);
        ActivityController<RLLiveUI> room = enterRoom(LiveJobSupport.listed(liveId));
        RLLiveUI ui = room.get();

        // lecturer password: a malformed one is refused on the spot, a wrong one by the platform, the live's own
        // (which the platform gives its lecturers) makes this device the anchor
        waitFor(() -> fragment(ui, "LecturerPassword") != null);
        View form = fragment(ui, "LecturerPassword").getView();
        ((EditText) form.findViewById(R.id.rlytx_content)).setText("ab1");
        form.findViewById(R.id.rlytx_app_submit).performClick();
        assertEquals(ui.getString(R.string.rlytx_enter_six_code), ((TextView) form.findViewById(R.id.ytx_tips_tv)).getText().toString());
        String lecturerPassword = LiveJobSupport.server().lecturerPassword(liveId);
        lecturerPasswordRefused(ui, lecturerPassword.equals("zz99zz") ? "zz99zy" : "zz99zz");
        lecturerPassword(ui, lecturerPassword);

        // start: upLive, the conference created and joined, its live started
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsCameraExternal);
        ui.findViewById(R.id.rlytx_start_live).performClick();
        waitFor(() -> ui.findViewById(R.id.rlytx_start_now_rl).getVisibility() == View.GONE && LiveService.getInstance().isStartNow());
        long started = System.currentTimeMillis();
        assertTrue(post("live/getLiveInfo", anchor, "id=" + liveId).contains("\"status\":\"1\""));

        // heartbeat: each minute heartLive, and the watermark of the anchor's organisation once it is configured
        JSONObject mark = new JSONObject();
        mark.put("imgurl", "");
        mark.put("transparency", "60");
        LiveJobSupport.server().addEffect("org1", "2", mark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View watermark = ui.findViewById(R.id.live_watermark);
        waitFor(() -> watermark.getVisibility() == View.VISIBLE);
        assertEquals(0.6f, watermark.getAlpha(), 0.01f);

        // a viewer in the room (a member on the server) asks for the mic; the lecturer agrees, the answer carries the conference
        LivePlatformServer.User vivian = LiveJobSupport.server().addUser("vivian", "Vivian", "org1", 0);
        post("live/getChannelPushUrl", vivian, "id=" + liveId);
        NativeCloud.Device viewer = NativeCloud.connect(vivian.uid);
        viewer.joinRoom(liveId, "Vivian", "{}", true);
        viewer.sendMessage(1, anchor.uid, 26, "apply", "{\"sMsgType\":\"100\",\"channelId\":\"" + liveId
                + "\",\"uid\":\"" + vivian.uid + "\",\"nickName\":\"Vivian\"}", null, null, "{}");
        waitFor(() -> LiveRoomSupport.alertWith("Vivian") != null);
        LiveRoomSupport.alertWith("Vivian").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.contains("101") && r.contains(LiveService.getInstance().getMeetingNo())));

        // the interactive menu (sign-in clock, notice): the clock reaches the room, the notice the server
        ui.findViewById(R.id.ytx_interactive).performClick();
        LiveRoomSupport.clickMenu(0);
        waitFor(() -> fragment(ui, "RLClockWindow") != null);
        ((DialogFragment) fragment(ui, "RLClockWindow")).getDialog().findViewById(R.id.rlytx_btn).performClick();
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.startsWith("room-message") && r.contains("102")));
        ui.findViewById(R.id.ytx_interactive).performClick();
        LiveRoomSupport.clickMenu(1);
        waitFor(() -> fragment(ui, "NoticeFragment") != null);
        View notice = ((DialogFragment) fragment(ui, "NoticeFragment")).getDialog().getWindow().getDecorView();
        ((EditText) notice.findViewById(R.id.content)).setText("Bring your lab coat");
        notice.findViewById(R.id.rlytx_app_submit).performClick();
        waitFor(() -> post("live/getChannelPushUrl", vivian, "id=" + liveId).contains("Bring your lab coat"));

        // the anchor's menu (ban all, members): ban all, then mute and kick Vivian from the member list; each
        // reaches Vivian in the chat room, whose messages are then refused
        ui.findViewById(R.id.ytx_setting).performClick();
        LiveRoomSupport.clickMenu(0);
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> LiveService.getInstance().isAllBand());
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.contains("\"noticeType\":\"AllMute\"")));
        assertEquals(620007, viewer.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"anyone?\"}").code);
        ui.findViewById(R.id.ytx_setting).performClick();
        LiveRoomSupport.clickMenu(1);
        waitFor(() -> LiveRoomSupport.rowWith(ui, "Vivian") != null);
        LiveRoomSupport.rowWith(ui, "Vivian").findViewById(R.id.ytx_mute).performClick();
        waitFor(() -> post("live/getUserList", anchor, "id=" + liveId + "&role=4").contains("Vivian"));
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.contains("\"noticeType\":\"MemberMute\"") && r.contains(vivian.uid)));
        assertEquals(620008, viewer.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"me?\"}").code);
        LiveRoomSupport.rowWith(ui, "Vivian").findViewById(R.id.ytx_kick).performClick();
        waitFor(() -> post("live/getChannelPushUrl", vivian, "id=" + liveId).contains("removed"));
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.contains("\"noticeType\":\"KickMember\"") && r.contains(vivian.uid)));
        assertEquals(620002, viewer.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"hello?\"}").code);

        // close: after a minute of live (wall clock, as the app counts it) the replay is offered; ticked, downLive
        // makes the recording the live's playback, and the room finishes
        LiveJobSupport.server().setRecording(liveId, new byte[]{1, 2, 3});
        Thread.sleep(Math.max(0, 61_000 - (System.currentTimeMillis() - started)));
        ui.findViewById(R.id.ytx_close_live).performClick();
        String replay = ui.getString(R.string.rlytx_live_str_close_generate_replay_default_msg);
        RXAlertDialog close = (RXAlertDialog) ShadowDialog.getLatestDialog();
        assertSame(close, LiveRoomSupport.alertWith(replay));
        LiveRoomSupport.find(close.getWindow().getDecorView(), android.widget.CheckBox.class).performClick();
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(ui::isFinishing);
        String info = post("live/getLiveInfo", anchor, "id=" + liveId);
        assertTrue(info, info.contains("\"status\":\"0\"") && info.contains("recordUrl"));
        room.pause().stop().destroy();
    }

    @Test
    public void lecturerWhoIsNoAnchorYetIsOfferedTheAnchorApplication() throws Exception {
        LivePlatformServer.User lecturer = signIn("lecturer-n", 0);
        String liveId = createdLive("Geology", "geo123");
        ActivityController<RLLiveUI> room = enterRoom(LiveJobSupport.listed(liveId));
        RLLiveUI ui = room.get();
        // the live's owner is asked for the lecturer password even without anchor rights; the watch password won't do
        lecturerPasswordRefused(ui, "geo123");
        lecturerPassword(ui, LiveJobSupport.server().lecturerPassword(liveId));

        // upLive refuses a user who is no anchor: the anchor window offers the application, which goes in for review
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsCameraExternal);
        ui.findViewById(R.id.rlytx_start_live).performClick();
        waitFor(() -> fragment(ui, "RLAnchorWindow") != null && ((DialogFragment) fragment(ui, "RLAnchorWindow")).getDialog() != null);
        ((RXAlertDialog) ((DialogFragment) fragment(ui, "RLAnchorWindow")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lecturer.anchorEnabled == 2 && UserManager.getClientInfo().isInReview());
        room.pause().stop().destroy();
    }

    /** The signed-in user creates a live with that watch password (chat on); its id. */
    static String createdLive(String title, String password) throws Exception {
        RLLiveBean bean = new RLLiveBean();
        bean.setTitle(title);
        bean.setPassword(password);
        AtomicReference<String> id = new AtomicReference<>();
        RLLiveHelper.getInstance().createLive(bean, listener(b -> id.set(b.getId())));
        waitFor(() -> id.get() != null);
        return id.get();
    }

    private static void lecturerPasswordRefused(RLLiveUI ui, String password) throws Exception {
        waitFor(() -> fragment(ui, "LecturerPassword") != null);
        View form = fragment(ui, "LecturerPassword").getView();
        ((EditText) form.findViewById(R.id.rlytx_content)).setText(password);
        form.findViewById(R.id.rlytx_app_submit).performClick();
        waitFor(() -> ((TextView) form.findViewById(R.id.ytx_tips_tv)).getText().toString().contains("password invalid"));
    }

    static void lecturerPassword(RLLiveUI ui, String password) throws Exception {
        waitFor(() -> fragment(ui, "LecturerPassword") != null);
        View form = fragment(ui, "LecturerPassword").getView();
        ((EditText) form.findViewById(R.id.rlytx_content)).setText(password);
        form.findViewById(R.id.rlytx_app_submit).performClick();
        waitFor(() -> LiveService.getInstance().isConnectMic() && LiveService.getInstance().isPushing());
    }
}
