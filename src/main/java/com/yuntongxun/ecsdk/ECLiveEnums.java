package com.yuntongxun.ecsdk;

/**
 * Enums of the live chat room.
 */
public class ECLiveEnums {

    /** What a live chat room notification reports. */
    public enum ECNoticeType {
        Join,
        Exit,
        KickMember,
        MemberMute,
        CancelMemberMute,
        AllMute,
        CancelAllMute
    }

    /** Whether the room's members are told about an operation. */
    public enum ECNotifyOption {
        ECNotifyOption_OFF,
        ECNotifyOption_ON
    }

    /** State a member is put in by forbidLiveChatRoomMember. */
    public enum ECState {
        EC_STATE_Mute
    }
}
