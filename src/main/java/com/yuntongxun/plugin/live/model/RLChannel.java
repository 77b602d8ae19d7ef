/*
 * Holds one live-stream channel as a set of loose server fields, mostly strings, and lets it cross
 * Android component boundaries as a Parcelable. The is* methods turn status strings, flags and the
 * current user id from AppMgr into booleans: whether the channel is live, announced, ended, a
 * playback or shut, whether this user owns it, and whether it has a password. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order. Booleans travel as
 * 1/0 ints and the two enums travel by constant name. Several deprecated accessors redirect to
 * openTime or uid instead of reading their own fields.
 */
package com.yuntongxun.plugin.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ParcelUtils;
import com.yuntongxun.plugin.live.net.model.RLLiveMode;
import com.yuntongxun.plugin.live.net.model.ScreenMode;

public class RLChannel implements Parcelable, IChannel {

    /**
     * Parcelable factory that Android uses to rebuild instances. It delegates to the protected
     * Parcel constructor, so the field order is defined there and in writeToParcel.
     */
    public static final Creator<RLChannel> CREATOR = new Creator<RLChannel>() {

        @Override
        public RLChannel createFromParcel(Parcel parcel) {
            return new RLChannel(parcel);
        }

        @Override
        public RLChannel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new RLChannel[size];
        }

    };

    /** 用户ID*/
    private String uid;
    /** ID*/
    private String live_id;
    /** 视频线路*/
    private String video_line;
    /** 直播标题**/
    private String title;
    /** 封面**/
    private String coverImg;
    /** 分类名称**/
    private String classify_name;

    /**
     * 视图聊天是否开启 1开启
     */
    private String chat;
    private String chatRoom;

    private String role_status;
    /**
     *  直播状态 1直播 0结束 -1关闭 2预告
     */
    private String status;
    /** 直播简介**/
    private String introduce;

    /** 桶名**/
    private String bucket;

    /** 视频来源 微吼，微赞**/
    private String third;

    /** @deprecated use {@link #openTime}**/
    @Deprecated
    private String starttime;

    /** 直播结束时间**/
    private String endtime;

    /** 开播时间**/
    private String openTime;

    /** 回放地址 */
    private String recordUrl;
    /**
     * 密码状态。 1有密码
     */
    private int pwd;

    /** @deprecated use {@link #getUid()}**/
    @Deprecated
    private String account;
    /** 会议号**/
    private String meetingNo;

    /** 只有拥有者才有**/
    private int isOwner;


    /** 用户名*/
    private String nickname;

    /** 密码*/
    private String password;

    /** 头像的url*/
    private String headimage;

    /** 是否开启相机，旧版本直播有此功能，录制模式**/
    private String cameraOpen = "1";
    /** 直播最高在线**/
    private String maximum;

    /** 直播在线人数**/
    private String watchLiveNum;

    /** 观看人数**/
    private int watchVideoNum;

    /** 浏览量**/
    private int viewerNum;

    /** 累计流量**/
    private String useFlow;
    /**
     * wap在线人数
     */
    private String wap_num;

    /**
     * Pc在线人数
     */
    private String pc_num;

    /**
     * Android在线人数
     */
    private String android_num;

    /**
     * Ios在线人数
     */
    private String ios_num;

    /** @deprecated use {@link #openTime}**/
    @Deprecated
    private String addtime;

    /** 签到人数**/
    private int signCount;

    /** 直播持续时间  单位 s**/
    private String duration;

    /** 视频会议 会议sessionId**/
    private String sessionId;

    /** 屏幕类型**/
    private ScreenMode screenMode = ScreenMode.LANDSCAPE;

    /** 直播类型**/
    private RLLiveMode liveMode = RLLiveMode.INTERACTIVE;

    /** 白板房间号**/
    private String whiteboardId;

    /** 关联白板**/
    private boolean isWbRoomUse;

    /** 白板用户ID**/
    private String wbUserId;
    /**直播公告**/
    private String notice;
    /**违规单词**/
    private boolean isBannedWord;
    /**主播在其他入口的登陆密码**/
    private String lecturerPassword;
    /**主播所属客户id AID**/
    private String anchorOrgId;
    /**
     * Leaves the field defaults in place: cameraOpen "1", LANDSCAPE screen mode and INTERACTIVE
     * live mode. The Parcel constructor overwrites all three with whatever the sender wrote.
     */
    public RLChannel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a field on only one side shifts every later value into the wrong field. The
     * fields file, lecturerPassword and anchorOrgId are not part of this sequence, so they stay
     * null after unparceling.
     */
    protected RLChannel(Parcel parcel) {
        this.uid = ParcelUtils.readFromParcel(parcel);
        this.live_id = ParcelUtils.readFromParcel(parcel);
        this.video_line = ParcelUtils.readFromParcel(parcel);
        this.title = ParcelUtils.readFromParcel(parcel);
        this.coverImg = ParcelUtils.readFromParcel(parcel);
        this.classify_name = ParcelUtils.readFromParcel(parcel);
        this.chat = ParcelUtils.readFromParcel(parcel);
        this.chatRoom = ParcelUtils.readFromParcel(parcel);
        this.role_status = ParcelUtils.readFromParcel(parcel);
        this.status = ParcelUtils.readFromParcel(parcel);
        this.introduce = ParcelUtils.readFromParcel(parcel);
        this.bucket = ParcelUtils.readFromParcel(parcel);
        this.third = ParcelUtils.readFromParcel(parcel);
        this.starttime = ParcelUtils.readFromParcel(parcel);
        this.endtime = ParcelUtils.readFromParcel(parcel);
        this.openTime = ParcelUtils.readFromParcel(parcel);
        this.recordUrl = ParcelUtils.readFromParcel(parcel);
        // The null check shows readIntFromParcel can yield null. The password flag then falls back
        // to 0, which isCheckPassword treats as no password.
        Integer pwdState = ParcelUtils.readIntFromParcel(parcel);
        this.pwd = pwdState != null ? pwdState.intValue() : 0;
        this.account = ParcelUtils.readFromParcel(parcel);
        this.meetingNo = ParcelUtils.readFromParcel(parcel);
        // A null here assigns nothing, so isOwner keeps its field default of 0.
        Integer isOwner = ParcelUtils.readIntFromParcel(parcel);
        if (isOwner != null) {
            this.isOwner = isOwner.intValue();//有拥有者
        }
        this.nickname = ParcelUtils.readFromParcel(parcel);
        this.password = ParcelUtils.readFromParcel(parcel);
        this.headimage = ParcelUtils.readFromParcel(parcel);
        // Replaces the "1" default, so the receiving copy reports the camera flag the sender held
        // rather than the default.
        this.cameraOpen = ParcelUtils.readFromParcel(parcel);
        this.maximum = ParcelUtils.readFromParcel(parcel);
        this.watchLiveNum = ParcelUtils.readFromParcel(parcel);
        Integer watchVideoNum = ParcelUtils.readIntFromParcel(parcel);
        this.watchVideoNum = watchVideoNum != null ? watchVideoNum.intValue() : 0;
        Integer vierNum = ParcelUtils.readIntFromParcel(parcel);
        this.viewerNum = vierNum != null ? vierNum.intValue() : 0;
        this.useFlow = ParcelUtils.readFromParcel(parcel);
        this.wap_num = ParcelUtils.readFromParcel(parcel);
        this.pc_num = ParcelUtils.readFromParcel(parcel);
        this.android_num = ParcelUtils.readFromParcel(parcel);
        this.ios_num = ParcelUtils.readFromParcel(parcel);
        this.addtime = ParcelUtils.readFromParcel(parcel);
        Integer signCount = ParcelUtils.readIntFromParcel(parcel);
        this.signCount = signCount != null ? signCount.intValue() : 0;
        this.duration = ParcelUtils.readFromParcel(parcel);
        this.sessionId = ParcelUtils.readFromParcel(parcel);
        // valueOf must receive one of the ScreenMode constant names written by writeToParcel. Any
        // other string makes valueOf throw IllegalArgumentException.
        this.screenMode = ScreenMode.valueOf(ParcelUtils.readFromParcel(parcel));
        this.whiteboardId = ParcelUtils.readFromParcel(parcel);
        // Booleans travel as 1/0 ints, and a null or any value other than 1 reads as false.
        Integer isWbRoomUse = ParcelUtils.readIntFromParcel(parcel);
        this.isWbRoomUse = isWbRoomUse != null && isWbRoomUse == 1;
        // Read back by constant name like screenMode, so the RLLiveMode names must match what was
        // written.
        this.liveMode = RLLiveMode.valueOf(ParcelUtils.readFromParcel(parcel));
        this.wbUserId = ParcelUtils.readFromParcel(parcel);
        this.notice = ParcelUtils.readFromParcel(parcel);
        // Last value of the sequence, matching the final write in writeToParcel.
        Integer isBannedWord = ParcelUtils.readIntFromParcel(parcel);
        this.isBannedWord = isBannedWord != null && isBannedWord == 1;
    }

    public String getUid() {
        return this.uid;
    }

    public String getLive_id() {
        return this.live_id;
    }

    public String getVideo_line() {
        return video_line;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getClassify_name() {
        return this.classify_name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChatRoom() {
        return this.chatRoom;
    }

    public String getRole_status() {
        return this.role_status;
    }

    public String getIntroduce() {
        return this.introduce;
    }

    public String getBucket() {
        return bucket;
    }

    public String getThird() {
        return this.third;
    }
    public void setAnchorOrgId(String anchorOrgId) {
        this.anchorOrgId = anchorOrgId;
    }
    public String getAnchorOrgId() {
        return this.anchorOrgId;
    }

    /**
     * Returns openTime, not starttime. The starttime field set by setStarttime is only carried
     * through the parcel and is never returned here.
     */
    public String getStarttime() {
        return this.getOpenTime();
    }

    public String getEndtime() {
        return this.endtime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /**
     * A value of 1 means the channel has a password (see isCheckPassword); any other value means
     * none.
     */
    public int getPwd() {
        return this.pwd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setVideo_line(String video_line) {
        this.video_line = video_line;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setClassify_name(String classify_name) {
        this.classify_name = classify_name;
    }

    public void setChatRoom(String chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setRole_status(String role_status) {
        this.role_status = role_status;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setThird(String third) {
        this.third = third;
    }

    /** @deprecated use {@link #setOpenTime(String)} **/
    @Deprecated
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    @Deprecated
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setPwd(int pwd) {
        this.pwd = pwd;
    }

    /** @deprecated use {@link #getUid()}*/
    @Deprecated
    public String getAccount() {
        // Returns uid rather than the account field. isLiveHost still compares the account field,
        // so setAccount changes isLiveHost but not this getter.
        return this.getUid();
    }

    /** @deprecated use {@link #setUid(String)}*/
    @Deprecated
    public void setAccount(String account) {
        this.account = account;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public RLLiveFile getFile() {
        return file;
    }

    public void setFile(RLLiveFile file) {
        this.file = file;
    }

    /**
     * Holds an RLLiveFile attached by callers. It is not written to the parcel, so an unparceled
     * copy has it null.
     */
    private RLLiveFile file;

    /**
     * Always true, whatever the channel's fields hold.
     */
    public boolean isLiveConnect() {
        return true;
    }

    public boolean isOwner() {
        // True when the server flag isOwner is 1, or when uid matches the current user id from
        // AppMgr. For example, isOwner 0 with uid equal to the logged-in id still gives true.
        // nullAsNil is applied to uid before equals because uid can be null.
        return isOwner == 1 || BackwardSupportUtil.nullAsNil(uid).equals(AppMgr.getUserId());
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCameraOpen() {
        // Compares the string with "1". The field starts as "1", so a channel built with the
        // no-arg constructor reports the camera open until setCameraOpen changes it.
        return BackwardSupportUtil.nullAsNil(cameraOpen).equals("1");
    }

    public void setCameraOpen(String cameraOpen) {
        this.cameraOpen = cameraOpen;
    }

    public boolean isInteractiveLive() {
        // Compares with INTERACTIVE, which is also the field default.
        return liveMode == RLLiveMode.INTERACTIVE;
    }

    public boolean isChatLimit() {
        // Chat counts as limited unless the flag is exactly "1". For example, "0" or "2" give
        // true, and only "1" gives false.
        return BackwardSupportUtil.isNullOrNil(chat)
                || !"1".equals(chat);
    }

    public boolean isLiveHost() {
        // Uses the deprecated account field, which is set only by setAccount or the parcel, not by
        // uid. It stays false whenever isNullOrNil(account) holds.
        return !BackwardSupportUtil.isNullOrNil(account) && AppMgr.getUserId().equals(account);
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public String getWatchLiveNum() {
        return watchLiveNum;
    }

    public void setWatchLiveNum(String watchLiveNum) {
        this.watchLiveNum = watchLiveNum;
    }

    public int getWatchVideoNum() {
        return watchVideoNum;
    }

    public void setWatchVideoNum(int watchVideoNum) {
        this.watchVideoNum = watchVideoNum;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }

    public String getUseFlow() {
        return useFlow;
    }

    public void setUseFlow(String useFlow) {
        this.useFlow = useFlow;
    }

    public String getWap_num() {
        return wap_num;
    }

    public void setWap_num(String wap_num) {
        this.wap_num = wap_num;
    }

    public String getPc_num() {
        return pc_num;
    }

    public void setPc_num(String pc_num) {
        this.pc_num = pc_num;
    }

    public String getAndroid_num() {
        return android_num;
    }

    public void setAndroid_num(String android_num) {
        this.android_num = android_num;
    }

    public String getIos_num() {
        return ios_num;
    }

    public void setIos_num(String ios_num) {
        this.ios_num = ios_num;
    }

    public String getAddtime() {
        // Returns openTime, like getStarttime. setAddtime writes a separate field that only the
        // parcel carries.
        return this.getOpenTime();
    }

    /** @deprecated use {@link #setOpenTime(String)}**/
    @Deprecated
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean isLiving() {
        // The status checks each compare the status string with one of the STATE_* values: "1"
        // living, "2" announced, "0" ended and "-1" closed.
        return !BackwardSupportUtil.isNullOrNil(this.status) && "1".equals(this.status);
    }

    public boolean isAdvanceNotice() {
        return !BackwardSupportUtil.isNullOrNil(this.status) && "2".equals(this.status);
    }

    public boolean isTheBroadcast() {
        return !BackwardSupportUtil.isNullOrNil(this.status) && "0".equals(this.status);
    }

    public boolean isPlayback() {
        // A playback is an ended channel ("0") that also has a recordUrl. For example, status "0"
        // with recordUrl null gives isTheBroadcast true but isPlayback false.
        return !BackwardSupportUtil.isNullOrNil(this.status) && "0".equals(this.status) && !BackwardSupportUtil.isNullOrNil(this.recordUrl);
    }

    public boolean isLiveShut() {
        return !BackwardSupportUtil.isNullOrNil(this.status) && "-1".equals(this.getStatus());
    }


    public boolean isCheckPassword() {
        return pwd == 1;
    }

    /**
     * Status string values matched by isLiving, isAdvanceNotice, isTheBroadcast, isPlayback and
     * isLiveShut.
     */
    public static final String STATE_LIVING = "1";
    public static final String STATE_NOTICE = "2";
    public static final String STATE_STOP = "0";
    /** 关闭直播 */
    public static final String STATE_CLOSE = "-1";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setScreenMode(ScreenMode screenMode) {
        // screenMode must stay non-null for writeToParcel, which calls name() on it.
        this.screenMode = screenMode;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public RLLiveMode getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(RLLiveMode liveMode) {
        // liveMode must stay non-null for writeToParcel, which calls name() on it.
        this.liveMode = liveMode;
    }

    public String getWhiteboardId() {
        return whiteboardId;
    }

    public void setWhiteboardId(String whiteboardId) {
        this.whiteboardId = whiteboardId;
    }

    public boolean isWbRoomUse() {
        return isWbRoomUse;
    }

    public void setWbRoomUse(boolean wbRoomUse) {
        isWbRoomUse = wbRoomUse;
    }

    public String getWbUserId() {
        return wbUserId;
    }

    public void setWbUserId(String wbUserId) {
        // Stores null instead of "0", so "0" counts as no whiteboard user. For example, "0"
        // becomes null, "12" stays "12" and null stays null.
        this.wbUserId = "0".equals(BackwardSupportUtil.nullAsNil(wbUserId)) ? null : wbUserId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setBannedWord(boolean bannedWord) {
        isBannedWord = bannedWord;
    }

    public boolean isBannedWord() {
        return isBannedWord;
    }

    public String getLecturerPassword() {
        return lecturerPassword;
    }

    public void setLecturerPassword(String lecturerPassword) {
        this.lecturerPassword = lecturerPassword;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no content flags to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the order the Parcel constructor reads. The int overloads carry pwd, isOwner,
        // watchVideoNum, viewerNum and signCount, plus the two booleans as 1/0.
        ParcelUtils.writeToParcel(parcel, uid);
        ParcelUtils.writeToParcel(parcel, live_id);
        ParcelUtils.writeToParcel(parcel, video_line);
        ParcelUtils.writeToParcel(parcel, title);
        ParcelUtils.writeToParcel(parcel, coverImg);
        ParcelUtils.writeToParcel(parcel, classify_name);
        ParcelUtils.writeToParcel(parcel, chat);
        ParcelUtils.writeToParcel(parcel, chatRoom);
        ParcelUtils.writeToParcel(parcel, role_status);
        ParcelUtils.writeToParcel(parcel, status);
        ParcelUtils.writeToParcel(parcel, introduce);
        ParcelUtils.writeToParcel(parcel, bucket);
        ParcelUtils.writeToParcel(parcel, third);
        ParcelUtils.writeToParcel(parcel, starttime);
        ParcelUtils.writeToParcel(parcel, endtime);
        ParcelUtils.writeToParcel(parcel, openTime);
        ParcelUtils.writeToParcel(parcel, recordUrl);
        ParcelUtils.writeToParcel(parcel, pwd);
        ParcelUtils.writeToParcel(parcel, account);
        ParcelUtils.writeToParcel(parcel, meetingNo);
        ParcelUtils.writeToParcel(parcel, isOwner);
        ParcelUtils.writeToParcel(parcel, nickname);
        ParcelUtils.writeToParcel(parcel, password);
        ParcelUtils.writeToParcel(parcel, headimage);
        ParcelUtils.writeToParcel(parcel, cameraOpen);
        ParcelUtils.writeToParcel(parcel, maximum);
        ParcelUtils.writeToParcel(parcel, watchLiveNum);
        ParcelUtils.writeToParcel(parcel, watchVideoNum);
        ParcelUtils.writeToParcel(parcel, viewerNum);
        ParcelUtils.writeToParcel(parcel, useFlow);
        ParcelUtils.writeToParcel(parcel, wap_num);
        ParcelUtils.writeToParcel(parcel, pc_num);
        ParcelUtils.writeToParcel(parcel, android_num);
        ParcelUtils.writeToParcel(parcel, ios_num);
        ParcelUtils.writeToParcel(parcel, addtime);
        ParcelUtils.writeToParcel(parcel, signCount);
        ParcelUtils.writeToParcel(parcel, duration);
        ParcelUtils.writeToParcel(parcel, sessionId);
        // Enums are written by constant name and read back with valueOf.
        ParcelUtils.writeToParcel(parcel, screenMode.name());
        ParcelUtils.writeToParcel(parcel, whiteboardId);
        ParcelUtils.writeToParcel(parcel, isWbRoomUse ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, liveMode.name());
        ParcelUtils.writeToParcel(parcel, wbUserId);
        ParcelUtils.writeToParcel(parcel, notice);
        ParcelUtils.writeToParcel(parcel, isBannedWord ? 1 : 0);
    }
}
