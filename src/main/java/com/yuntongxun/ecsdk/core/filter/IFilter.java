/*
 * Contract for a push-message filter: it takes pushes with and without version numbers, sync
 * results and server versions, and it can be torn down.
 */
package com.yuntongxun.ecsdk.core.filter;

/**
 * 推送消息过滤：按版本号保证顺序与补齐后再上抛
 */
public interface IFilter {

    void onReceive(int state, String message, int serialNumber);

    void onReceiveNoVersionMessage(String message);

    void onSyncMessageResult(int state, String message);

    int onReportMessageVersion();

    void setServerMsgVersion(int newMessageVer, int lastOldMsgVer);

    void notifyReceived();

    void destroy();
}
