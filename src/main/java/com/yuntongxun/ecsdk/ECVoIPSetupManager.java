package com.yuntongxun.ecsdk;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Call and media settings: ring tones, codecs, the media engine and the GL display windows.
 */
public interface ECVoIPSetupManager {

    /** Ordinal = codec index of the native engine. */
    enum Codec {
        Codec_OPUS16
    }

    /** The audio pre-processing stages (gain control, echo cancelling, noise suppression). */
    enum AudioType {
    }

    enum AudioMode {
    }

    enum SrtpMode {
    }

    interface OnCustomScreenShareListener {
        void onStartCustomScreenShareRequest(Bitmap frame, int orientation);

        void onStopCustomScreenShareRequest();
    }

    /** The media engine (camera, microphone, screen tracks) of this account. */
    V3Media getV3RtcEngine();

    void setInComingRingUrl(boolean enabled, String url);

    void setOutGoingRingUrl(boolean enabled, String url);

    void setBusyRingTone(boolean enabled, String url);

    void setCodecEnabled(Codec codec, boolean enabled);

    void setCodecRed(boolean enabled);

    void setGlDisplayWindow(View localView, View remoteView);
}
