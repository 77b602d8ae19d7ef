/*
 * A base fragment that shows a paged list of live channels with pull-to-refresh, an optional
 * header, a load-more footer and an empty-state panel. A load starts from onResume, onRefresh or
 * load-more in loadChannelList, which builds a page request. onLoadData fetches it through
 * RLLiveHelper, and setListData or setRequestFailure then update the shared mDataList, the adapter
 * mode and the empty panel. The swipe layout's refreshing state marks a fresh load: it resets the
 * page, starts a new load generation and makes the result replace the list rather than extend it.
 * Subclasses change the header, the data source, the empty texts and whether loading happens on
 * resume.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.adapter.LiveDataLoadMoreAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsLiveListFragment extends CCPFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ".AbsLiveListFragment";

    /**
     * List types read from the "type" argument; they pick the empty-state texts, and TYPE_MINE
     * also never enables load-more.
     */
    public static final int TYPE_LIVING = 1;
    public static final int TYPE_DEMAND = 2;
    public static final int TYPE_MINE = 3;

    protected LiveHeadAdapter mHeadAdapter;
    protected LiveDataLoadMoreAdapter mAdapter;
    protected List<RLChannel> mDataList = new ArrayList<>();
    protected SwipeRefreshLayout mSwipeLayout;
    protected View mEmptyLayout;
    protected ImageView mEmptyImg;
    protected TextView mTvEmptyHint, mTvEmptySummaryHint;
    /**
     * Read from the "profile" argument; when true, each item's start-now action opens the live
     * chat directly.
     */
    protected boolean mShowStartNow = false;
    protected int mType = 0;
    /**
     * The last page number requested; pages start at 1, and 0 means nothing has been requested
     * yet.
     */
    protected int pageNo = 0;
    /**
     * Generation counter for loads. Each refresh increments it, and a response whose captured
     * value no longer matches is dropped.
     */
    protected int mLoadSeq;
    RecyclerView mRecyclerView ;
    protected OnLiveFragmentListener mOnLiveFragmentListener;

    public void setOnLiveFragmentListener(OnLiveFragmentListener mOnLiveFragmentListener) {
        this.mOnLiveFragmentListener = mOnLiveFragmentListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_recycle_view_layout;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * 是否显示头部
     */
    protected boolean onAddHeaderView() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read before initView because the adapter setup there depends on
        // mShowStartNow.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mType = mBundle.getInt("type");
            mShowStartNow = mBundle.getBoolean("profile", false);
        }

        mDataList.clear();
        initView();
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.iv_empty_img);
        mTvEmptyHint = (TextView) findViewById(R.id.tv_empty_msg);
        mTvEmptySummaryHint = (TextView) findViewById(R.id.tv_empty_summary_msg);
        mRecyclerView =  (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 gives a single-column list.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        //设置进度View下拉的距离，使用默认的会非常小
        mSwipeLayout.setDistanceToTriggerSync(300);
        //设置背景色为白色
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(manager);

        // The data adapter and mDataList share the same list, so changes to mDataList show after
        // notifyDataSetChanged.
        baseAdapter = new RLLiveDataAdapter(getActivity(), R.layout.rlytx_live_item_data, mDataList);
        if (mShowStartNow) {
            baseAdapter.setOnStartLiveRightNowListener(channel ->
                    LiveService.getInstance().startLiveChat(getContext(), channel, true));
        } else {
            baseAdapter.setOnStartLiveRightNowListener(null);
        }
        // The adapters are nested: the data adapter, then the optional header adapter, then the
        // load-more adapter that the RecyclerView uses.
        if (onAddHeaderView()) {
            mHeadAdapter = new LiveHeadAdapter(getActivity(), baseAdapter);
            mAdapter = new LiveDataLoadMoreAdapter(getActivity(), mHeadAdapter);
        } else {
            mAdapter = new LiveDataLoadMoreAdapter(getActivity(), baseAdapter);
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(getContext()));
        mAdapter.setOnLoadMoreListener(() -> {
            // Load-more runs only in mode 2, which setListData sets when a full enough page
            // arrived; it keeps the current generation and asks for the next page.
            if (mAdapter.getLoadMode() != 2) {
                return;
            }
            LogUtil.e(TAG, "onLoadMoreRequested");
            if (mDataList == null) {
                return;
            }

            loadChannelList();
        });

        // Called while mDataList is still empty, so the empty panel shows until the first load
        // returns.
        updateEmptyInfo();

        baseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Removes the header row from the adapter position; with a header, position 1 maps
                // to data index 0.
                position -= (mHeadAdapter == null ? 0 : 1);

                if (position >= mDataList.size() || position < 0) {
                    return;
                }

                RLChannel channel = mDataList.get(position);
                if (channel == null) {
                    return;
                }
                onRLChannelItemClick(channel);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        findViewById(R.id.btn_start_live).setOnClickListener(v -> {
            LiveService.getInstance().gotoLiveInfo(getContext(),null);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (onResumeLoadData()) {
            // Refreshing is turned on before the call so loadChannelList treats this as a fresh
            // load from page 1. It is skipped if a load is already running, to avoid sending a
            // second request.
            if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(true);
                loadChannelList();
            }

        }

    }


    /**
     * An advance notice that the user does not own opens the notice screen. An ended channel only
     * shows a message, and every other channel opens the live chat.
     */
    protected void onRLChannelItemClick(RLChannel channel) {
        if (channel.isAdvanceNotice() && !channel.isOwner()) {
            Intent intent = new Intent(getActivity(), LiveAdvanceNoticeUI.class);
            intent.putExtra("extra_channel", channel);
            startActivity(intent);
            return;
        }
        if (channel.isLiving()) {
            LiveService.getInstance().startLiveChat(getContext(), channel);
        } else if (channel.isLiveShut()) {
            // 已结束
            ToastUtil.showMessage(R.string.rlytx_live_close);
        } else {
            LiveService.getInstance().startLiveChat(getContext(), channel);
        }
    }

    /**
     * 加载列表数据，子类可覆写
     * <p>
     * 通过 RLLiveHelper.getInstance() 进行获取
     *
     * @param liveListBean
     */
    protected void onLoadData(RLLiveListBean liveListBean) {
        // The generation is captured now, so a response that comes back after a newer refresh can
        // be told apart and ignored.
        final int seq = mLoadSeq;
        RLLiveHelper.getInstance().getAllLiveList(liveListBean, new RLLiveHelper.OnResponseListener<List<RLChannel>>() {
            @Override
            public void onRequestResult(List<RLChannel> list) {
                // The response can arrive after the fragment has detached, or after a later refresh
                // has replaced its load. In that case no views are touched.
                if (getContext() == null || seq != mLoadSeq) {
                    return;
                }
                String summaryErrorMessage = list == null ? " empty list " : list.size() + "";
                LogUtil.d(TAG, "onLoadComplete success:" + true + " ,type:" + mType + " ,channelList:" + summaryErrorMessage);
                setListData(list);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMessage) {
                if (getContext() == null || seq != mLoadSeq) {
                    return false;
                }

                // Clears the refreshing state first; setRequestFailure then replaces the
                // empty-panel texts that setListData has just set.
                setListData(null);
                setRequestFailure(errorCode, errorMessage);
                return false;
            }
        });
    }

    protected void setSwipeLayout(boolean refreshing) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(refreshing);
        }
    }

    /**
     * During a refresh the old items are cleared so the new page replaces them; otherwise items
     * are appended. A page of 50 enables load-more (mode 2), while a page of 7, an empty page or
     * any TYPE_MINE page sets mode 1.
     */
    protected void setListData(List<RLChannel> list) {
        if (mAdapter == null) {
            return;
        }
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mDataList.clear();
            mSwipeLayout.setRefreshing(false);
        }

        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
            if (list.size() >= 10 && mType != TYPE_MINE) {
                mAdapter.switchMode(2);
            } else {
                mAdapter.switchMode(1);
            }
        } else {
            mAdapter.switchMode(1);
        }

        if (mHeadAdapter != null) {
            // The header is shown only while at least one channel is listed.
            mHeadAdapter.showHeaderView(mDataList.size() > 0);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyInfo();
    }


    /**
     * Shows the network-error text and image over the empty panel, using the same image as the
     * default empty state.
     */
    protected void setRequestFailure(int errorCode, String errorMessage) {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mDataList.clear();
            mAdapter.switchMode(1);
            mAdapter.notifyDataSetChanged();
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
        setEmptyValue(R.string.ytx_live_str_network_error1, R.drawable.rlytx_live_icon_no_mine);
        setSummaryEmptyText(R.string.ytx_live_str_network_error2);
    }

    /**
     * 加载直播列表，首次加载 或者 加载更多时，根据需要进行调用
     */
    protected void loadChannelList() {
        // Every request asks for 50 items. A refresh resets pageNo to 0, so it asks for page 1; a
        // load-more after page 1 asks for page 2.
        RLLiveListBean liveListBean = new RLLiveListBean();
        liveListBean.setPageSize(50);
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            // 刷新时
            pageNo = 0;
            mLoadSeq++;
        }
        pageNo += 1;
        liveListBean.setPage(pageNo);
        this.onLoadData(liveListBean);
    }

    private RLLiveDataAdapter baseAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the start-now action from the adapter, since its lambda refers back to this
        // fragment.
        if (baseAdapter != null) {
            baseAdapter.setOnStartLiveRightNowListener(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 更新空布局信息，内部直接调用
     */
    private void updateEmptyInfo() {
        // Returns when the fragment is detached or its activity is finishing, because the views
        // and string resources need a live context.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (null == mAdapter) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }

        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount() + ",mType:" + mType);

        // The wrapped adapter's count must be greater than getMinCount() for the list to count as
        // non-empty. When that is true, a divider is added only if none is attached; when it is
        // not, the first decoration is removed.
        if (mAdapter.getItemCount() > getMinCount()) {
            mEmptyLayout.setVisibility(View.GONE);
            // 有数据就显示分割线
            if (mRecyclerView.getItemDecorationCount() <= 0) {
                mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(getContext()));
            }
        } else {
            // Called on every check that finds the list empty, not only the first time.
            if(mOnLiveFragmentListener != null) {
                mOnLiveFragmentListener.onListEmpty();
            }

            mEmptyLayout.setVisibility(View.VISIBLE);
            // 隐藏空布局分割线
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }
        }

        // The empty texts are refreshed on both paths, so they are ready the next time the panel
        // is shown.
        setSummaryEmptyText(getSummaryEmptyText());
        setEmptyValue(getEmptyText(), getEmptyImage());
    }

    /**
     * The item-count threshold used by updateEmptyInfo: 2 when a header is added, otherwise 1.
     */
    public int getMinCount() {
        if (onAddHeaderView()) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取空布局图片
     *
     * @return
     */
    protected int getEmptyImage() {
        return R.drawable.rlytx_live_icon_no_mine;
    }

    /**
     * 空布局显示的文本信息
     *
     * @return
     */
    protected CharSequence getEmptyText() {
        // A type that is not recognised uses the same text as TYPE_LIVING.
        switch (mType) {
            case TYPE_LIVING:
                return getString(R.string.rlytx_no_video);
            case TYPE_MINE:
                return getString(R.string.ytx_live_str_no_mine_msg1);
            case TYPE_DEMAND:
                return getString(R.string.ytx_live_str_no_demand_msg1);
            default:
                return getString(R.string.rlytx_no_video);
        }
    }


    protected CharSequence getSummaryEmptyText() {
        switch (mType) {
            case TYPE_LIVING:
            case TYPE_DEMAND:
            case TYPE_MINE:
            default:
                return getString(R.string.ytx_live_str_no_mine_msg2);
        }
    }

    protected void setEmptyValue(int id, int imgId) {
        setEmptyValue(getString(id), imgId);
    }

    protected void setEmptyValue(CharSequence value, int imgId) {
        mTvEmptyHint.setText(value);
        mEmptyImg.setImageResource(imgId);
    }

    protected void setSummaryEmptyText(int id) {
        setSummaryEmptyText(getString(id));
    }

    protected void setSummaryEmptyText(CharSequence text) {
        if (mTvEmptySummaryHint == null) {
            return;
        }

        // The summary view is hidden every time, so the text is stored but not shown.
        mTvEmptySummaryHint.setText(text);
        mTvEmptySummaryHint.setVisibility(View.GONE);
    }

    /**
     * Subclasses return false to skip the automatic reload on every resume.
     */
    protected boolean onResumeLoadData() {
        return true;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // SwipeRefreshLayout is already refreshing when it calls this after a pull, so this runs
        // as a fresh load from page 1.
        loadChannelList();
    }

    public interface OnLiveFragmentListener {
        void onListEmpty();
    }
}
