/*
 * Holds one live chat room event. noticeType and memberCount are public and writable, while room
 * id, member and nickname are private and only read through getters. getNoticeType returns the
 * same field that callers can also assign directly.
 */
package com.yuntongxun.ecsdk.livechatroom;

import com.yuntongxun.ecsdk.ECLiveEnums;

/**
 * An event in a live chat room (noticeType) about member, with the count of members online.
 */
public class ECLiveChatRoomNotification {
    public ECLiveEnums.ECNoticeType noticeType;
    public int memberCount;
    private String roomId;
    private String member;
    private String nickName;

    public ECLiveChatRoomNotification(ECLiveEnums.ECNoticeType noticeType, String roomId, String member, String nickName,
                                      int memberCount) {
        this.noticeType = noticeType;
        this.roomId = roomId;
        this.member = member;
        this.nickName = nickName;
        this.memberCount = memberCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMember() {
        return member;
    }

    public String getNickName() {
        return nickName;
    }

    public ECLiveEnums.ECNoticeType getNoticeType() {
        return noticeType;
    }
}
