/*
 * Smoothly scrolls a RecyclerView to its last adapter item and ignores a null view, a null adapter
 * or an empty list.
 */
package com.yuntongxun.plugin.common.ui;

import androidx.recyclerview.widget.RecyclerView;

public class UIUtils {

    /**
     * 平滑滚动到最后一项
     */
    public static void smoothScrollToLast(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            // With 5 items this targets position 4.
            recyclerView.smoothScrollToPosition(count - 1);
        }
    }
}
