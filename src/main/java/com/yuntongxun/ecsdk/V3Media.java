/*
 * Declares the media API: remote and local video sinks, microphone, loudspeaker, camera preview
 * and switching, and screen sharing. It also hands out a single shared V3MediaImpl through the
 * static create method. Callers get the object from create and then call the abstract methods on
 * it.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.core.gl.EglBase;
import com.yuntongxun.ecsdk.core.media.V3MediaImpl;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public abstract class V3Media {

    public abstract VideoSink getSinkProxy(String userId, int streamType);

    public abstract EglBase.Context getEglBaseContext();

    public abstract void setAudioMicEnabled(boolean enabled);

    public abstract boolean isAudioMicEnabled();

    public abstract boolean isLocalVideoEnabled();

    public abstract void setLocalVideoEnabled(boolean enabled);

    public abstract void addLocalRenderer(VideoSink renderer);

    public abstract void removeLocalRenderer(VideoSink renderer);

    public abstract void initHareWareCodecFactory();

    public abstract void setOnFrameListener(OnFrameListener listener);

    /**
     * Callback that receives a video frame together with the user id it belongs to; it is
     * registered through setOnFrameListener.
     */
    public interface OnFrameListener {
        void onFrame(String userId, VideoFrame frame);
    }

    public abstract void startPreview();

    public abstract void onFrame(VideoFrame frame);

    public abstract int enableLoudSpeaker(boolean speaker);

    public abstract boolean getLoudSpeakerStatus();

    public abstract void switchCamera();

    public abstract boolean isFrontCamera();

    public abstract boolean isScreenSharing();

    public abstract void stopPreview(boolean stopScreen);

    public abstract boolean isCameraPreviewing();

    public abstract void publishedScreen(int code, Intent data);

    public abstract void unpublishedScreen();

    /**
     * Lazily created single instance. Because the field is static, every caller of create gets the
     * same object once it exists.
     */
    private static V3MediaImpl mInstance;

    /**
     * Creates the instance only when the context is non-null, native code reports ready and no
     * instance exists yet; otherwise it returns whatever is stored. For example, a first call with
     * a null context returns null. A later call after creation returns the existing instance and
     * ignores its new selfAccount. The synchronized lock stops two threads from each building an
     * instance.
     */
    public static synchronized V3Media create(Context context,
                                              String selfAccount) {
        if (context != null && V3MediaImpl.isNativeReady()) {
            if (mInstance == null) {
                mInstance = new V3MediaImpl(context,
                        selfAccount);
            }
        }
        return mInstance;
    }

    public abstract void addRemoteRenderer(String userId, int streamType, VideoSink renderer);

    public abstract void removeRemoteRenderer(String userId, int streamType, VideoSink renderer);

}
