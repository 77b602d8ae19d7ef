/*
 * Keeps a stack of listeners for pages lying under a swiped page, newest first, and forwards drag
 * progress and release events only to the newest listener still alive. Listeners are held weakly,
 * so a page that is collected without popping drops out the next time the top is read.
 */
package com.yuntongxun.plugin.common.common;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 滑动返回时通知下层页面跟随平移：页面进入后台时 push，回到前台时 pop
 */
public class SwipeActivityManager {

    public interface SwipeListener {
        /**
         * @param scrollPercent 上层页面的滑动进度 0..1
         */
        void onScrollParent(float scrollPercent);

        /**
         * 上层页面松手
         *
         * @param close 上层页面将关闭
         */
        void notifySettle(boolean close, int speed);
    }

    private static final LinkedList<WeakReference<SwipeListener>> mCallbacks = new LinkedList<>();

    public static void pushCallback(SwipeListener listener) {
        // Index 0 is the top of the stack: the page that went to the background most recently.
        mCallbacks.add(0, new WeakReference<>(listener));
    }

    public static boolean popCallback(SwipeListener listener) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            // Listeners are compared by identity, and only the first match is removed, so a
            // listener pushed twice remains once.
            if (mCallbacks.get(i).get() == listener) {
                mCallbacks.remove(i);
                return true;
            }
        }
        return false;
    }

    public static void notifySwipe(float scrollPercent) {
        SwipeListener listener = top();
        if (listener != null) {
            listener.onScrollParent(scrollPercent);
        }
    }

    public static void notifySettle(boolean close, int speed) {
        SwipeListener listener = top();
        if (listener != null) {
            listener.notifySettle(close, speed);
        }
    }

    private static SwipeListener top() {
        // Collected entries are removed from the top until a live listener is found or the list
        // empties, in which case null is returned.
        while (!mCallbacks.isEmpty()) {
            SwipeListener listener = mCallbacks.get(0).get();
            if (listener != null) {
                return listener;
            }
            mCallbacks.remove(0);
        }
        return null;
    }
}
