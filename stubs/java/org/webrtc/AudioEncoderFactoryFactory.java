package org.webrtc;

/** Stand-in for WebRTC's AudioEncoderFactoryFactory. */
public interface AudioEncoderFactoryFactory {
    long createNativeAudioEncoderFactory();
}
