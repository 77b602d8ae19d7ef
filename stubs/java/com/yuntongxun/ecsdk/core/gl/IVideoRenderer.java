package com.yuntongxun.ecsdk.core.gl;

import org.webrtc.VideoSink;

/** Stand-in for the SDK's renderer contract: a sink that tells a listener about what it shows. */
public interface IVideoRenderer extends VideoSink {

    interface Listener {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
