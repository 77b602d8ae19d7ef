/*
 * Broadcast receiver whose only action is logging each received intent and its context at error
 * level; it does not act on the intent.
 */
package com.yuntongxun.plugin.live.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class KeyboardReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtil.getLogUtilsTag(KeyboardReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.e(TAG, "onReceive context:" + context + ",intent:" + intent);
    }
}
