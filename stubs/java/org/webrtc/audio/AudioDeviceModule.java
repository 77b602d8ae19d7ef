package org.webrtc.audio;

/** Stand-in for WebRTC's AudioDeviceModule. */
public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();
}
