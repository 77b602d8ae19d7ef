/*
 * Posts new-message notifications through a lazily created singleton. Each showNotification call
 * bumps an internal counter. The unread number shown comes from the registered count listener when
 * one is set, otherwise from that counter, and resetNotificationCount sets the counter back to
 * zero. Every notification uses the same id, so each one replaces the last instead of stacking.
 */
package com.yuntongxun.ecsdk.core.filter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * 新消息的系统通知
 */
public class ECSDKNotificationMgr {

    private static final String TAG = ECLogger.getLogger(ECSDKNotificationMgr.class);
    private static final String CHANNEL_ID = "ecsdk_message";
    private static final int NOTIFY_ID = 0x1a2b;

    private static ECSDKNotificationMgr sInstance;
    /**
     * Static, so it applies to the singleton until it is replaced. While it is null, the internal
     * counter supplies the number.
     */
    private static OnNotifyCountListener sCountListener;

    private int mNotificationCount = 0;

    public static synchronized ECSDKNotificationMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ECSDKNotificationMgr();
        }
        return sInstance;
    }

    public static void setOnNotifyCountListener(OnNotifyCountListener listener) {
        sCountListener = listener;
    }

    public synchronized void resetNotificationCount() {
        mNotificationCount = 0;
    }

    public synchronized void showNotification(Context context, NoticeItem item) {
        if (context == null || item == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Channels exist only from API 26, and a notification on an unknown channel is not
        // displayed there, so the channel is created before every notify. Re-creating an existing
        // channel keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The counter grows even when a listener supplies the number, so it only matters while no
        // listener is set. For example, three messages with no listener show 3.
        mNotificationCount++;
        int unread = sCountListener != null ? sCountListener.onNotifyCount() : mNotificationCount;
        // A null or empty nickname falls back to the sender id for the title.
        String title = item.nickName == null || item.nickName.length() == 0 ? item.sender : item.nickName;
        // An app whose icon is 0 gets the platform chat icon, because a notification cannot be
        // posted without a small icon.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(item.text)
                .setNumber(unread)
                .setAutoCancel(true)
                .build();
        nm.notify(NOTIFY_ID, notification);
        ECLogger.d(TAG, "showNotification session %s unread %d", item.sessionId, unread);
    }

    public interface OnNotifyCountListener {
        int onNotifyCount();
    }

    public static class NoticeItem {
        String sender;
        String nickName;
        String text;
        String sessionId;

        /**
         * Only sender, nickname and text are filled in here. The session id comes from
         * setSessionId and is used only in the log line.
         */
        public static NoticeItem create(String sender, String nickName, String text, int type) {
            NoticeItem item = new NoticeItem();
            item.sender = sender;
            item.nickName = nickName;
            item.text = text;
            return item;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
