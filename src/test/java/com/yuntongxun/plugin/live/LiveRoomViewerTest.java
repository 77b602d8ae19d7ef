/*
 * Drives the live room as a plain viewer under Robolectric, with a running live owned by an anchor
 * on the platform server from LiveJobSupport. The anchor acts through form posts to that server
 * and through a NativeCloud device joined to the room. The viewer acts through clicks on RLLiveUI
 * views and its dialog fragments, which are found by tag. Most results arrive asynchronously, so
 * each step polls with waitFor instead of asserting at once. The private helpers wrap the chat
 * input and password dialogs that several steps reuse.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveRoomSupport.enterRoom;
import static com.yuntongxun.plugin.live.LiveRoomSupport.fragment;
import static com.yuntongxun.plugin.live.LiveRoomSupport.signIn;
import static com.yuntongxun.plugin.live.LiveRoomSupport.startedLiveOf;
import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;
import com.yuntongxun.plugin.live.ui.fragment.GifFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 20: the live room as a viewer, entered as the host app enters it (RLLive.startLive with a live id). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomViewerTest {

    @Test
    public void viewerEntersWithPasswordWatchesChatsIsMutedSharesSignsInAsksForTheMicAndIsRemoved() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-v", "anchor-v", "org1", 1);
        // The returned live id feeds every later server post and room call, and abc123 becomes the
        // room password that the password step must match.
        String liveId = startedLiveOf(anchor, "Chemistry", "abc123");
        // a user without anchor rights: the room's viewer mode (no lecturer password asked)
        LivePlatformServer.User viewer = signIn("viewer-v", 0);
        // The anchor's device joins the chat room before the viewer enters, so its messages reach
        // the viewer's barrage and the viewer's texts show up in its received list.
        NativeCloud.Device anchorDevice = NativeCloud.connect(anchor.uid);
        assertEquals(200, anchorDevice.joinRoom(liveId, "anchor-v", "{}", true).code);

        // The controller is kept so the activity can be torn down through pause, stop and destroy
        // once the scenario ends.
        ActivityController<RLLiveUI> room = enterRoom(liveId);
        RLLiveUI ui = room.get();
        // room password: a wrong one is refused and asked again, the right one starts the pull
        submitPassword(ui, "zzz999");
        // After a refusal the dialog stays open, and its tip line is polled until it shows the
        // refusal text; only then is the right password tried.
        waitFor(() -> passwordTips(ui).contains("password invalid"));
        submitPassword(ui, "abc123");
        waitFor(() -> LiveService.getInstance().isPlaying());
        // A NORMAL interact mode shows the viewer only watches the pull and has not joined a
        // conference.
        assertEquals(LiveService.InteractMode.NORMAL, LiveService.getInstance().getInteractMode());
        PlayerView player = LiveRoomSupport.find(ui.getWindow().getDecorView(), PlayerView.class);
        // READY on the player proves the stream really loaded, beyond the service reporting that
        // it plays.
        waitFor(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);

        // chat: the anchor's message is listed, the viewer's own text reaches the anchor
        RecyclerView barrage = ui.findViewById(R.id.recycler_view_barrage);
        // Chat steps start only once the system line has text, so they run against a room that has
        // finished its entry.
        waitFor(() -> ((TextView) ui.findViewById(R.id.rlytx_live_system)).getText().length() > 0);
        // A type 1 room message carrying text and nickName is what the barrage lists, taking its
        // count from 0 to 1.
        anchorDevice.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"welcome to chemistry\",\"nickName\":\"anchor-v\"}");
        waitFor(() -> barrage.getAdapter().getItemCount() == 1);
        say(ui, "what is a mole?");
        // The viewer's own text must both reach the anchor's device, recorded with the
        // room-message prefix, and be listed locally, making the count 2.
        waitFor(() -> anchorDevice.received.stream().anyMatch(r -> r.startsWith("room-message") && r.contains("what is a mole?")));
        waitFor(() -> barrage.getAdapter().getItemCount() == 2);

        // the anchor mutes the viewer: the toast, then the input gives only the toast and a send is refused;
        // unmuted (its toast), the viewer chats again
        String muted = ui.getString(R.string.rlytx_net_banned_words);
        // Status 1 for the viewer's uid leads to the muted toast awaited next; status 2 later
        // leads to the unmute toast.
        LiveRoomSupport.post("live/updateUserState", anchor, "id=" + liveId + "&status=1&userId=" + viewer.uid + "&type=0");
        waitFor(() -> muted.equals(ShadowToast.getTextOfLatestToast()));
        // another member's unmute, of which every member is told, leaves the viewer muted
        LivePlatformServer.User other = LiveJobSupport.server().addUser("other-v", "other-v", "org1", 0);
        // Fetching the push url with the room password makes the other user a member of the live,
        // so its unmute is a room-wide notice.
        LiveRoomSupport.post("live/getChannelPushUrl", other, "id=" + liveId + "&password=abc123");
        LiveRoomSupport.post("live/updateUserState", anchor, "id=" + liveId + "&status=2&userId=" + other.uid + "&type=0");
        anchorDevice.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"quiet please\",\"nickName\":\"anchor-v\"}");
        // The barrage reaching 3 shows the room has handled traffic sent after the other member's
        // unmute, so the checks below run after that notice.
        waitFor(() -> barrage.getAdapter().getItemCount() == 3);
        // Clearing the toasts means the next wait passes only on a fresh toast raised by the input
        // click.
        ShadowToast.reset();
        ui.findViewById(R.id.et_input_text).performClick();
        waitFor(() -> muted.equals(ShadowToast.getTextOfLatestToast()));
        // While muted, the click gives only the toast and never opens the chat input dialog.
        assertNull(fragment(ui, "land_input_text_fragment_dialog"));
        AtomicInteger refused = new AtomicInteger();
        // Sending through the service skips the UI check; the callback stores the error code,
        // polled until nonzero and then required to be exactly 620008.
        LiveService.getInstance().sendTextToChatRoom("am I muted?", (error, message) -> refused.set(error.errorCode));
        waitFor(() -> refused.get() != 0);
        assertEquals(620008, refused.get());
        LiveRoomSupport.post("live/updateUserState", anchor, "id=" + liveId + "&status=2&userId=" + viewer.uid + "&type=0");
        waitFor(() -> ui.getString(R.string.rlytx_net_cancel_banned_words).equals(ShadowToast.getTextOfLatestToast()));
        say(ui, "thanks");
        waitFor(() -> anchorDevice.received.stream().anyMatch(r -> r.startsWith("room-message") && r.contains("thanks")));

        // share from the plus menu (a viewer's menu: share, report): the text holds the platform's link
        ui.findViewById(R.id.ytx_setting).performClick();
        // Entry 0 of the viewer's menu is share, which puts its text on the clipboard read below.
        LiveRoomSupport.clickMenu(0);
        ClipboardManager clipboard = (ClipboardManager) ui.getSystemService(Context.CLIPBOARD_SERVICE);
        String shared = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The text must hold the live title and the label followed by the server's base URL; the
        // text itself is the failure message.
        assertTrue(shared, shared.contains("Chemistry") && shared.contains("链接：" + LiveJobSupport.server().getBaseUrl()));

        // report from the same menu: the form wants a report type before it is sent
        ui.findViewById(R.id.ytx_setting).performClick();
        // Entry 1 of the viewer's menu is report.
        LiveRoomSupport.clickMenu(1);
        waitFor(() -> fragment(ui, "ReportFragment") != null);
        ((DialogFragment) fragment(ui, "ReportFragment")).getDialog().findViewById(R.id.rlytx_app_submit).performClick();
        // Submitting with no report type chosen only toasts; the dialog is then dismissed so it
        // does not cover later steps.
        assertEquals(ui.getString(R.string.rlytx_select_report_type), ShadowToast.getTextOfLatestToast());
        ((DialogFragment) fragment(ui, "ReportFragment")).dismiss();

        // a gift: chosen, its count raised to 2, sent with that count
        ui.findViewById(R.id.rlytx_gift).performClick();
        waitFor(() -> fragment(ui, "GifFragment") != null);
        GifFragment gifts = (GifFragment) fragment(ui, "GifFragment");
        AtomicInteger sentCount = new AtomicInteger();
        // The listener catches the send, so the count passed at submit can be read directly.
        gifts.setOnSendGiftListener((gift, count) -> sentCount.set(count));
        GridView grid = gifts.getDialog().findViewById(R.id.rlytx_grid);
        grid.performItemClick(null, 0, 0);
        gifts.getDialog().findViewById(R.id.rlytx_gif_increase).performClick();
        gifts.getDialog().findViewById(R.id.rlytx_app_submit).performClick();
        // Picking the first gift and pressing increase once must give a count of 2 at submit.
        assertEquals(2, sentCount.get());
        gifts.dismiss();

        // sign-in: the anchor opens it, the clock comes with the chat message, the viewer signs in
        LiveRoomSupport.post("live/sendSign", anchor, "id=" + liveId + "&role=0");
        // Opening the sign on the server does not by itself show the clock; this room message,
        // whose userData carries sMsgType 102 and the live id, brings up RLClockWindow.
        anchorDevice.sendRoomMessage(liveId, "{\"type\":1,\"text\":\"sign in\",\"userData\":\"{\\\"sMsgType\\\":\\\"102\\\",\\\"channelId\\\":\\\"" + liveId + "\\\"}\"}");
        waitFor(() -> fragment(ui, "RLClockWindow") != null);
        ((DialogFragment) fragment(ui, "RLClockWindow")).getDialog().findViewById(R.id.rlytx_clock).performClick();
        // The server's sign count for the live is polled until it reads 1, proving the clock click
        // reached the server.
        waitFor(() -> LiveRoomSupport.post("live/getSignUserNum", anchor, "id=" + liveId).contains("\"count\":1"));

        // connect-mic: the request reaches the anchor, whose agreement joins the viewer to the conference
        // (LiveControllerView.showConnectMic keeps the button GONE in this build; its click is what a shown button does)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsCameraExternal);
        ui.findViewById(R.id.ytx_connect_mic).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request arrives on the anchor's device as an im record whose escaped userData
        // carries sMsgType 100.
        waitFor(() -> anchorDevice.received.stream().anyMatch(r -> r.startsWith("im") && r.contains("\\\"sMsgType\\\":\\\"100\\\"")));
        // The anchor creates a conference and answers the viewer's user id with sMsgType 101, the
        // live id, the conference id and status 1; that reply is what joins the viewer.
        String confId = new org.json.JSONObject(anchorDevice.conference("Conference/Create", "{\"confName\":\"Chemistry\"}").json).getString("confId");
        anchorDevice.sendMessage(1, AppMgr.getUserId(), 26, "agreed", "{\"sMsgType\":\"101\",\"channelId\":\"" + liveId
                + "\",\"confNo\":\"" + confId + "\",\"status\":1}", null, null, "{}");
        waitFor(() -> LiveService.getInstance().isConnectMic());

        // on the mic the menu has the member list (whiteboard, members, share, report); a viewer gets no mute or kick
        ui.findViewById(R.id.ytx_setting).performClick();
        // On the mic the menu gains entries, so index 1 is now the member list, where the viewer's
        // own row keeps its kick button hidden.
        LiveRoomSupport.clickMenu(1);
        waitFor(() -> LiveRoomSupport.rowWith(ui, "viewer-v") != null);
        assertEquals(View.GONE, LiveRoomSupport.rowWith(ui, "viewer-v").findViewById(R.id.ytx_kick).getVisibility());

        // the anchor removes the viewer: the removal tip, and the room closes
        LiveRoomSupport.post("live/kick", anchor, "id=" + liveId + "&userId=" + viewer.uid);
        // The kick finishes the activity, and the removal tip is the latest toast.
        waitFor(ui::isFinishing);
        assertEquals(ui.getString(R.string.rlytx_by_remove_room), ShadowToast.getTextOfLatestToast());
        room.pause().stop().destroy();
    }

    @Test
    public void aTextTheChatRoomRefusesIsNotListed() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-f", "anchor-f", "org1", 1);
        // An empty password makes a room that is entered without the password dialog.
        String liveId = startedLiveOf(anchor, "Physics", "");
        signIn("viewer-f", 0);
        ActivityController<RLLiveUI> room = enterRoom(liveId);
        RLLiveUI ui = room.get();
        // The wait lets the room finish its entry, so the later exit cannot be undone by a late
        // join.
        waitFor(() -> ((TextView) ui.findViewById(R.id.rlytx_live_system)).getText().length() > 0);
        // the viewer's device is no longer in the chat room, so the cloud refuses the text
        AtomicBoolean left = new AtomicBoolean();
        ECDevice.getECLiveChatRoomManager().exitLiveChatRoom(liveId,
                new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_OFF), error -> left.set(true));
        // The exit callback sets the flag whatever error it gets, so this only waits for the call
        // to complete.
        waitFor(left::get);
        ShadowToast.reset();
        RecyclerView barrage = ui.findViewById(R.id.recycler_view_barrage);
        say(ui, "hello?");
        // Polling stops on either a toast or a listed item, so a wrongly listed text fails the
        // assertion below instead of timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || barrage.getAdapter().getItemCount() > 0);
        assertEquals(0, barrage.getAdapter().getItemCount());
        room.pause().stop().destroy();
    }

    @Test
    public void theAnchorRejoiningTheChatRoomStartsTheViewersPullAgain() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-j", "anchor-j", "org1", 1);
        String liveId = startedLiveOf(anchor, "Physics", "");
        signIn("viewer-j", 0);
        NativeCloud.Device anchorDevice = NativeCloud.connect(anchor.uid);
        assertEquals(200, anchorDevice.joinRoom(liveId, "anchor-j", "{}", true).code);
        ActivityController<RLLiveUI> room = enterRoom(liveId);
        waitFor(() -> LiveService.getInstance().isPlaying());
        SimpleExoPlayer player = LiveRoomSupport.find(room.get().getWindow().getDecorView(), PlayerView.class).getPlayer();
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);

        AtomicInteger prepared = new AtomicInteger();
        // Registered only after READY, the listener counts just the buffering that follows, which
        // is the re-prepare after the anchor leaves and returns.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    prepared.incrementAndGet();
                }
            }
        });
        // Leaving and rejoining are both checked for code 200, so a failed rejoin cannot be
        // mistaken for a missing pull.
        assertEquals(200, anchorDevice.exitRoom(liveId, true).code);
        assertEquals(200, anchorDevice.joinRoom(liveId, "anchor-j", "{}", true).code);
        // Requiring READY as well as a buffering count means the new pull finished loading, not
        // just that it started.
        waitFor(() -> prepared.get() > 0 && player.getPlaybackState() == Player.STATE_READY);
        room.pause().stop().destroy();
    }

    /**
     * Opens the chat input dialog from the input line, types and presses send; it does not wait
     * for delivery, which callers poll for themselves.
     */
    private static void say(RLLiveUI ui, String text) throws Exception {
        ui.findViewById(R.id.et_input_text).performClick();
        waitFor(() -> fragment(ui, "land_input_text_fragment_dialog") != null);
        View input = ((DialogFragment) fragment(ui, "land_input_text_fragment_dialog")).getDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.ytx_live_chat_edit_text)).setText(text);
        input.findViewById(R.id.ytx_chat_send).performClick();
    }

    private static void submitPassword(RLLiveUI ui, String password) throws Exception {
        // Waits for the dialog on every call, since a refused password brings the dialog up again.
        waitFor(() -> fragment(ui, "InputPasswordFragment") != null);
        RXAlertDialog dialog = (RXAlertDialog) ((DialogFragment) fragment(ui, "InputPasswordFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.ytx_edittext)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns an empty string when the dialog is absent, not yet built, or its tip is hidden, so
     * callers can call contains on the result without a null check.
     */
    private static String passwordTips(RLLiveUI ui) {
        DialogFragment dialog = (DialogFragment) fragment(ui, "InputPasswordFragment");
        TextView tips = dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(R.id.ytx_tips_tv);
        return tips == null || tips.getVisibility() != View.VISIBLE ? "" : tips.getText().toString();
    }
}
