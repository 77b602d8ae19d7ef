package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The load-more wrapper of the live room's member lists.
 */
public class MemberDataLoadMoreAdapter extends LiveDataLoadMoreAdapter {

    public MemberDataLoadMoreAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        super(context, innerAdapter);
    }
}
