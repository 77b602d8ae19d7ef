package org.webrtc;

/** Stand-in for WebRTC's BuiltinAudioEncoderFactoryFactory: hands out a native handle. */
public class BuiltinAudioEncoderFactoryFactory implements AudioEncoderFactoryFactory {
    @Override
    public long createNativeAudioEncoderFactory() {
        return NativeMedia.createHandle("BuiltinAudioEncoderFactory");
    }
}
