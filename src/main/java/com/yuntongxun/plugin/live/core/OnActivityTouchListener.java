/*
 * Callback interface that hands an activity's touch events to a listener.
 */
package com.yuntongxun.plugin.live.core;

import android.view.MotionEvent;

/**
 * 监听 Activity 的触摸事件
 */

public interface OnActivityTouchListener {

    void getTouchCoordinates(MotionEvent ev);
}
