package com.yuntongxun.ecsdk.core.voip;

/** Stand-in for the SDK's hook by which the app forces the audio mode used in calls. */
public interface AudioManagerForceSetter {
    int getAudioMode();
}
