/*
 * Wraps an SDK conference member record for one live participant and answers questions about it
 * from that record and the current user id. The state checks test the member's state value against
 * the flag constants through RLListUtils.isContain. getSid and getUniqueIdentifier build a string
 * key from the account id, device type number and stream type. equals and hashCode treat account
 * id plus device type as identity, while ordering uses a timestamp that UpTime refreshes. Most
 * accessors need a member record present, and getAccount and getDeviceType throw when it is
 * absent.
 */
package com.yuntongxun.plugin.live.model;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.common.YHCConferenceHelper;
import com.yuntongxun.plugin.live.core.RLListUtils;

/**
 * 直播连麦封装
 */
public class RLLiveUser implements Comparable<RLLiveUser> {
    /** 在线*/
    public static final int ONLINE_STATE    =   1;
    /**
     * 离线 当前用户已离线
     */
    public static final int OFFLINE_STATE = 0;

    /**
     * 打开视频
     */
    public static final int AllOW_VIDEO_STATE = 4;

    public static final int STATE_SHARE_WHITE = 0x0010;
    /**
     * 共享屏幕 code=0x0008
     */
    public static final int STATE_SCREEN = 0x0008;

    /**
     * 语音
     */
    public static final int STATE_SPEAKING = 0x0002;

    /**
     * Flag tested by isMicActivated.
     */
    public static final int STATE_ALLOW_SPEAKING = 0x0040;

    /**
     *  code=0x0100 观众在线
     */
    public static final int STATE_MEDIA_ONLINE = 0x0100;

    /**
     * 邀请中(等待接听) code=0x0400
     */
    public static final int STATE_INVITE_ING = 0x0400;

    /**
     * 开放听众 0x0080
     */
    public static final int STATE_ALLOW_LISTENER = 0x0080;

    /**
     * 接受邀请 code=0x1000
     */
    public static final int ACCEPT = 0x1000;
    /**
     * 自己拒绝邀请(不等待接听) code=0x0200
     */
    public static final int STATE_REJECT_INVITE = 0x0200;

    /**
     * 自己挂断 code=0x0800
     */
    public static final int STATE_HANGUP = 0x0800;

    /**
     * 超时(接听方无响应) code=0x40000
     */
    public static final int STATE_MEDIA_TIMEOUT = 0x40000;

    /**
     * code=0x10000 被主持人踢出
     */
    public static final int STATE_BY_MODERATOR = 0x10000;

    /**
     *  自己结束 code=0x20000
     */
    public static final int STATE_BY_SELF = 0x20000;

    private String deviceUserId;
    /**
     * Null means the user is not an interacting conference member; isInteract is exactly info !=
     * null.
     */
    private ECConferenceMemberInfo info;
    /**
     * Set by UpTime and compared in compareTo. Both constructors stamp it, so compareTo never sees
     * an unset value on constructed instances.
     */
    private Long time;
    /**
     * Both constructors set this to STREAM_TYPE_VIDEO. Its value forms the last part of getSid.
     */
    private StreamType streamType;

    /**
     * Joins the account and device part to the stream type value in getSid and
     * getUniqueIdentifier.
     */
    public static final String SPLIT_SEPARATOR = "-#RLYuntx#-";

    /**
     * info must be non-null, because setMemberInfo calls setUserName on it when no nickname is
     * found.
     */
    public RLLiveUser(ECConferenceMemberInfo info) {
        setMemberInfo(info);
        UpTime();
        streamType = StreamType.STREAM_TYPE_VIDEO;
    }

    public RLLiveUser(ECAccountInfo info) {
        setAccountInfo(info);
        UpTime();
        streamType = StreamType.STREAM_TYPE_VIDEO;
    }

    public void setMemberInfo(ECConferenceMemberInfo info) {
        // Captures the old nickname before swapping info, then keeps the new record's name if it
        // has one and otherwise copies the old name in. For example, an old name "Lee" plus a new
        // record with no user or member name leaves the name "Lee".
        String name = getNickName();

        this.info = info;

        if(isInteract() && !BackwardSupportUtil.isNullOrNil(getNickName())) {
            return;
        }
        info.setUserName(name);
    }

    public void setAccountInfo(ECAccountInfo info) {
        // Wraps the account in a new member record and passes it through setMemberInfo, so the
        // same nickname rule applies.
        ECConferenceMemberInfo memberInfo = new ECConferenceMemberInfo();
        memberInfo.setMember(info);
        setMemberInfo(memberInfo);
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public boolean isInteract() {
        return info != null;
    }

    public String getNickName() {
        // Prefers the record's own user name and falls back to the member account's user name. The
        // result goes through nullAsNil.
        String name = null;
        if(isInteract()){
            if(!BackwardSupportUtil.isNullOrNil(info.getUserName())) {
                name = info.getUserName();
            }else if(info.getMember() != null) {
                name = info.getMember().getUserName();
            }
        }
        return BackwardSupportUtil.nullAsNil(name);
    }

    public void setNickName(String name) {
        if(info != null) {
            info.setUserName(name);
        }
    }

    public String getAccount() {
        // Throws IllegalArgumentException when there is no member record, so callers check
        // isInteract first.
        if(!isInteract())throw new IllegalArgumentException("Non-conference member");
        return info.getMember().getAccountId();
    }

    public ECDeviceType getDeviceType() {
        if(!isInteract())throw new IllegalArgumentException("Non-conference member");
        return info.getMember().getDeviceType();
    }

    public ECConferenceMemberInfo getMemberInfo() {
        return info;
    }

    public ECAccountInfo getAccountInfo() {
        // Unlike getAccount, there is no isInteract check here, so info must be non-null.
        return info.getMember();
    }

    public boolean isSelf() {
        return isInteract() && info.getMember().getAccountId().equals(AppMgr.getUserId());
    }

    public boolean isFrameActivated() {
        // isFrameActivated, isMicActivated and isScreenShare each require a member record and test
        // one flag in info.getState().
        return isInteract() && RLListUtils.isContain(info.getState(), AllOW_VIDEO_STATE);
    }

    public boolean isMicActivated() {
        return isInteract() && RLListUtils.isContain(info.getState(), STATE_ALLOW_SPEAKING);
    }

    public boolean isScreenShare() {
        return isInteract() && RLListUtils.isContain(info.getState(), STATE_SCREEN);
    }

    public boolean isMediaOnline() {
        // Also requires a known device type, so a member with ECDeviceType.UN_KNOW never counts as
        // media online.
        return isInteract() && RLListUtils.isContain(info.getState(), STATE_MEDIA_ONLINE) && info.getMember().getDeviceType() != ECDeviceType.UN_KNOW;
    }

    public boolean isMediaInterruption() {
        // True for the hang-up or offline state, and again only with a known device type.
        return (isInteract() && (RLListUtils.isContain(info.getState(), STATE_HANGUP) || RLListUtils.isContain(info.getState(), OFFLINE_STATE)))
                && info.getMember().getDeviceType() != ECDeviceType.UN_KNOW;
    }

    public String getSid() {
        // The key is the accountId, then "@" plus YHCConferenceHelper.getDeviceTypeNum when the
        // device type is known, then SPLIT_SEPARATOR and the stream type value. For example,
        // account "1001" with an unknown device gives "1001-#RLYuntx#-" followed by that value.
        ECAccountInfo user = getAccountInfo();
        String sid = user.getAccountId();
        if(user.getDeviceType() != null && user.getDeviceType() != ECDeviceType.UN_KNOW) {
            sid += "@" + YHCConferenceHelper.getDeviceTypeNum(user.getDeviceType());
        }
        sid += SPLIT_SEPARATOR + getStreamType().getValue();
        return BackwardSupportUtil.nullAsNil(sid);
    }

    public String getUniqueIdentifier() {
        // Builds the same key as getSid, but only while video or screen sharing is active;
        // otherwise returns null.
        if(isInteract() && (isFrameActivated() || isScreenShare())) {
            ECAccountInfo user = getAccountInfo();
            String eid = user.getAccountId();
            if(user.getDeviceType() != null && user.getDeviceType() != ECDeviceType.UN_KNOW) {
                eid += "@" + YHCConferenceHelper.getDeviceTypeNum(user.getDeviceType());
            }
            eid += SPLIT_SEPARATOR+getStreamType().getValue();
            return BackwardSupportUtil.nullAsNil(eid);
        }
        return null;
    }

    /**
     * 记录当前时间，用于排序
     */
    public void UpTime() {
        // Calling this again moves the user to the end of a list sorted by compareTo.
        time = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal when both have member records with the same account id and device
        // type. Nickname, stream type and time are ignored, so the video and screen entries of one
        // member compare equal.
        boolean lritems = false;
        if(o instanceof RLLiveUser) {
            RLLiveUser u = (RLLiveUser)o ;
            if(u.isInteract()) {
                lritems = getAccount().equals(u.getAccount()) && getDeviceType()==u.getDeviceType();
            }
        }
        return lritems;
    }

    @Override
    public int hashCode() {
        // Uses the same account id and device type as equals.
        if(!isInteract()) return 0;
        String account = getAccount();
        ECDeviceType type = getDeviceType();
        return 31 * (account != null ? account.hashCode() : 0) + (type != null ? type.hashCode() : 0);
    }

    @Override
    public int compareTo(RLLiveUser liveUser) {
        // Orders by the UpTime timestamp, oldest first.
        return time.compareTo(liveUser.time);
    }

    @Override
    public String toString() {
        return "RLLiveUser{" +
                "\nAccount=" + getAccount() +
                "\nNickName=" + getNickName() +
                "\nDeviceType=" + getDeviceType() +
                "\nisInteract=" + isInteract() +
                "\nisMediaOnline=" + isMediaOnline() +
                "\nisScreenShare=" + isScreenShare() +
                "\nisFrameActivated=" + isFrameActivated() +
                "\nisMicActivated=" + isMicActivated() +
                "\ninfo=" + info +
                "\n}";
    }

    /**
     * 获取成员身份id
     * @return int
     */
    public int getRoleId() {
        // Returns -1 when there is no member record.
        return info!=null?info.getMember().getRoleId():-1;
    }

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }
}
