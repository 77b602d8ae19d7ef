/*
 * Checks two viewer paths outside the live room: replaying an ended live's recording, and saving a
 * file opened from another app. The replay test ends a live with a default playback and registers
 * a recording on the server before the viewer logs in, then starts the demand player from a bare
 * host activity and builds the started intent by hand. The file test sends a VIEW intent for a
 * PDF, confirms it resolves to PreviewFileActivity, saves through its menu, and compares the
 * share-folder copy byte for byte with the source.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.PreviewFileActivity;
import com.yuntongxun.plugin.live.ui.activity.RLDemandPlayerUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PlaybackAndFilesTest {

    @Test
    public void demandPlayerPlaysTheRecordUrl() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-playback", "Anchor", "org1", 1);
        String liveId = LiveRoomSupport.startedLiveOf(anchor, "Optics", "");
        LiveRoomSupport.post("live/downLive", anchor, "id=" + liveId + "&status=0&isDefaultPlayback=1");
        byte[] recording = new byte[256 * 1024];
        // A fixed seed gives the same 256 KiB recording on every run.
        new Random(7).nextBytes(recording);
        LiveJobSupport.server().setRecording(liveId, recording);
        LiveJobSupport.login("viewer-playback", 0);

        // The viewer sees the ended live in its list as a playback.
        RLChannel replay = LiveJobSupport.listed(liveId);
        assertTrue(replay.isPlayback());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveService.getInstance().startLiveDemand(host, replay);
        RLDemandPlayerUI ui = Robolectric.buildActivity(RLDemandPlayerUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        PlayerView view = ui.findViewById(R.id.rlytx_exo_play_view);
        waitFor(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY);
        SimpleExoPlayer first = view.getPlayer();
        // The player's source must point at the channel's record url.
        assertEquals(replay.getRecordUrl(), ((ExtractorMediaSource) first.getMediaSource()).getUri().toString());
        // a playback waits for the user's play; played through, it is pulled again, paused at the start
        assertFalse(first.getPlayWhenReady());
        first.setPlayWhenReady(true);
        // Playing to the end replaces the player, so the wait requires a different instance that
        // has reached READY, which must again not play on its own.
        waitFor(() -> view.getPlayer() != first && view.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertFalse(view.getPlayer().getPlayWhenReady());
    }

    @Test
    public void aViewIntentsFileIsSavedIntoTheShareFolder() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "notes.pdf");
        byte[] content = "%PDF-1.4 lesson notes".getBytes("UTF-8");
        Files.write(shared.toPath(), content);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "application/pdf");
        assertEquals(PreviewFileActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        PreviewFileActivity ui = Robolectric.buildActivity(PreviewFileActivity.class, view).setup().get();
        assertEquals("notes.pdf", ((TextView) ui.findViewById(R.id.rlytx_file_name)).getText().toString());
        // Menu item 0 saves the file and finishes the activity.
        shadowOf(ui).clickMenuItem(0);
        waitFor(ui::isFinishing);
        assertArrayEquals(content, Files.readAllBytes(new File(RLFileAccessor.getSharePath(), "notes.pdf").toPath()));
    }
}
