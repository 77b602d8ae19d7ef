/*
 * Receives SDK notification broadcasts and hands new messages and group notices to the engine's
 * InnerDispatcher. Each handler drops the event when RLLive.init has not created an engine or when
 * the engine has no dispatcher. Clicks on a notification do nothing.
 */
package com.yuntongxun.plugin.live;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * SDK 通知广播接收器
 */
public class LiveNotifyReceiver extends ECNotifyReceiver {

    private static final String TAG = "LiveNotifyReceiver";

    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {
        RLLive engine = RLLive.getEngine();
        if(engine == null) {
            LogUtil.e(TAG, "The plug-in is not initialized");
            return;
        }
        InnerDispatcher dispatcher = engine.getInnerDispatcher();
        // Null when LiveImpl was built outside the app process, because its constructor returns
        // before creating the dispatcher.
        if(dispatcher == null) {
            return;
        }
        dispatcher.OnReceivedMessage(msg);
    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, final ECGroupNoticeMessage msg) {
        RLLive engine = RLLive.getEngine();
        if(engine == null) {
            LogUtil.e(TAG, "The plug-in is not initialized");
            return;
        }
        InnerDispatcher dispatcher = engine.getInnerDispatcher();
        if(dispatcher == null) {
            return;
        }
        dispatcher.OnReceiveGroupNoticeMessage(msg);
    }

    @Override
    public void onNotificationClicked(Context context, int i, String s) {
        // 消息通知被点击
    }

}
