package org.webrtc;

/** Stand-in for WebRTC's EglBase: there is no EGL here, a context is a plain token to share. */
public interface EglBase {

    interface Context {
    }
}
