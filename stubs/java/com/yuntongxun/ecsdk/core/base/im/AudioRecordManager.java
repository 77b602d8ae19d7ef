package com.yuntongxun.ecsdk.core.base.im;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the SDK's voice message recorder (its native AMR encoder): records the microphone
 * to an AMR file with the platform MediaRecorder, reports the level while recording, stops at the
 * time limit, and on a cancelled stop deletes the file.
 */
public class AudioRecordManager {

    public interface AudioRecordInnerCallback {
        void onRecordInit();

        void onRecording(double db);

        void onRecordTimeout(int timeout);

        void onRecordComplete();
    }

    private static final int MAX_DURATION_SECONDS = 60;
    private static final long LEVEL_INTERVAL_MS = 100;
    private static AudioRecordManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioRecordInnerCallback mCallback;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private boolean mCancel;

    private final Runnable mLevelTask = new Runnable() {
        @Override
        public void run() {
            MediaRecorder recorder = mRecorder;
            AudioRecordInnerCallback callback = mCallback;
            if (recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            if (callback != null) {
                callback.onRecording(amplitude > 0 ? 20 * Math.log10(amplitude) : 0);
            }
            mHandler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    private final Runnable mTimeoutTask = () -> {
        AudioRecordInnerCallback callback = mCallback;
        if (callback != null) {
            callback.onRecordTimeout(MAX_DURATION_SECONDS);
        }
        stopRecord();
    };

    public static synchronized AudioRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecordManager();
        }
        return sInstance;
    }

    public void setAudioRecordInnerCallback(AudioRecordInnerCallback callback) {
        mCallback = callback;
    }

    public synchronized void startRecord(String msgId, String filePath) {
        if (mRecorder != null) {
            stopRecord();
        }
        mCancel = false;
        mFilePath = filePath;
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            if (mCallback != null) {
                mCallback.onRecordComplete();
            }
            return;
        }
        mRecorder = recorder;
        if (mCallback != null) {
            mCallback.onRecordInit();
        }
        mHandler.postDelayed(mLevelTask, LEVEL_INTERVAL_MS);
        mHandler.postDelayed(mTimeoutTask, MAX_DURATION_SECONDS * 1000L);
    }

    /** Real-time voice: the recording is the same; the receiver and user data are the native sender's. */
    public void startRecord(String msgId, String filePath, String to, String userData) {
        startRecord(msgId, filePath);
    }

    /** Marks the running recording to be thrown away when it stops. */
    public synchronized void cancelRecord(boolean cancel) {
        mCancel = cancel;
    }

    public synchronized void stopRecord() {
        mHandler.removeCallbacks(mLevelTask);
        mHandler.removeCallbacks(mTimeoutTask);
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        mRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was taken: the file is not usable
            mCancel = true;
        }
        recorder.release();
        if (mCancel && mFilePath != null) {
            new File(mFilePath).delete();
        }
        if (mCallback != null) {
            mCallback.onRecordComplete();
        }
    }
}
