/*
 * Shifts a view horizontally during a swipe-back gesture: one method sets the offset at once while
 * dragging, and the other animates to a final offset after release.
 */
package com.yuntongxun.plugin.common.common;

import android.animation.Animator;
import android.view.View;

/**
 * 滑动返回时下层页面的平移
 */
public class AnimatorUtils {

    /**
     * 跟随手指：立即平移到 translationX
     */
    public static void startViewAnimation(View view, float translationX) {
        if (view == null) {
            return;
        }
        // Cancel first so that a pending release animation cannot later overwrite this offset.
        view.animate().cancel();
        view.setTranslationX(translationX);
    }

    /**
     * 松手后：在 duration 内平移到 translationX
     */
    public static void updateViewAnimation(View view, long duration, float translationX, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().translationX(translationX).setDuration(duration).setListener(listener).start();
    }
}
