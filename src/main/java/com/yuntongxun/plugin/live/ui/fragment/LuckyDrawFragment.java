/*
 * Shows a lucky draw fragment built on RLSheetDialogFragment that switches between a parameter
 * form and a results list through setLuckyResult. The results come in pages of 50 from
 * RLLiveHelper.getLuckyMembers, are added to a shared list that an inner adapter displays, and
 * that adapter is wrapped in a LiveDataLoadMoreAdapter for paging. A spinning SwipeRefreshLayout
 * marks a load as a reload: loadLuckyMembers then restarts at page 1 and increments a sequence
 * number, and setListData replaces the rows and stops the spinner. The submit button only forwards
 * to OnLuckyDrawClickListener.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;
import com.yuntongxun.plugin.live.ui.adapter.LiveDataLoadMoreAdapter;
import com.yuntongxun.plugin.live.widget.DropDownOptionLayout;
import com.yuntongxun.plugin.live.widget.EnvelopeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LuckyDrawFragment
 */
public class LuckyDrawFragment extends RLSheetDialogFragment implements SwipeRefreshLayout.OnRefreshListener {

    private DropDownOptionLayout participantLayout;
    private TextView allowedTipsView;
    private DropDownOptionLayout allowedLimitLayout;
    private EnvelopeLayout countLayout;
    private DropDownOptionLayout prizeLayout;
    private Button submitView;

    private RelativeLayout prepareLayout;
    private RelativeLayout resultLayout;

    /**
     * Chooses results mode; initView reads it for the title and onResume reads it to decide
     * whether to load, so it may be set before the view exists.
     */
    private boolean showLuckyResult;

    private RecyclerView recyclerView;

    protected View mEmptyLayout;

    protected TextView mTvEmptyHint;

    protected LiveDataLoadMoreAdapter mAdapter;

    /**
     * Shared with the inner adapter; setListData changes it in place and then notifies the
     * wrapper.
     */
    private List<RLLiveUser> mLuckyMembers = new ArrayList<>();

    private OnLuckyDrawClickListener mOnLuckyDrawClickListener;

    private SwipeRefreshLayout mSwipeLayout;

    private static final String TAG = "LuckyDrawFragment";

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_lucky_draw_layout;
    }

    @Override
    public void initView(View root, Bundle bundle) {
        participantLayout = root.findViewById(R.id.rlytx_participant);
        allowedTipsView = root.findViewById(R.id.rlytx_allowed_tips);
        allowedLimitLayout = root.findViewById(R.id.rlytx_allowed_limit);
        countLayout = root.findViewById(R.id.rlytx_count);
        prizeLayout = root.findViewById(R.id.rlytx_prize);
        submitView = root.findViewById(R.id.rlytx_app_submit);

        recyclerView = root.findViewById(R.id.recycler_view);
        prepareLayout = root.findViewById(R.id.rlytx_luck_parameter);

        mEmptyLayout = root.findViewById(R.id.empty_layout);
        mTvEmptyHint = (TextView) root.findViewById(R.id.tv_empty_msg);
        resultLayout = root.findViewById(R.id.rlytx_lucky_result);

        submitView.setOnClickListener(v -> {
            if (mOnLuckyDrawClickListener != null) {
                mOnLuckyDrawClickListener.onLuckyDrawClick();
            }
        });

        // A null title is passed in parameter mode.
        setTitle(showLuckyResult ? getString(R.string.rlytx_result_title) : null);

        // A span count of 1 gives a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = (SwipeRefreshLayout) root
                .findViewById(R.id.swipeLayout);
        recyclerView.setLayoutManager(layoutManager);
        RLParticipantAdapter adapter = new RLParticipantAdapter(getActivity(), mLuckyMembers);
        mAdapter = new LiveDataLoadMoreAdapter(getActivity(), adapter);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(() -> {
            // Loads the next page only in mode 2, which setListData sets after a page of 10 or
            // more rows; after a short or empty page it sets mode 1, so this listener does
            // nothing.
            if (mAdapter.getLoadMode() == 2) {
                LogUtil.e(TAG, "onLoadMoreRequested");

                if (mLuckyMembers != null) {
                    loadLuckyMembers();
                }
            }
        });
        mSwipeLayout = root.findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        if (getContext() != null) {
            recyclerView.addItemDecoration(RLYuntxUtils.getDarkDivider(getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only in results mode and only if nothing is refreshing yet, e.g. not while the
        // load started by onStart is still running.
        if (showLuckyResult && mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadLuckyMembers();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner is turned on before loading so that every start reloads from page 1 and
        // replaces the old rows. onResume then skips its own load while this one runs.
        if (mSwipeLayout == null || !mSwipeLayout.isRefreshing()) {
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(true);
            }
            loadLuckyMembers();
        }
    }

    // 加载抽奖用户列表
    private void loadLuckyMembers() {
        RLLiveListBean param = new RLLiveListBean();
        // 50 rows per page, while setListData keeps loading more at 10 or more rows per page.
        int limit = 50;
        param.setPageSize(limit);
        // A spinning SwipeRefreshLayout marks a reload: with pages 1 and 2 loaded, a pull-down
        // resets pageNo to 0 and then requests page 1 with a new sequence number; without it the
        // next call requests page 3.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            pageNo = 0;
            mLoadSeq++;
        }
        pageNo++;
        param.setPage(pageNo);
        // Saved so the callbacks can tell whether a later reload has replaced this request.
        final int seq = mLoadSeq;
        RLLiveHelper.getInstance().getLuckyMembers(param, new RLLiveHelper.OnResponseListener<List<RLLiveUser>>() {

            @Override
            public void onRequestResult(List<RLLiveUser> channelList) {
                // Results that arrive after the fragment lost its context are dropped, as are
                // replies to a load that a later refresh has replaced.
                if (getContext() == null || seq != mLoadSeq) {
                    return;
                }
                LogUtil.d(TAG, "onLoadComplete success:" + true + " ,channelList:"
                        + (channelList == null ? " empty list " : channelList.size()));
                setListData(channelList);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String msg) {
                if (getContext() == null || seq != mLoadSeq) {
                    return false;
                }
                // A failure passes null, which clears the rows during a refresh, sets mode 1 and
                // shows the empty view.
                setListData(null);
                return false;
            }
        });
    }

    protected int pageNo = 0;
    private int mLoadSeq;

    protected void setListData(List<RLLiveUser> newData) {

        // Still null before initView, so results arriving earlier are ignored.
        if (mAdapter == null) {
            return;
        }
        // A refresh replaces the existing rows; the spinner stops here, so both success and
        // failure end the refresh.
        if (mSwipeLayout!=null&&mSwipeLayout.isRefreshing()) {
            mLuckyMembers.clear();
            mSwipeLayout.setRefreshing(false);
        }
        if (newData != null&&newData.size() >0) {
            mLuckyMembers.addAll(newData);
            // The threshold is below the page size: 30 rows sets mode 2, and if the next page is
            // empty mode 1 follows.
            if (newData.size() < 10){
                mAdapter.switchMode(1);
            }else {
                mAdapter.switchMode(2);
            }
        } else {
            mAdapter.switchMode(1);
        }
        // The notify is posted so it runs on a later pass of the RecyclerView's message queue and
        // not inside the current callback.
        recyclerView.post(() -> mAdapter.notifyDataSetChanged());
        updateEmptyInfo();
    }

    /**
     * Changes visibility only for views that initView has already found; the flag is stored either
     * way.
     */
    public void setLuckyResult(boolean show) {
        this.showLuckyResult = show;

        if (prepareLayout != null) {
            prepareLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        if (resultLayout != null) {
            resultLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        setTitle(showLuckyResult ? getString(R.string.rlytx_result_title) : null);
    }

    public void setOnLuckyDrawClickListener(OnLuckyDrawClickListener onLuckyDrawClickListener) {
        this.mOnLuckyDrawClickListener = onLuckyDrawClickListener;
    }

    public interface OnLuckyDrawClickListener {
        // 开始抽奖
        void onLuckyDrawClick();
    }

    /**
     * The pull-down turns the spinner on before this runs, so loadLuckyMembers treats the call as
     * a reload.
     */
    @Override
    public void onRefresh() {
        loadLuckyMembers();
    }

    private static class RLParticipantAdapter extends CommonAdapter<RLLiveUser> {

        public RLParticipantAdapter(Context context, List<RLLiveUser> datas) {
            super(context, R.layout.rlytx_lucky_list_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, RLLiveUser user, int position) {
            ImageView g_iv_head = (ImageView) holder.getView(R.id.ytx_avatar);
            TextView ytx_nickname = (TextView) holder.getView(R.id.ytx_nickname);
            TextView ytx_position_tv = (TextView)holder.getView(R.id.ytx_position_tv);
            String nickname = user.getNickName();
            String account = user.getAccount();

            // A text drawable made from the nickname and account serves as both the placeholder
            // and the error image.
            TextDrawable drawable = RLGlideHelper.getDefaultDrawable(nickname, account);

            // The account string is passed to Glide as the load source and cropped to a circle.
            Glide.with(mContext).load(account)
                    .bitmapTransform(new RLCropCircleTransformation(mContext))
                    .placeholder(drawable)
                    .error(drawable)
                    .into(g_iv_head);
            // Shows the nickname, or the account when the nickname is null or empty.
            ytx_nickname.setText(!BackwardSupportUtil.isNullOrNil(nickname) ? nickname : account);
            ytx_position_tv.setText("");
        }
    }

    private void updateEmptyInfo() {
        // Returns early if the fragment is detached.
        if (isDetached()) {
            return;
        }
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }
        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        // Whether the empty view shows depends on the backing list; the adapter count is only
        // logged.
        if (!mLuckyMembers.isEmpty()) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }

        mTvEmptyHint.setText(R.string.rlytx_empty);
    }
}
