/*
 * Holds the editable fields of a live room and converts between them and an RLChannel. The
 * RLChannel constructor copies a channel's id, title, classify name, introduction, chat flag,
 * password, open time, screen and live modes and attached file into the bean, and always sets the
 * organisation id from the current client info. toChannel goes the other way, but copies back only
 * the id, title, introduction, screen mode, live mode and start date and time, plus the current
 * app user id. The no-argument constructor yields a bean where only orgId and the field defaults
 * are set.
 */
package com.yuntongxun.plugin.live.net.model;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLLiveFile;

import java.util.Date;

public class RLLiveBean {

    private String title;
    private String introduce;
    private String classifyName;
    /**
     * Defaults to "roomcover" and is not overwritten by the RLChannel constructor.
     */
    private String imgModule = "roomcover";
    private String startDate;
    private String startTime;
    private String imgData;
    /**
     * Defaults to CHAT, but the RLChannel constructor always replaces it, choosing CHAT only when
     * the channel's chat flag is exactly "1".
     */
    private ChatType chat = ChatType.CHAT;
    private String id;
    private String objectKey;
    private String fileUrl;
    private String name;
    private String password;
    private String orgId;

    private ScreenMode screenMode = ScreenMode.LANDSCAPE;
    private RLLiveMode liveMode = RLLiveMode.INTERACTIVE;

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getImgModule() {
        return imgModule;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getImgData() {
        return imgData;
    }

    public ChatType getChat() {
        return chat;
    }

    public String getPassword() {
        return password;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setImgModule(String imgModule) {
        this.imgModule = imgModule;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    public void setChat(ChatType chat) {
        this.chat = chat;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public RLLiveMode getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(RLLiveMode liveMode) {
        this.liveMode = liveMode;
    }

    public enum ChatType {CHAT_LIMIT, CHAT}

    public RLLiveBean(RLChannel channel) {
        // The organisation id comes from the logged-in client, not from the channel, so it is set
        // even when channel is null.
        RLUserAgent clientInfo = UserManager.getClientInfo();
        if (clientInfo != null) {
            setOrgId(clientInfo.getOrgId());
        }

        // With a null channel, every field except orgId keeps its initial value: title and the
        // other strings stay null, chat is CHAT, screen mode is LANDSCAPE and live mode is
        // INTERACTIVE.
        if(channel == null) {
            return;
        }

        setId(channel.getLive_id());
        setTitle(channel.getTitle());
        setClassifyName(channel.getClassify_name());
        setIntroduce(channel.getIntroduce());
        // Any other chat value, including null or "0", maps to CHAT_LIMIT.
        if("1".equals(channel.getChat())) {
            setChat(ChatType.CHAT);
        } else {
            setChat(ChatType.CHAT_LIMIT);
        }
        setPassword(channel.getPassword());

        // An open time of at most 10 characters is treated as seconds and turned into milliseconds
        // by appending three zeros, so a 10-digit seconds value becomes a 13-digit millisecond
        // value. Longer strings are assumed to be milliseconds already.
        String openTime = channel.getOpenTime();
        if (!BackwardSupportUtil.isNullOrNil(openTime) && openTime.length() <= 10) {
            openTime += "000";
        }
        Date d = new Date();
        // The current time is passed to getLong as its second argument. The resulting instant is
        // then split into separate date and time strings below.
        d.setTime(BackwardSupportUtil.getLong(openTime, System.currentTimeMillis()));

        setStartDate(RLYuntxUtils.formatStartDate(d));
        setStartTime(RLYuntxUtils.formatStartTime(d));
        setScreenMode(channel.getScreenMode());
        setLiveMode(channel.getLiveMode());

        // Without an attached file, objectKey and fileUrl stay null.
        RLLiveFile file = channel.getFile();
        if(file != null) {
            setObjectKey(file.getFile_id());
            setFileUrl(file.getFile_url());
        }
    }

    public RLLiveBean() {
        // Delegates to the channel constructor with null, so orgId is still filled from the client
        // info.
        this(null);
    }

    /**
     * The start date and time are joined with one space. If either is still null, the literal text
     * "null" ends up in the channel's start time. Classify name, chat, password, image and file
     * data are not carried over.
     */
    public RLChannel toChannel() {
        RLChannel channel = new RLChannel();
        channel.setLive_id(id);
        channel.setTitle(title);
        channel.setScreenMode(getScreenMode());
        channel.setUid(AppMgr.getUserId());
        channel.setStarttime(startDate + " " + startTime);
        channel.setIntroduce(introduce);
        channel.setLiveMode(getLiveMode());
        return channel;
    }
}
