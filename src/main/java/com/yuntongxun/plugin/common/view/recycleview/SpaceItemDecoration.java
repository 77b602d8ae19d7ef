/*
 * Gives every item a fixed right and bottom gap in pixels and no left or top gap.
 * SpaceItemDecoration(8, 12) puts 8px to the right of each item and 12px below it, including the
 * last one.
 */
package com.yuntongxun.plugin.common.view.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每一项右侧留 horizontalSpace、下方留 verticalSpace（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mHorizontalSpace, mVerticalSpace);
    }
}
