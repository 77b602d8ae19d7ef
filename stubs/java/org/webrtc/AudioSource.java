package org.webrtc;

/** Stand-in for WebRTC's AudioSource: holds the handle of a native audio source. */
public class AudioSource {

    private final long nativeSource;

    public AudioSource(long nativeSource) {
        this.nativeSource = nativeSource;
    }

    public long getAudioSource() {
        return nativeSource;
    }

    public void dispose() {
        NativeMedia.release(nativeSource);
    }
}
