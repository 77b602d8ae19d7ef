/*
 * Adds nothing to LiveDataLoadMoreAdapter: the same footer and load-more handling under its own
 * type name, for the file lists.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The load-more wrapper of the file lists.
 */
public class FileDataLoadMoreAdapter extends LiveDataLoadMoreAdapter {

    public FileDataLoadMoreAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        super(context, innerAdapter);
    }
}
