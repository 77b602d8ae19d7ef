/*
 * Both receivers only ask CoreServiceHelper.checkService to make sure the core service is running,
 * tagging the call with its cause. AlarmReceiver adds static helpers that schedule and cancel its
 * own broadcast through AlarmManager. Alarms differ only by the request code given to pending, so
 * scheduling and cancelling must use the same code.
 */
package com.yuntongxun.ecsdk.booter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * SDK 的广播接收器：网络变化与保活定时
 */
public class CCPReceivers {

    private static final String TAG = ECLogger.getLogger(CCPReceivers.class);

    /** 网络变化时确认核心服务在运行（必要时重连） */
    public static class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ECLogger.d(TAG, "connection changed");
            CoreServiceHelper.checkService(context, "connection");
        }
    }

    /** 保活定时：到时确认核心服务在运行 */
    public static class AlarmReceiver extends BroadcastReceiver {

        /**
         * 5 * 60 * 1000 = 300000 ms. It serves both as the first delay and as the repeat interval.
         */
        private static final long AWAKER_INTERVAL = 5 * 60 * 1000L;
        private static final int CODE_AWAKER = 1;
        private static final int CODE_BUMPER = 2;

        @Override
        public void onReceive(Context context, Intent intent) {
            CoreServiceHelper.checkService(context, "alarm");
        }

        private static PendingIntent pending(Context context, int code) {
            // Every code builds the same explicit intent, so the request code alone tells the
            // awaker, bumper and alarm entries apart.
            Intent intent = new Intent(context, AlarmReceiver.class);
            return PendingIntent.getBroadcast(context, code, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        static void cancel(Context context, int code) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.cancel(pending(context, code));
            }
        }

        public static void reKeepAwaker(Context context) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            // AlarmManager replaces an alarm that has the same PendingIntent, so calling this
            // again restarts the five-minute cycle instead of adding one. The wakeup type fires
            // during sleep, and inexact repeating lets the system batch the alarm.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AWAKER_INTERVAL, AWAKER_INTERVAL, pending(context, CODE_AWAKER));
        }

        public static void stopAwaker(Context context) {
            cancel(context, CODE_AWAKER);
        }

        public static void stopBumper(Context context) {
            cancel(context, CODE_BUMPER);
        }
    }
}
