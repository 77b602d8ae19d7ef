package org.webrtc;

/** Stand-in for WebRTC's BuiltinAudioDecoderFactoryFactory: hands out a native handle. */
public class BuiltinAudioDecoderFactoryFactory implements AudioDecoderFactoryFactory {
    @Override
    public long createNativeAudioDecoderFactory() {
        return NativeMedia.createHandle("BuiltinAudioDecoderFactory");
    }
}
