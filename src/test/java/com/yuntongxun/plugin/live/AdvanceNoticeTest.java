/*
 * Creates a live two hours ahead on the shared live server, then opens its advance notice screen
 * as a viewer. It checks the countdown when the screen opens and again after one minute of
 * simulated time. The anchor then starts the live, and the test waits for a dialog on the notice
 * screen. Confirming the dialog must start RLLiveUI for that live and finish the notice screen.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdvanceNoticeTest {

    @Test
    public void countsDownJoinsTheRoomAndOffersToEnterWhenTheLiveStarts() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-notice", "Anchor", "org1", 1);
        // Two hours ahead is 7200 seconds; startTime is sent only to the minute, so the live may
        // start up to 59 seconds earlier.
        Date start = new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2));
        String created = LiveRoomSupport.post("live/createLive", anchor, "title=Optics&chat=1&liveMode=1&screenMode=1"
                + "&startDate=" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start)
                + "&startTime=" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start));
        String liveId = JSONObject.parseObject(created).getJSONObject("data").getString("live_id");
        LiveJobSupport.login("viewer-notice", 0);

        // The channel is read from the list endpoint, so isAdvanceNotice reflects what the list
        // reports.
        RLChannel notice = LiveJobSupport.listed(liveId);
        assertTrue(notice.isAdvanceNotice());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveService.getInstance().gotoLiveAdvance(host, notice);
        // The notice screen is built from the intent that gotoLiveAdvance started on the host
        // activity.
        LiveAdvanceNoticeUI ui = Robolectric.buildActivity(LiveAdvanceNoticeUI.class, shadowOf(host).getNextStartedActivity()).setup().get();

        TextView countdown = ui.findViewById(R.id.rlytx_timer_count_down);
        long left = seconds(countdown.getText().toString());
        // The window from 7080 to 7200 absorbs the lost seconds of the minute-level startTime plus
        // the setup time.
        assertTrue(String.valueOf(left), left > 7080 && left <= 7200);
        // Under Robolectric this advances the simulated clock by a minute, and idling the main
        // looper then runs the countdown's pending updates.
        SystemClock.sleep(TimeUnit.MINUTES.toMillis(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The delta of 1 allows one second of drift between the two readings.
        assertEquals(left - 60, seconds(countdown.getText().toString()), 1);

        // the anchor goes live: the platform announces it in the live's chat room, which the screen joined
        LiveRoomSupport.post("live/upLive", anchor, "id=" + liveId);
        // The start announcement arrives through the chat room on another thread, so the dialog is
        // awaited rather than checked at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RXAlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent room = shadowOf(ui).getNextStartedActivity();
        assertEquals(RLLiveUI.class.getName(), room.getComponent().getClassName());
        assertEquals(liveId, ((RLChannel) room.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getLive_id());
        assertTrue(ui.isFinishing());
    }

    private static long seconds(String dhms) {
        String[] f = dhms.split(":");
        // The text is read as days:hours:minutes:seconds. For example, "0:01:59:30" gives
        // ((0*24+1)*60+59)*60+30 = 7170.
        return ((Long.parseLong(f[0]) * 24 + Long.parseLong(f[1])) * 60 + Long.parseLong(f[2])) * 60 + Long.parseLong(f[3]);
    }
}
