/*
 * Carries the arguments for ending a live broadcast; both int flags default to 0 until set.
 */
package com.yuntongxun.plugin.live.net.model;

/**
 * 关闭直播请求：status 1 表示录制失败，isDefaultPlayback 1 表示默认生成回放
 */
public class RequestChannel {

    /**
     * uid can be written but not read: it has a setter and no getter.
     */
    private String uid;
    private String channelId;
    private int status;
    private int isDefaultPlayback;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Named like a boolean getter but returns the int flag itself, for example 1 or 0.
     */
    public int isDefaultPlayback() {
        return isDefaultPlayback;
    }

    public void setIsDefaultPlayback(int isDefaultPlayback) {
        this.isDefaultPlayback = isDefaultPlayback;
    }
}
