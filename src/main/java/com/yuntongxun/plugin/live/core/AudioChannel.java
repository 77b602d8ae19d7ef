/*
 * Records stereo 16-bit PCM at 44100 Hz from the microphone and passes it to LivePusher's native
 * audio encoder. The constructor sets the encoder parameters and builds the first AudioRecord.
 * startLive runs a read-and-encode loop on a single-thread executor until stopLive clears the flag
 * and shuts the executor down. The loop then stops and releases its recorder, so a later startLive
 * creates a new executor and a new recorder.
 */
package com.yuntongxun.plugin.live.core;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推流的音频通道：从麦克风采集 PCM，交给 LivePusher 的本地编码器
 */
public class AudioChannel {

    private static final String TAG = "AudioChannel";
    private static final int SAMPLE_RATE = 44100;
    /**
     * Must match CHANNEL_IN_STEREO used for the recorder.
     */
    private static final int CHANNELS = 2;

    private final LivePusher mLivePusher;
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final int mInputSamples;
    private AudioRecord mAudioRecord;
    /**
     * volatile because stopLive writes it on the caller's thread and the recording loop reads it
     * on the executor thread.
     */
    private volatile boolean mIsLiving;

    @SuppressLint("MissingPermission")
    public AudioChannel(LivePusher livePusher) {
        mLivePusher = livePusher;
        mLivePusher.native_setAudioEncoderParameters(SAMPLE_RATE, CHANNELS);
        // 编码器每次需要的样本数，16 位采样每个样本 2 字节
        mInputSamples = mLivePusher.native_getInputSamples() * 2;
        // The buffer is twice the platform minimum, raised to one encoder chunk if that is larger,
        // so a single read can fill a whole chunk.
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, mInputSamples));
    }

    public void startLive() {
        if (mIsLiving) {
            return;
        }
        mIsLiving = true;
        // After stopLive the old executor is shut down and its loop releases the old recorder, so
        // both are replaced before restarting; the first start uses the recorder from the
        // constructor.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
            mAudioRecord = createAudioRecord();
        }
        // Copied to locals so this loop keeps working on its own executor and recorder even after
        // a later start replaces the fields.
        final ExecutorService executor = mExecutor;
        final AudioRecord audioRecord = mAudioRecord;
        executor.submit(() -> {
            audioRecord.startRecording();
            byte[] bytes = new byte[mInputSamples];
            // Ends when the flag is cleared or the executor is shut down; shutdown does not
            // interrupt, so a blocked read finishes first.
            while (mIsLiving && !executor.isShutdown()) {
                int len = audioRecord.read(bytes, 0, bytes.length);
                // Negative read results are error codes and are not sent to the encoder.
                if (len > 0) {
                    mLivePusher.native_encodeAudioData(bytes);
                }
            }
            // Stop and release happen on the worker thread after the loop, so the recorder is
            // never released while a read is in progress.
            audioRecord.stop();
            audioRecord.release();
            LogUtil.d(TAG, "audio record stopped");
        });
    }

    public void stopLive() {
        mIsLiving = false;
        mExecutor.shutdown();
    }

    @SuppressLint("MissingPermission")
    private AudioRecord createAudioRecord() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, mInputSamples));
    }
}
