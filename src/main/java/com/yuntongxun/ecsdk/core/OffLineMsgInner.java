/*
 * Tracks one message version during sync: a non-null content marks it synced, and syncCount
 * compared with MAX_SYNC caps the retries.
 */
package com.yuntongxun.ecsdk.core;

/**
 * 待同步/已同步的一条版本消息：版本号与推送内容（未同步时内容为空）
 */
public class OffLineMsgInner {

    /** 单个版本的最大同步次数 */
    private static final int MAX_SYNC = 3;

    public int version;
    public String content;
    private int syncCount;

    public OffLineMsgInner(int version, String content, int syncCount) {
        this.version = version;
        this.content = content;
        this.syncCount = syncCount;
    }

    public boolean isSync() {
        return content != null;
    }

    public boolean isMaxSync() {
        return syncCount >= MAX_SYNC;
    }

    public void increaseSyncCount() {
        syncCount++;
    }

    public int getSyncCount() {
        return syncCount;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only version, so a set or map keeps one entry per version whatever
        // its content or count.
        return o instanceof OffLineMsgInner && ((OffLineMsgInner) o).version == version;
    }

    @Override
    public int hashCode() {
        return version;
    }
}
