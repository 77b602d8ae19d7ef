package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;

import java.io.File;

/**
 * Stand-in for the voice-changing (sound touch) engine of the vendor's native library. The stand-in has no voice
 * engine: a request is answered on the native thread with FILE_MISSING when the input file is absent, otherwise with
 * ENGINE_UNAVAILABLE, and no output file is written.
 */
public class ISoundTouch {

    static final int ENGINE_UNAVAILABLE = 171600;

    public interface OnSoundTouchCallback {
        void onSoundTouch(int serialNumber, int error);
    }

    private final OnSoundTouchCallback mCallback;
    private volatile int mProcessSerialNum = -1;
    private volatile boolean mClosed;

    public ISoundTouch(OnSoundTouchCallback callback) {
        mCallback = callback;
    }

    /** Starts processing parameters.inFileName; returns the request's serial number. */
    public int doProcessVoice(final Parameters parameters) {
        final int sn = NativeCloud.serial();
        mProcessSerialNum = sn;
        NativeCloud.post(() -> {
            mProcessSerialNum = -1;
            if (!mClosed && mCallback != null) {
                boolean exists = parameters.inFileName != null && new File(parameters.inFileName).isFile();
                mCallback.onSoundTouch(sn, exists ? ENGINE_UNAVAILABLE : NativeCloud.FILE_MISSING);
            }
        });
        return sn;
    }

    /** The serial number of the request in progress, -1 when idle. */
    public int getProcessSerialNum() {
        return mProcessSerialNum;
    }

    public void close() {
        mClosed = true;
    }
}
