/*
 * A timer that takes a callback and a looping flag and behaves exactly as ECTimerHandler does.
 */
package com.yuntongxun.plugin.live.core;

import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;

/**
 * 直播用的主线程定时器（心跳等），与 ECTimerHandler 相同
 */
public class LiveTimerHandler extends ECTimerHandler {

    public LiveTimerHandler(CallBack callBack, boolean looping) {
        super(callBack, looping);
    }
}
