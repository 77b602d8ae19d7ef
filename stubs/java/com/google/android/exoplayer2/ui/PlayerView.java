/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

/** Shows which uri its player plays and the player's state, in place of the video. */
public class PlayerView extends FrameLayout implements Player.EventListener {
    private final TextView statusView;
    private SimpleExoPlayer player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(Color.WHITE); // on the black of the picture area
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
        showStatus();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Resize mode and controller settings are ignored in this stub; ExoPlayer's view applies them
     * to its content frame and control bar.
     */
    public void setResizeMode(int resizeMode) {
    }

    public void setUseController(boolean useController) {
    }

    /**
     * onResume and onPause do nothing here; in ExoPlayer's view they manage a spherical video
     * surface.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        showStatus();
    }

    private void showStatus() {
        if (player == null || !(player.getMediaSource() instanceof ExtractorMediaSource)) {
            statusView.setText(null);
            return;
        }
        String[] states = {"", "IDLE", "BUFFERING", "READY", "ENDED"};
        statusView.setText(((ExtractorMediaSource) player.getMediaSource()).getUri() + "\n" + states[player.getPlaybackState()]
                + (player.getPlayWhenReady() ? " PLAYING" : ""));
    }
}
