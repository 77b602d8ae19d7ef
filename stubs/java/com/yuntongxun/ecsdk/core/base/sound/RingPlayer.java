package com.yuntongxun.ecsdk.core.base.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the SDK's call ring player (its bundled ring files): plays the platform's call
 * progress tones, or the ring tone set by the app for an incoming call. Busy and hang-up tones
 * play for a fixed time and then tell their listener; incoming and outgoing rings play until stop.
 */
public class RingPlayer {

    public enum CallRing {
        INCOMING,
        OUTGOING,
        BUSY,
        HANGUP
    }

    public interface OnRingPlayerCompleteListener {
        void onRingPlayerComplete();
    }

    public interface OnHangUpRingPlayerCompleteListener {
        void onHangUpRingPlayerComplete();
    }

    private static final int BUSY_DURATION_MS = 3000;
    private static final int HANGUP_DURATION_MS = 1000;

    /** Set while a ring is playing or about to. */
    public boolean isStart;

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSavedMode = AudioManager.MODE_NORMAL;
    private boolean mSpeakerOn;
    private boolean mInform;
    private String mRingToneUri;
    private ToneGenerator mToneGenerator;
    private Ringtone mRingtone;
    private OnRingPlayerCompleteListener mOnRingPlayerCompleteListener;
    private OnHangUpRingPlayerCompleteListener mOnHangUpRingPlayerCompleteListener;

    public RingPlayer(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Remembers the audio mode to go back to and stops any ring. */
    public void init() {
        stop();
        if (mAudioManager != null) {
            mSavedMode = mAudioManager.getMode();
        }
    }

    /** Puts back the audio mode remembered by init. */
    public void setMode() {
        if (mAudioManager != null) {
            mAudioManager.setMode(mSavedMode);
        }
    }

    public void setSpeakerStatus(boolean speakerOn) {
        mSpeakerOn = speakerOn;
    }

    /** inform turns the hang-up tone on; the uri (or the http one) is the incoming ring tone. */
    public void setCallRingToneUri(boolean inform, String ringToneUri, String httpRingToneUri) {
        mInform = inform;
        mRingToneUri = !TextUtils.isEmpty(ringToneUri) ? ringToneUri : httpRingToneUri;
    }

    public boolean isEnableRing(CallRing ring) {
        return ring != CallRing.HANGUP || mInform;
    }

    public void setOnRingPlayerCompleteListener(OnRingPlayerCompleteListener listener) {
        mOnRingPlayerCompleteListener = listener;
    }

    public void setOnHangUpRingPlayerCompleteListener(OnHangUpRingPlayerCompleteListener listener) {
        mOnHangUpRingPlayerCompleteListener = listener;
    }

    /**
     * Starts the ring after delayMs on the given stream (a negative stream follows the speaker:
     * music on the speaker, voice call otherwise). False when the ring can't be played.
     */
    public synchronized boolean startPlayCustomRing(final CallRing ring, long delayMs, int streamType) {
        stop();
        int stream = streamType >= 0 ? streamType
                : (mSpeakerOn ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        if (ring == CallRing.INCOMING && !TextUtils.isEmpty(mRingToneUri)) {
            mRingtone = RingtoneManager.getRingtone(mContext, Uri.parse(mRingToneUri));
        }
        if (mRingtone == null) {
            try {
                mToneGenerator = new ToneGenerator(stream, ToneGenerator.MAX_VOLUME * 8 / 10);
            } catch (RuntimeException e) {
                return false;
            }
        }
        isStart = true;
        mHandler.postDelayed(() -> play(ring), delayMs);
        return true;
    }

    private synchronized void play(CallRing ring) {
        if (!isStart) {
            return;
        }
        if (mRingtone != null) {
            mRingtone.play();
            return;
        }
        switch (ring) {
            case INCOMING:
                mToneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
                break;
            case OUTGOING:
                mToneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                break;
            case BUSY:
                mToneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, BUSY_DURATION_MS);
                mHandler.postDelayed(this::onBusyComplete, BUSY_DURATION_MS);
                break;
            case HANGUP:
                mToneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, HANGUP_DURATION_MS);
                mHandler.postDelayed(this::onHangUpComplete, HANGUP_DURATION_MS);
                break;
        }
    }

    private void onBusyComplete() {
        stop();
        if (mOnRingPlayerCompleteListener != null) {
            mOnRingPlayerCompleteListener.onRingPlayerComplete();
        }
    }

    private void onHangUpComplete() {
        stop();
        if (mOnHangUpRingPlayerCompleteListener != null) {
            mOnHangUpRingPlayerCompleteListener.onHangUpRingPlayerComplete();
        }
    }

    public synchronized void stop() {
        isStart = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
