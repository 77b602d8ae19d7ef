/*
 * Base RecyclerView adapter over a list: subclasses give a layout per view type and bind each item
 * in convert. Holders are inflated from that layout and can get whole-row click and long-click
 * handlers that forward to a single OnItemClickListener. The data list is held by reference, not
 * copied, so callers that change it must call the notify methods themselves.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 列表适配器基类：数据、行布局与点击分发
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        /**
         * @param position 在 RecyclerView 所设适配器中的位置（外层包装的头部也计入）
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final boolean mOpenItemClick;
    private OnItemClickListener mOnItemClickListener;

    /**
     * @param openItemClick true 时整行点击/长按分发给 OnItemClickListener
     */
    public MultiItemTypeAdapter(Context context, List<T> data, boolean openItemClick) {
        mContext = context;
        mData = data;
        mOpenItemClick = openItemClick;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, getLayoutId(viewType));
        // Handlers are attached only when the constructor flag was true. The listener is looked up
        // at click time, so it may be set after holders exist.
        if (mOpenItemClick) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reads getAdapterPosition when the click happens rather than a position
                        // captured at bind, so it follows moves. It can be
                        // RecyclerView.NO_POSITION (-1) while an update is pending.
                        mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                    }
                }
            });
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener the long click returns false and stays unconsumed.
                    return mOnItemClickListener != null
                            && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hands the item at the same position to convert; a null list reports 0 items, so binding
        // only happens with a list present.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<T> getDatas() {
        // Returns the live list, not a copy.
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
