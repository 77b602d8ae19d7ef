/*
 * Stand-in for ExoPlayer 2 (not served here). No decoding: prepare() opens the media source on a thread of its own
 * (BUFFERING, loading), then tells the listeners READY, or onPlayerError when the source can't be read. A finite source
 * (a file or an HTTP body) that plays ends in ENDED once it has been read through; a live (RTMP) source stays READY.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, nothing is decoded or rendered here, so the audio, scaling and surface setters
 * below ignore their arguments.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private MediaSource source;
    private long loadedBytes = -1;
    private int generation;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    }

    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public MediaSource getMediaSource() {
        return source;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        setState(state);
        maybeEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void prepare(MediaSource mediaSource) {
        final MediaSource prepared = mediaSource;
        final int token = ++generation;
        source = mediaSource;
        loadedBytes = -1;
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        new Thread(() -> {
            try {
                long length = prepared.open();
                handler.post(() -> {
                    if (token != generation) {
                        return;
                    }
                    loadedBytes = length;
                    for (EventListener listener : listeners) {
                        listener.onLoadingChanged(false);
                    }
                    setState(STATE_READY);
                    maybeEnd();
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (token != generation) {
                        return;
                    }
                    setState(STATE_IDLE);
                    ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                });
            }
        }, "SimpleExoPlayer.load").start();
    }

    /**
     * The position is ignored in this stub; ExoPlayer moves playback to it, while this only brings
     * an ended source back to READY.
     */
    public void seekTo(long positionMs) {
        if (state == STATE_ENDED) {
            setState(STATE_READY);
            maybeEnd();
        }
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        state = STATE_IDLE;
        listeners.clear();
    }

    /**
     * A finite source ends one main-looper turn after it is READY and playing, not when its
     * duration has played out as in ExoPlayer.
     */
    private void maybeEnd() {
        // Read through: a finite source that plays has no more to give.
        if (state == STATE_READY && playWhenReady && loadedBytes >= 0) {
            final int token = generation;
            handler.post(() -> {
                if (token == generation && state == STATE_READY && playWhenReady) {
                    setState(STATE_ENDED);
                }
            });
        }
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
