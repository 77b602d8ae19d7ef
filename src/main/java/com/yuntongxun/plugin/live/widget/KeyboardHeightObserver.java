package com.yuntongxun.plugin.live.widget;

/**
 * Told the soft keyboard's height when it changes.
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
