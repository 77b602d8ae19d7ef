/*
 * Runs a one-shot or repeating timer on the main thread by posting one delayed message to itself.
 * startTimer drops any pending tick and schedules a new one. Each tick calls the callback, and
 * only a looping handler whose callback returns true schedules the next tick with the last
 * interval.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程定时器：到期回调 CallBack.onTimerExpired，looping 为 true 且回调返回 true 时按同一间隔重新计时
 */
public class ECTimerHandler extends Handler {

    /**
     * The only message this handler acts on; stopTimer and stopped look at nothing else.
     */
    private static final int MSG_TIMER = 0x2001;

    public interface CallBack {
        /**
         * @return true 继续计时，false 停止
         */
        boolean onTimerExpired();
    }

    private final CallBack mCallBack;
    private final boolean mLooping;
    private long mInterval;

    public ECTimerHandler(CallBack callBack, boolean looping) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
        mLooping = looping;
    }

    public void startTimer(long interval) {
        mInterval = interval;
        stopTimer();
        sendEmptyMessageDelayed(MSG_TIMER, interval);
    }

    public void stopTimer() {
        removeMessages(MSG_TIMER);
    }

    public boolean stopped() {
        return !hasMessages(MSG_TIMER);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TIMER || mCallBack == null) {
            return;
        }
        // A non-looping timer fires once, whatever the callback returns.
        if (mCallBack.onTimerExpired() && mLooping) {
            sendEmptyMessageDelayed(MSG_TIMER, mInterval);
        }
    }
}
