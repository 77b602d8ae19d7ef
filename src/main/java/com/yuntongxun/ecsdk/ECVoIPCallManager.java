package com.yuntongxun.ecsdk;

/**
 * Enums of VoIP calls. Their ordinals are the codes the native call engine uses.
 */
public interface ECVoIPCallManager {

    enum CallType {
        VOICE,
        VIDEO,
        DIRECT,
        SHARE,
        CISCO_DOUBLE_CURRENT_CALL,
        POLYCOM_DOUBLE_CURRENT_CALL,
        POLYCOM_SWITCH_DOUBLE_CURRENT_CALL
    }

    enum ECCallState {
        ECCALL_PROCEEDING,
        ECCALL_ALERTING,
        ECCALL_ANSWERED,
        ECCALL_PAUSED,
        ECCALL_PAUSED_BY_REMOTE,
        ECCALL_RELEASED,
        ECCALL_FAILED,
        ECCALL_AUDIO_PERMISSION
    }

    enum ECCallDirect {
        EC_OUTGOING,
        EC_INCOMING
    }

    enum VideoType {
        NORMAL,
        DOUBLE_STREAM
    }

    /** Answer to the other party's request to switch the call between voice and video. */
    enum SwitchMediaTypeAction {
        REFUSE,
        AGREE
    }
}
