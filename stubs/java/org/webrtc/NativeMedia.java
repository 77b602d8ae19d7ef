package org.webrtc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native media objects behind org.webrtc's handles (the WebRTC native library).
 * A handle names a source or a track kept here; a track is bound to the source it was made from,
 * and a frame a video source captures reaches the sinks of its enabled tracks.
 */
public final class NativeMedia {

    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<>();

    static final class Source {
        final List<Track> tracks = new CopyOnWriteArrayList<>();

        void deliver(VideoFrame frame) {
            for (Track track : tracks) {
                track.deliver(frame);
            }
        }
    }

    static final class Track {
        volatile boolean enabled = true;
        final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

        void deliver(VideoFrame frame) {
            if (!enabled) {
                return;
            }
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    }

    private NativeMedia() {
    }

    /** A handle for any native object (codec factories and audio device modules too). */
    public static long createHandle(Object object) {
        long handle = sNextHandle.getAndIncrement();
        sObjects.put(handle, object);
        return handle;
    }

    /** A video or audio source. */
    public static long createSource() {
        return createHandle(new Source());
    }

    /** A track of the given source; 0 when the source handle is unknown. */
    public static long createTrack(long sourceHandle) {
        Source source = source(sourceHandle);
        if (source == null) {
            return 0;
        }
        Track track = new Track();
        source.tracks.add(track);
        return createHandle(track);
    }

    public static boolean isTrack(long handle) {
        return sObjects.get(handle) instanceof Track;
    }

    static Source source(long handle) {
        Object object = sObjects.get(handle);
        return object instanceof Source ? (Source) object : null;
    }

    static Track track(long handle) {
        Object object = sObjects.get(handle);
        if (object instanceof Track) {
            return (Track) object;
        }
        throw new IllegalStateException("no native track " + handle);
    }

    /** Frees a source (its tracks get no more frames) or a track. */
    static void release(long handle) {
        sObjects.remove(handle);
    }
}
