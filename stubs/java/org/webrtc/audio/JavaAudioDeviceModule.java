package org.webrtc.audio;

import android.content.Context;

import org.webrtc.NativeMedia;

/**
 * Stand-in for WebRTC's JavaAudioDeviceModule: a native handle for the engine; no audio device
 * behind it here.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {

    /** No audio device here, so no start error is ever reported. */
    public enum AudioRecordStartErrorCode {
    }

    public enum AudioTrackStartErrorCode {
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** There is no audio device here, so the settings and callbacks have nothing to act on. */
    public static class Builder {

        private Builder(Context context) {
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    private final long nativeAudioDeviceModule = NativeMedia.createHandle(this);

    @Override
    public long getNativeAudioDeviceModulePointer() {
        return nativeAudioDeviceModule;
    }
}
