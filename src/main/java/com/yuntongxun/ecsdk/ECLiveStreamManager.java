package com.yuntongxun.ecsdk;

import android.view.View;

/**
 * Live stream push/pull on a display view (the app keeps a reference of this type; no SDK entry hands one out).
 */
public interface ECLiveStreamManager {

    /** Rotation of the pushed video frames. */
    enum ECLiveStreamDegree {
        ECLiveFrameDegree_90,
        ECLiveFrameDegree_270
    }

    long createLiveStream();

    void setLiveStreamConfig(long id, int cameraIndex, int fps, boolean beauty, int resolution, ECLiveStreamDegree degree);

    void setLiveStream(long id, View view);

    void pushLiveStream(long id, String url);

    void playLiveStream(long id, String url);

    void setLiveVideoFrameDegree(long id, ECLiveStreamDegree degree);

    void switchLiveStreamCamera(long id, int cameraIndex);

    void stopLiveStream(long id);

    void releaseLiveStream(long id);
}
