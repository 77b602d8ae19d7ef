package com.yuntongxun.ecsdk.core.base.sound;

import android.content.Context;

/**
 * Stand-in for the SDK's call ring player (its bundled ring files). It rings only for VoIP calls, and no call is
 * placed here (the call service is kept out of the build), so it takes the app's ring settings and plays nothing.
 */
public class RingPlayer {

    public RingPlayer(Context context) {
    }

    public void init() {
    }

    public void setSpeakerStatus(boolean speakerOn) {
    }

    public void setCallRingToneUri(boolean inform, String ringToneUri, String httpRingToneUri) {
    }

    public void setHangUpRingToneUri(boolean inform, String ringToneUri, String httpRingToneUri) {
    }
}
