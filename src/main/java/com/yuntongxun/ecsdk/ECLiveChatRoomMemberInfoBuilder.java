package com.yuntongxun.ecsdk;

/**
 * How a member shows in a live chat room: nick name and free extra data (JSON).
 */
public class ECLiveChatRoomMemberInfoBuilder {
    private String nickName;
    private String infoExt;

    public ECLiveChatRoomMemberInfoBuilder(String nickName, String infoExt) {
        this.nickName = nickName;
        this.infoExt = infoExt;
    }

    public String getNickName() {
        return nickName;
    }

    public String getInfoExt() {
        return infoExt;
    }
}
