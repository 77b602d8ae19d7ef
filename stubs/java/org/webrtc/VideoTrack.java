package org.webrtc;

/** Stand-in for WebRTC's VideoTrack: passes the frames of its source to its sinks while enabled. */
public class VideoTrack extends MediaStreamTrack {

    public VideoTrack(long nativeTrack) {
        super(nativeTrack);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        NativeMedia.Track track = NativeMedia.track(getNativeTrack());
        if (!track.sinks.contains(sink)) {
            track.sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        NativeMedia.Track track = NativeMedia.track(getNativeTrack());
        track.sinks.remove(sink);
    }
}
