/*
 * Unlike WebRTC, getCapturerObserver builds a new observer on each call rather than returning one
 * shared instance.
 */
package org.webrtc;

/** Stand-in for WebRTC's VideoSource: takes captured frames and passes them to its tracks. */
public class VideoSource {

    private final long nativeSource;
    private volatile boolean running;

    public VideoSource(long nativeSource) {
        this.nativeSource = nativeSource;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                running = success;
            }

            @Override
            public void onCapturerStopped() {
                running = false;
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                NativeMedia.Source source = NativeMedia.source(nativeSource);
                if (running && source != null) {
                    source.deliver(frame);
                }
            }
        };
    }

    public long getNativeVideoTrackSource() {
        return nativeSource;
    }

    public void dispose() {
        running = false;
        NativeMedia.release(nativeSource);
    }
}
