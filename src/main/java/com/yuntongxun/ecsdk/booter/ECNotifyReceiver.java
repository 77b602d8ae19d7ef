/*
 * Unpacks SDK intents by the int extra sdk_notify_message_type and hands them to abstract
 * callbacks. Types 17 and 18 carry ECMessage data, 19 carries a group notice, and any other value
 * is only logged. onNotificationClicked is never called from onReceive.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;

/**
 * 应用继承此接收器，接收 SDK 在无回调监听时以广播投递的消息与群组通知
 */
public abstract class ECNotifyReceiver extends BroadcastReceiver {

    private static final String TAG = ECLogger.getLogger(ECNotifyReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing type reads as -1, which matches no branch, so the intent is dropped after
        // logging.
        int type = intent.getIntExtra("sdk_notify_message_type", -1);
        ECLogger.d(TAG, "onReceive message type %d", type);
        if (type == 17 || type == 18) {
            // When this flag is true, sdk_im_message is read as a list and each message is
            // delivered in list order. A null list delivers nothing, and the single-message path
            // is skipped either way.
            if (intent.getBooleanExtra("sdk_im_history_message", false)) {
                ArrayList<ECMessage> list = intent.getParcelableArrayListExtra("sdk_im_message");
                if (list != null) {
                    for (ECMessage message : list) {
                        onReceivedMessage(context, message);
                    }
                }
                return;
            }
            ECMessage message = intent.getParcelableExtra("sdk_im_message");
            if (message != null) {
                onReceivedMessage(context, message);
            }
        } else if (type == 19) {
            ECGroupNoticeMessage notice = (ECGroupNoticeMessage) intent.getSerializableExtra("sdk_im_message");
            if (notice != null) {
                onReceiveGroupNoticeMessage(context, notice);
            }
        }
    }

    public abstract void onReceivedMessage(Context context, ECMessage msg);

    public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg);

    public abstract void onNotificationClicked(Context context, int notifyType, String sessionId);
}
