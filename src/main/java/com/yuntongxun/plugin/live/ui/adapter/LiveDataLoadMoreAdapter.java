/*
 * Presents the inner adapter's rows at the same positions and, in load-more mode, one extra row
 * after them. Each call is routed through isFooter: the footer position gets its own view type,
 * holder and binding, and every other position goes straight to the inner adapter. Binding the
 * footer is the load trigger, so a request fires each time the footer is bound. The caller ends
 * paging with switchMode(MODE_NO_MORE), which drops the footer.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.live.R;

/**
 * Wraps a list adapter with a load-more footer. In mode 2 (more to load) the footer row is shown,
 * and binding it, when the list is scrolled to its end, asks the listener for the next page. In
 * mode 1 (no more) there is no footer.
 */
public class LiveDataLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MODE_NO_MORE = 1;
    public static final int MODE_LOAD_MORE = 2;
    /**
     * Set near Integer.MAX_VALUE to stay apart from the inner adapter's view types.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private final Context mContext;
    private final RecyclerView.Adapter mInnerAdapter;
    private OnLoadListener mListener;
    /**
     * Starts in no-more mode, so a fresh adapter shows no footer until switchMode(MODE_LOAD_MORE).
     */
    private int mLoadMode = MODE_NO_MORE;

    public interface OnLoadListener {
        void onLoadMoreRequested();
    }

    public LiveDataLoadMoreAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        mContext = context;
        mInnerAdapter = innerAdapter;
    }

    public void setOnLoadMoreListener(OnLoadListener listener) {
        mListener = listener;
    }

    public int getLoadMode() {
        return mLoadMode;
    }

    public void switchMode(int mode) {
        if (mLoadMode != mode) {
            mLoadMode = mode;
            // The row count changes by one between modes, so the whole list is refreshed; calling
            // with the current mode does nothing.
            notifyDataSetChanged();
        }
    }

    private boolean isFooter(int position) {
        // Example: 10 inner rows in load-more mode give 11 rows, and position 10 is the footer.
        return mLoadMode == MODE_LOAD_MORE && position == mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setText(R.string.rlytx_live_loading);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the footer view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            // With no listener the footer only shows the loading text.
            if (mListener != null) {
                mListener.onLoadMoreRequested();
            }
            return;
        }
        // The inner adapter is held as a raw type, hence the unchecked warning suppressed on this
        // method.
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (mLoadMode == MODE_LOAD_MORE ? 1 : 0);
    }
}
