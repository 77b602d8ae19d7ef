package org.webrtc;

/** Stand-in for WebRTC's DefaultVideoEncoderFactory (no encoders here). */
public class DefaultVideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
    }
}
