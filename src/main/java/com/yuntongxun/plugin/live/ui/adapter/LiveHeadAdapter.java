/*
 * Wraps another RecyclerView adapter and places one transparent, full-width spacer view above its
 * rows, with its height taken from the NormalPadding dimension.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.live.R;

public class LiveHeadAdapter extends HeaderAndFooterWrapper {

    private View mHeaderView;

    public LiveHeadAdapter(Context context, RecyclerView.Adapter mInnerAdapter) {
        super(mInnerAdapter);
        mHeaderView = new View(context);
        mHeaderView.setBackgroundColor(Color.TRANSPARENT);
        int padding = ResourceHelper.getDimensionPixelSize(context, R.dimen.NormalPadding);

        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        addHeaderView(mHeaderView);
    }


    /**
     * Uses GONE rather than INVISIBLE, so hiding the spacer removes its height instead of leaving
     * a blank gap.
     */
    public void showHeaderView(boolean show) {
        if (null != mHeaderView) {
            mHeaderView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
