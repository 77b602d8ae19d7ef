/*
 * Notification listener service that only logs framework callbacks: connection changes, posted and
 * removed notifications, and ranking updates. Each override except the two-argument posted
 * callback first calls the superclass, then logs its event name at error level. None keeps state
 * or acts on the notification.
 */
package com.yuntongxun.plugin.live.core;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class LiveNotificationListenerService extends NotificationListenerService {

    private static final String TAG = LogUtil.getLogUtilsTag(LiveNotificationListenerService.class);

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LogUtil.e(TAG, "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        LogUtil.e(TAG, "onListenerDisconnected");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        LogUtil.e(TAG, "onNotificationRemoved");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
        LogUtil.e(TAG, "onNotificationRemoved");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        LogUtil.e(TAG, "onNotificationPosted");
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        LogUtil.e(TAG, "onNotificationRankingUpdate");
    }

    /**
     * Unlike the other overrides, this one skips the superclass call; it logs the notification and
     * the ranking's ordered-key count, using 0 when no ranking map arrives.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        LogUtil.e(TAG, "onNotificationPosted: %s, with update for %d", sbn.getNotification(),
                rankingMap != null ? rankingMap.getOrderedKeys().length : 0);
    }
}
