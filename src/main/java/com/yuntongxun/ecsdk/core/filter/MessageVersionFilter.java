/*
 * Adapts the IFilter callbacks to one OfflineMessageDelivery. Each incoming push string is parsed,
 * the delivery is told a message arrived, and the parsed push is handed on, marked as versioned
 * only when its version is above 0. Sync results and server versions pass straight through, but
 * the reported version comes from SDKVersionManager instead.
 */
package com.yuntongxun.ecsdk.core.filter;

import android.content.Context;

import com.yuntongxun.ecsdk.core.ECHandlePushMessageLogic;
import com.yuntongxun.ecsdk.core.ECPushMsgInner;
import com.yuntongxun.ecsdk.core.SDKVersionManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * 按版本号过滤推送：带版本的消息交给离线投递（补齐缺失版本后按序上抛），无版本消息直接上抛
 */
public class MessageVersionFilter implements IFilter {

    private static final String TAG = ECLogger.getLogger(MessageVersionFilter.class);

    private OfflineMessageDelivery mDelivery;

    public MessageVersionFilter(Context context) {
        // The delivery gets this filter as its owner. Once destroy nulls the delivery, every
        // method here returns without effect.
        mDelivery = new OfflineMessageDelivery(context, this);
    }

    @Override
    public void onReceive(int state, String message, int serialNumber) {
        ECPushMsgInner push = ECHandlePushMessageLogic.handlePushMsg(message);
        if (push == null || mDelivery == null) {
            ECLogger.e(TAG, "[onReceive] push message invalid , state %d", state);
            return;
        }
        // 确保当前账号的消息缓存与通知已就绪
        mDelivery.notifyReceived();
        // A version of 0 or below takes the same unversioned call as onReceiveNoVersionMessage.
        mDelivery.onPushMsgNotifyDelayed(push, push.version > 0);
    }

    @Override
    public void onReceiveNoVersionMessage(String message) {
        ECPushMsgInner push = ECHandlePushMessageLogic.handlePushMsg(message);
        // Text that cannot be parsed, or a destroyed filter, drops the message without logging,
        // unlike onReceive.
        if (push != null && mDelivery != null) {
            mDelivery.notifyReceived();
            mDelivery.onPushMsgNotifyDelayed(push, false);
        }
    }

    @Override
    public void onSyncMessageResult(int state, String message) {
        if (mDelivery != null) {
            mDelivery.onSyncMessageCallback(state, message);
        }
    }

    @Override
    public int onReportMessageVersion() {
        return SDKVersionManager.getInstance().getCurVersion();
    }

    @Override
    public void setServerMsgVersion(int newMessageVer, int lastOldMsgVer) {
        if (mDelivery != null) {
            mDelivery.setVersion(newMessageVer, lastOldMsgVer);
        }
    }

    @Override
    public void notifyReceived() {
        if (mDelivery != null) {
            mDelivery.notifyReceived();
        }
    }

    @Override
    public void destroy() {
        if (mDelivery != null) {
            mDelivery.destroy();
            mDelivery = null;
        }
    }
}
