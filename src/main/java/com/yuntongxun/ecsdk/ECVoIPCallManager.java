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

    /** Answer to the other party's request to switch the call between voice and video. */
    enum SwitchMediaTypeAction {
        REFUSE,
        AGREE
    }
}
