package com.yuntongxun.ecsdk.core.voip;

/** Stand-in for the SDK's microphone focus check: its callback and result types. */
public class AudioUtil {

    public enum MicFocusResult {
        MIC_FREE,
        MIC_BUSY
    }

    public interface MicFocusCallback {
        void resultCallback(MicFocusResult result);
    }
}
