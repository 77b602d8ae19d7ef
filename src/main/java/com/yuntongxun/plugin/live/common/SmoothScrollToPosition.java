/*
 * Scrolls a ListView so a given row sits offset pixels below the top, either animated or at once.
 */
package com.yuntongxun.plugin.live.common;

import android.widget.ListView;

/**
 * 列表滚动：把 position 行放到距顶部 offset 处
 */
public class SmoothScrollToPosition {

    public static void setSelectionFromTop(ListView listView, int position, int offset, boolean smooth) {
        // A null list or negative position does nothing.
        if (listView == null || position < 0) {
            return;
        }
        if (smooth) {
            listView.smoothScrollToPositionFromTop(position, offset);
        } else {
            listView.setSelectionFromTop(position, offset);
        }
    }
}
