package org.webrtc;

/** Stand-in for WebRTC's MediaStreamTrack: a track handle with its enabled state. */
public class MediaStreamTrack {

    private final long nativeTrack;

    MediaStreamTrack(long nativeTrack) {
        this.nativeTrack = nativeTrack;
    }

    public boolean setEnabled(boolean enable) {
        NativeMedia.track(nativeTrack).enabled = enable;
        return true;
    }

    public long getNativeTrack() {
        return nativeTrack;
    }

    /** Frees the native track: it gets no more frames. */
    public void dispose() {
        NativeMedia.track(nativeTrack).enabled = false;
        NativeMedia.release(nativeTrack);
    }
}
