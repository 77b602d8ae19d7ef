/*
 * Mutable progress record for one download address, filled by update and read by listeners. The
 * percentage is derived from the byte counts, except that a finished download always reports 100.
 */
package com.yuntongxun.plugin.live.core.download.body;

/**
 * 一次下载的进度：key 为下载地址
 */
public class RLProgressInfo {

    private final String key;
    private long currentBytes;
    private long contentLength;
    private long speed;
    private boolean finish;

    public RLProgressInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * All four values are overwritten together on each update.
     */
    public void update(long currentBytes, long contentLength, long speed, boolean finish) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.speed = speed;
        this.finish = finish;
    }

    /**
     * 百分比，长度未知时为 0（完成时为 100）
     */
    public int getPercent() {
        if (finish) {
            return 100;
        }
        // Integer division truncates. For example, 512 of 2048 bytes gives 25, and 1023 of 2048
        // gives 49. A content length of 0 or less yields 0.
        return contentLength > 0 ? (int) (currentBytes * 100 / contentLength) : 0;
    }

    /**
     * 字节/秒
     */
    public long getSpeed() {
        return speed;
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    public String toString() {
        return "RLProgressInfo{key='" + key + "', currentBytes=" + currentBytes
                + ", contentLength=" + contentLength + ", speed=" + speed + ", finish=" + finish + '}';
    }
}
