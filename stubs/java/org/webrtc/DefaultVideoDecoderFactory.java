package org.webrtc;

/** Stand-in for WebRTC's DefaultVideoDecoderFactory (no decoders here). */
public class DefaultVideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
