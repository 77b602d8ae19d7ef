/*
 * Cancels, through AlarmReceiver's helper, any pending alarm broadcast registered under request
 * code 3.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;

/**
 * 心跳定时
 */
public class Alarm {

    private static final int CODE_ALARM = 3;

    public static void stopAlarm(Context context) {
        CCPReceivers.AlarmReceiver.cancel(context, CODE_ALARM);
    }
}
