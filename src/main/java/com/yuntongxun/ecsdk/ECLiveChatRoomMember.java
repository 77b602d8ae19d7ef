package com.yuntongxun.ecsdk;

/**
 * This member of a live chat room, as the room knows it.
 */
public class ECLiveChatRoomMember {
    private String userId;
    private boolean mute;

    public ECLiveChatRoomMember(String userId, boolean mute) {
        this.userId = userId;
        this.mute = mute;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMute() {
        return mute;
    }
}
