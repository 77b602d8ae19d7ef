/*
 * Base screen for choosing IWarmUp items from a pull-to-refresh list. Subclasses supply the title,
 * fill the list in loadData by calling setListData, and receive the chosen items in handleSelect
 * when the action item is pressed. mDataList and mSelectList are shared with the row adapter.
 * Tapping a row toggles its item, rebuilds the menu item with the new count and redraws the check
 * boxes. Each resume starts a refresh, and the old items are dropped when the result arrives.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.model.IWarmUp;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectListUI extends RongXinCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected LiveHeadAdapter mAdapter;
    protected View mEmptyLayout;
    protected TextView mTvEmptyHint;
    protected SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private static final String TAG = "SelectListUI";
    /**
     * Items shown in the list; the row adapter holds this same list, so it is changed in place,
     * never replaced.
     */
    private List<IWarmUp> mDataList = new ArrayList<>();
    /**
     * Chosen items, also shared with the row adapter; contains() decides membership, so IWarmUp
     * equality decides whether a tap adds or removes.
     */
    private List<IWarmUp> mSelectList = new ArrayList<>();

    public abstract CharSequence getListActionBarTitle();

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_participant_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getListActionBarTitle());
        ensureMenuAction();
        initView();
    }

    /**
     * Rebuilds action item 0 with the selection count in its label and makes it visible only while
     * mSelectList holds one or more items.
     */
    private void ensureMenuAction() {
        setActionMenuItem(0, getString(R.string.rlytx_menu_ok, mSelectList.size()), item -> {
            handleSelect(mSelectList);
            return true;
        });
        boolean selectEmpty = mSelectList.size() > 0;
        setSingleActionMenuItemVisibility(0, selectEmpty);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mTvEmptyHint = (TextView) findViewById(R.id.tv_empty_msg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.RED
        );
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕上下拉多少距离开始刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        // At this point mAdapter is not yet created, so this call only logs and returns;
        // setListData updates the empty view later.
        updateEmptyInfo();
        mRecyclerView.setLayoutManager(linearLayoutManager);

        final RLListAdapter baseAdapter = new RLListAdapter(getActivity(), mDataList, mSelectList);
        mAdapter = new LiveHeadAdapter(getActivity(), baseAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));
        baseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The item is read at position - 1: a click at position 1 toggles
                // mDataList.get(0).
                IWarmUp warmUp = mDataList.get(position - 1);
                if (warmUp == null) {
                    return;
                }
                if (mSelectList.contains(warmUp)) {
                    mSelectList.remove(warmUp);
                } else {
                    mSelectList.add(warmUp);
                }
                ensureMenuAction();
                baseAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh already in progress is left alone, so returning to the screen does not start a
        // second load.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadData();
        }
    }

    /**
     * Hides the empty view only when the wrapping adapter reports two or more rows, so a count of
     * 1 still shows it. While empty it removes the first item decoration, and it adds a divider
     * back when rows return.
     */
    private void updateEmptyInfo() {
        if (isFinishing()) {
            return;
        }
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }
        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        if (mAdapter.getItemCount() >= 2) {
            mEmptyLayout.setVisibility(View.GONE);
            if (mRecyclerView.getItemDecorationCount() <= 0) {
                mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));
            }
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
        }
        mTvEmptyHint.setText(R.string.rlytx_empty);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    protected abstract void loadData();

    /**
     * Handles a load result. During a refresh the old items are cleared and the spinner stopped,
     * so the result replaces the list; otherwise it is appended. A null result adds nothing. The
     * header is shown only when there are items.
     */
    protected void setListData(List<IWarmUp> result) {
        if (mAdapter == null) {
            return;
        }
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mDataList.clear();
            mSwipeLayout.setRefreshing(false);
        }
        if (result != null) {
            mDataList.addAll(result);
        }
        if (mAdapter != null) {
            boolean showHeader = mDataList.size() > 0;
            mAdapter.showHeaderView(showHeader);
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyInfo();
    }

    /**
     * Receives mSelectList itself, not a copy.
     */
    public abstract void handleSelect(List<IWarmUp> dataList);

    /**
     * Row adapter over the shared data and selection lists. The icon is shown only when the item's
     * resource id is positive, and the check box reflects membership in mSelect.
     */
    private static class RLListAdapter extends CommonAdapter<IWarmUp> {

        private List<IWarmUp> mSelect;

        public RLListAdapter(Context context, List<IWarmUp> datas, List<IWarmUp> select) {
            super(context, R.layout.rlytx_participant_list_item, datas);
            mSelect = select;
        }

        @Override
        protected void convert(ViewHolder holder, IWarmUp warmUp, int position) {
            CheckBox cb = (CheckBox) holder.getView(R.id.rlytx_cb);
            ImageView icon = (ImageView) holder.getView(R.id.rlytx_icon);
            TextView title = (TextView) holder.getView(R.id.rlytx_title);
            TextView time = (TextView) holder.getView(R.id.rlytx_time);
            title.setText(warmUp.getTitle());
            time.setText(warmUp.getTime());
            if (warmUp.getIcon() > 0) {
                icon.setImageResource(warmUp.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            boolean check = mSelect.contains(warmUp);
            cb.setChecked(check);
        }
    }


}
