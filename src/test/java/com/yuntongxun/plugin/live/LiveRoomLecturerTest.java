package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.login;
import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static com.yuntongxun.plugin.live.LiveRoomSupport.enterRoom;
import static com.yuntongxun.plugin.live.LiveRoomSupport.fragment;
import static com.yuntongxun.plugin.live.LiveRoomSupport.listener;
import static com.yuntongxun.plugin.live.LiveRoomSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveBean;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 21: the live room as its lecturer, entered from the live list. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLecturerTest {

    static {
        LiveRoomSupport.onAndroid();
    }

    @Test
    public void lecturerStartsTheLiveAgreesToTheMicBansAllAndClosesIt() throws Exception {
        LivePlatformServer.User anchor = login("anchor-l", 1);
        RLLiveBean bean = new RLLiveBean();
        bean.setTitle("Biology");
        bean.setPassword("lec123");
        AtomicReference<String> id = new AtomicReference<>();
        RLLiveHelper.getInstance().createLive(bean, listener(b -> id.set(b.getId())));
        waitFor(() -> id.get() != null);
        RLLiveUI ui = enterRoom(listed(id.get()));

        // lecturer password: a malformed one is refused on the spot, the right one makes this device the anchor
        waitFor(() -> fragment(ui, "LecturerPassword") != null);
        View form = fragment(ui, "LecturerPassword").getView();
        ((EditText) form.findViewById(R.id.rlytx_content)).setText("ab1");
        form.findViewById(R.id.rlytx_app_submit).performClick();
        assertEquals(ui.getString(R.string.rlytx_enter_six_code), ((TextView) form.findViewById(R.id.ytx_tips_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.rlytx_content)).setText("lec123");
        form.findViewById(R.id.rlytx_app_submit).performClick();
        waitFor(() -> LiveService.getInstance().isConnectMic() && LiveService.getInstance().getChannel().getPassword() != null);

        // start: upLive, the conference created and joined, its live started
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsCameraExternal);
        ui.findViewById(R.id.rlytx_start_live).performClick();
        waitFor(() -> LiveService.getInstance().isStartNow() && LiveService.getInstance().getMeetingNo() != null);
        assertTrue(post("live/getLiveInfo", anchor, "id=" + id.get()).contains("\"status\":\"1\""));

        // a viewer asks for the mic; the lecturer agrees and the answer carries the conference
        NativeCloud.Device viewer = NativeCloud.connect("viewer-l");
        viewer.sendMessage(1, anchor.uid, 26, "apply", "{\"sMsgType\":\"100\",\"channelId\":\"" + id.get()
                + "\",\"uid\":\"viewer-l\",\"nickName\":\"Vivian\"}", null, null, "{}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RXAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> viewer.received.stream().anyMatch(r -> r.contains("101") && r.contains(LiveService.getInstance().getMeetingNo())));

        // ban all from the plus menu (the anchor's menu: ban all, members)
        ui.findViewById(R.id.ytx_setting).performClick();
        LiveRoomViewerTest.clickMenu(0);
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> LiveService.getInstance().isAllBand());

        // close the live: confirmed, downLive, the room finishes
        ui.findViewById(R.id.ytx_close_live).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(ui::isFinishing);
        assertTrue(post("live/getLiveInfo", anchor, "id=" + id.get()).contains("\"status\":\"0\""));
    }

    /** The live as the live list gives it to its owner. */
    private static RLChannel listed(String liveId) throws Exception {
        RLLiveListBean query = new RLLiveListBean();
        query.setPage(1);
        query.setPageSize(50);
        AtomicReference<List<RLChannel>> lives = new AtomicReference<>();
        RLLiveHelper.getInstance().getAllLiveList(query, listener(lives::set));
        waitFor(() -> lives.get() != null);
        return lives.get().stream().filter(c -> liveId.equals(c.getLive_id())).findFirst().get();
    }
}
