/*
 * Contract for versioned offline-message handling: rollback checks, delayed version sync, version
 * setting and teardown.
 */
package com.yuntongxun.ecsdk.core.filter;

/**
 * 离线消息版本处理
 */
public interface IOfflineMsgProcessor {

    boolean checkRollbackMsg(int version, long msgId);

    void onSyncVersionDelayed(int notifyVer);

    void setVersion(int serverVersion, int historyVer);

    void destroy();
}
