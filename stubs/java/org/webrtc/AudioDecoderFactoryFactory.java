package org.webrtc;

/** Stand-in for WebRTC's AudioDecoderFactoryFactory. */
public interface AudioDecoderFactoryFactory {
    long createNativeAudioDecoderFactory();
}
