/*
 * Relays every OnChatReceiveListener callback from the SDK to one external listener held in
 * outMessageListener. OnReceivedMessage first asks LiveService whether the message should be
 * intercepted, and forwards it only when it should not; the other callbacks are passed through
 * unchanged. When no external listener has been set, each callback logs an error and drops the
 * event, and onGetOfflineMessage returns 0. LiveImpl registers an instance with SDKCoreHelper, and
 * LiveNotifyReceiver reaches the same instance through RLLive.getEngine.
 */
package com.yuntongxun.plugin.live;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.core.LiveService;

import java.util.List;

/**
 * RL远程接收事件分发器
* */
public class InnerDispatcher implements OnChatReceiveListener{

    private static final String TAG = "InnerDispatcher";

    /**
     * The single downstream target. It stays null until setOnChatReceiveListener is called, and
     * every relay method checks it before forwarding.
     */
    private OnChatReceiveListener outMessageListener; // 外部接收监听器

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        // Replaces any previous listener. Passing null makes every later callback log and drop its
        // event.
        this.outMessageListener = listener;
    }

    /**
     * 收到一条新消息
     */
    public void OnReceivedMessage(ECMessage msg) {
        // 拦截不需要展示事件
        boolean onInterceptArrivedMsg = LiveService.getInstance().onInterceptArrivedMsg(msg);
        // Interception is checked before the listener null check, so an intercepted message is
        // dropped even when a listener exists, and the drop is logged at error level.
        if(onInterceptArrivedMsg) {
            LogUtil.e(TAG, "onInterceptArrivedMsg true");
            return;
        }

        LogUtil.v(TAG, "No need to intercept, direct forwarding.");

        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将事件分发出去
        outMessageListener.OnReceivedMessage(msg);
    }

    /**
     * 有新的消息提醒
     */
    public void onReceiveMessageNotify(ECMessageNotify msgNotify) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onReceiveMessageNotify(msgNotify);
    }

    /**
     * 群组相关操作通知回调函数
     */
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.OnReceiveGroupNoticeMessage(notice);
    }

    /**
     * 当前离线消息数量
     */
    public void onOfflineMessageCount(int count) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onOfflineMessageCount(count);
    }

    /**
     * 拉取离线消息
     */
    public int onGetOfflineMessage() {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            // With no listener, the SDK gets 0 in place of the external listener's answer.
            return 0;
        }

        // 将外部事件分发回去
        return outMessageListener.onGetOfflineMessage();
    }

    /**
     * The list is handed on as received; this class neither reads nor changes it.
     */
    public void onReceiveOfflineMessage(List<ECMessage> msgs) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onReceiveOfflineMessage(msgs);
    }

    public void onReceiveOfflineMessageCompletion() {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onReceiveOfflineMessageCompletion();
    }

    public void onServicePersonVersion(int version) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }
        // 将外部事件分发回去
        outMessageListener.onServicePersonVersion(version);
    }

    public void onReceiveDeskMessage(ECMessage msg) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onReceiveDeskMessage(msg);
    }

    /**
     * Both arguments are forwarded unchanged, like every other relay here.
     */
    public void onSoftVersion(String version, int type) {
        if (outMessageListener == null) {
            LogUtil.e(TAG, "The external receiver does not exist.");
            return;
        }

        // 将外部事件分发回去
        outMessageListener.onSoftVersion(version, type);
    }
}
