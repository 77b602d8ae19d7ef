package com.yuntongxun.ecsdk.core.jni;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.NativeMedia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native media engine's JNI entry points (the vendor's native library): sources
 * and tracks are handles of the org.webrtc stand-in; the tracks published for sending are kept by
 * type.
 */
public class JMediaV3 {

    private static final Map<Integer, Long> sPublishedTracks = new ConcurrentHashMap<>();

    public static long nativeCreateVideoSource(boolean isScreencast, boolean alignTimestamps) {
        return NativeMedia.createSource();
    }

    public static long nativeCreateVideoTrack(String id, long nativeSource) {
        return NativeMedia.createTrack(nativeSource);
    }

    public static long nativeCreateAudioSource(MediaConstraints constraints) {
        return NativeMedia.createSource();
    }

    public static long nativeCreateAudioTrack(String id, long nativeSource) {
        return NativeMedia.createTrack(nativeSource);
    }

    /** Publishes a track for the given source type (1 camera, 2 screen); 0 on success. */
    public static int nativeAddTrack(long nativeTrack, int sourceType) {
        if (!NativeMedia.isTrack(nativeTrack)) {
            return -1;
        }
        sPublishedTracks.put(sourceType, nativeTrack);
        return 0;
    }

    public static int nativeRemoveTrack(long nativeTrack, int sourceType) {
        return sPublishedTracks.remove(sourceType, nativeTrack) ? 0 : -1;
    }

    public static void nativeInitHareWareCodecFactory(DefaultVideoEncoderFactory encoderFactory,
                                                      DefaultVideoDecoderFactory decoderFactory) {
    }

    public static void nativeInitAudioHareWareCodecFactory(long audioDeviceModule, long encoderFactory,
                                                           long decoderFactory) {
    }
}
