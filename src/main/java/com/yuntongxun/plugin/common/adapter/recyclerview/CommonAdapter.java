/*
 * Narrows MultiItemTypeAdapter to a single row layout: every view type inflates the same layout
 * id, and subclasses only implement convert.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;

import java.util.List;

/**
 * 单一行布局的列表适配器，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        // With this constructor the flag is false, so row clicks and long clicks are not
        // dispatched.
        this(context, layoutId, data, false);
    }

    public CommonAdapter(Context context, int layoutId, List<T> data, boolean openItemClick) {
        super(context, data, openItemClick);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
