package org.webrtc;

/** Stand-in for WebRTC's CapturerObserver: what a capturer reports to. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
