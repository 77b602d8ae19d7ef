package org.webrtc;

/** Stand-in for WebRTC's MediaConstraints (the code passes an empty set). */
public class MediaConstraints {
}
