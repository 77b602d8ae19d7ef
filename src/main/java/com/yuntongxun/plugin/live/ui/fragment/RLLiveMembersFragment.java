/*
 * Shows a live session's member list in a RecyclerView with pull-to-refresh, and the "type"
 * argument picks where the data comes from. Types 1 and 3 fetch pages from the server through
 * RLLiveHelper.getUserList, using a load-more wrapper adapter. Type 2 copies LiveService's local
 * user list into a guest adapter. Every adapter is built over the one shared mMemberList, so
 * loads, added or removed members and state changes all edit that list and then ask for a repaint.
 * Loading starts from onResume, reLoad or a swipe, and mute or kick events from the rows are
 * passed on to the outer listener.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.ui.adapter.GuestMemberAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveBaseAdapter;
import com.yuntongxun.plugin.live.ui.adapter.LiveMemberAdapter;
import com.yuntongxun.plugin.live.ui.adapter.MemberDataLoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class RLLiveMembersFragment extends CCPFragment implements LiveBaseAdapter.OnAdapterListener, OnMemberControlListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RLLiveMembersFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Raw list shared with whichever adapter is built; it holds LiveChatRoomMember entries for
     * types 1 and 3 and RLLiveUser entries for type 2, and the casts elsewhere rely on that.
     */
    private List mMemberList = new ArrayList();
    private GuestMemberAdapter mGuestAdapter;
    private MemberDataLoadMoreAdapter mAdapter;
    /**
     * Overwritten from the arguments; a bundle without a "type" key yields 0, which gets the guest
     * adapter but matches no branch in loadMemberList, so nothing is loaded.
     */
    private int mType = 1;
    /**
     * Generation counter for refreshes: each refresh bumps it and its callbacks keep the value
     * they started with. Example: refresh A runs with seq 1, then refresh B bumps it to 2; when
     * A's late reply arrives, 1 != 2, so it is dropped.
     */
    private int mLoadSeq;
    private View mEmptyLayout;
    OnMemberControlListener mListener;
    RLChannel rlChannel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        Bundle bundle = getArguments();
        // Without arguments no adapter is built and rlChannel stays null, so every later
        // loadMemberList returns at once.
        if (bundle == null) {
            return;
        }
        mType = bundle.getInt("type");
        initMemberAdapter();
        // Read after the adapter is set up; onResume runs after onViewCreated, so the first load
        // already sees the channel.
        rlChannel = LiveService.getInstance().getChannel();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private void initViews() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView emptyText = (TextView) findViewById(R.id.rlytx_live_empty_iv);
        emptyText.setText(R.string.rlytx_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning the spinner on before loading makes loadMemberList treat this as a refresh
        // (cursor reset, sequence bumped); the isRefreshing check keeps a second load from
        // starting while one is running.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadMemberList();
        }
    }

    public void onParticipantMediaInfoChange(RLLiveUser user) {
        LogUtil.d(TAG, "user %s ", user);
        // For types 1 and 3 mGuestAdapter is null, so this does nothing there.
        notifyDataSetChanged(mGuestAdapter);
    }

    private void loadMemberList() {

        if (rlChannel == null) {
            return;
        }

        // types 1 and 3 are paged from the server, type 2 comes from the local user list
        if (mType == 1 || mType == 3) {
            // The type maps to the role string sent to the server: type 1 sends "1", type 3 sends
            // "4".
            String role = mType == 1 ? "1" : "4";

            // Paging cursor: the account of the last member loaded, so the next page follows it;
            // null asks for the first page. This cast assumes the list holds LiveChatRoomMember
            // entries.
            String account = null;
            if (mMemberList != null && !mMemberList.isEmpty()) {
                account = ((LiveChatRoomMember) mMemberList.get(mMemberList.size() - 1)).getAccount();
            }

            // Only a swipe, onResume or reLoad sets the spinner; a load-more call leaves it off,
            // so here the spinner state tells a refresh from a next-page request.
            final boolean isRefresh = mSwipeLayout.isRefreshing();
            if (isRefresh) {
                account = null;
                mLoadSeq++;
            }
            final int seq = mLoadSeq;
            RLLiveHelper.getInstance().getUserList(rlChannel.getLive_id(), role, account, new RLLiveHelper.OnResponseListener<List<LiveChatRoomMember>>() {
                        @Override
                        public void onRequestResult(List<LiveChatRoomMember> result) {
                            if (seq != mLoadSeq) {
                                return;
                            }
                            // The old rows are cleared only when the reply arrives, so they stay
                            // visible during the refresh instead of flashing empty.
                            if (isRefresh) {
                                mMemberList.clear();
                                mSwipeLayout.setRefreshing(false);
                            }
                            // load mode 2: more pages may follow, 1: no more
                            if (result != null && result.size() > 0) {
                                // A null or empty page switches to mode 1, and onLoadMoreRequested
                                // loads only in mode 2, so paging stops until the next refresh.
                                mMemberList.addAll(result);
                                mAdapter.switchMode(2);
                            } else {
                                mAdapter.switchMode(1);
                            }
                            notifyDataSetChanged(mAdapter);
                            // The empty placeholder follows the total list size, not the size of
                            // this page.
                            onAdapterCount(mMemberList.size());
                        }

                        @Override
                        public boolean onRequestFailure(int statusCode, String message) {
                            if (seq != mLoadSeq) {
                                return false;
                            }
                            // A failed refresh also empties the list, and mode 1 stops further
                            // paging; the return value is false for stale and current replies
                            // alike.
                            if (isRefresh) {
                                mSwipeLayout.setRefreshing(false);
                                mMemberList.clear();
                            }
                            mAdapter.switchMode(1);
                            notifyDataSetChanged(mAdapter);
                            return false;
                        }
                    }
            );

        } else if (mType == 2) {

            // The local path is synchronous, so the spinner is stopped right away.
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }

            List<RLLiveUser> list = LiveService.getInstance().getUsers();
            // A null user list leaves the previous contents in place.
            if (list != null) {
                mMemberList.clear();
                mMemberList.addAll(list);
            }
            notifyDataSetChanged(mGuestAdapter);
            onAdapterCount(mMemberList.size());
        }
    }

    /**
     * Posting puts the notify on the view's message queue, so it runs on the UI thread whichever
     * thread the callback came from. A null adapter, meaning the one this type does not use, is
     * skipped.
     */
    private void notifyDataSetChanged(RecyclerView.Adapter adapter) {
        if (mRecyclerView != null && adapter != null) {
            mRecyclerView.post(() -> {
                adapter.notifyDataSetChanged();
            });

        }
    }

    /**
     * Types 1 and 3 get a LiveMemberAdapter wrapped in the load-more adapter, with this fragment
     * listening for mute and kick; every other type gets the guest adapter. The layout manager,
     * divider and swipe settings below apply to both.
     */
    private void initMemberAdapter() {
        if (mType == 1 || mType == 3) {
            LiveMemberAdapter memberAdapter = new LiveMemberAdapter(getContext(), mMemberList);
            memberAdapter.setOnAdapterListener(this);
            memberAdapter.setOnMemberControlListener(this);
            memberAdapter.setType(mType);
            mAdapter = new MemberDataLoadMoreAdapter(getActivity(), memberAdapter);
            mAdapter.setOnLoadMoreListener(new MemberDataLoadMoreAdapter.OnLoadListener() {

                @Override
                public void onLoadMoreRequested() {
                    // Guards against paging after an empty page or a failure has put the adapter
                    // in mode 1.
                    if (mAdapter.getLoadMode() == 2) {
                        LogUtil.e(TAG, "onLoadMoreRequested");
                        if (mMemberList != null) {
                            loadMemberList();
                        }
                    }
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mGuestAdapter = new GuestMemberAdapter(getContext(), mMemberList);
            mGuestAdapter.setOnAdapterListener(this);
            mGuestAdapter.setType(mType);
            mRecyclerView.setAdapter(mGuestAdapter);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        // The pull distance of 300 is in pixels, so it is not scaled by screen density.
        mSwipeLayout.setDistanceToTriggerSync(300);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDarkDivider(getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_member;
    }

    @Override
    public void onAdapterCount(int count) {
        if (count > 0) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isAnchor() {
        return LiveService.getInstance().isAnchor();
    }

    public void setOnMemberControlListener(OnMemberControlListener listener) {
        mListener = listener;
    }

    public void notifyChange(LiveChatRoomMember member, String mode) {
        // indexOf relies on LiveChatRoomMember equality. When the member is found, the stored
        // instance gets the new state, and the load-more adapter is repainted either way.
        int index = mMemberList.indexOf(member);
        if (index >= 0) {
            LiveChatRoomMember liveChatRoomMember = (LiveChatRoomMember) mMemberList.get(index);
            liveChatRoomMember.setState(mode);
        }
        if (mAdapter != null) {
            // Unlike the other updates this notify is not posted, so callers have to be on the UI
            // thread.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same as onResume, so an outside caller can force a full first-page refresh.
     */
    public void reLoad() {
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadMemberList();
        }
    }

    public void addMuteMember(LiveChatRoomMember member) {
        if (mMemberList != null) {
            // Appends without checking for duplicates; only the paged adapter is repainted, and
            // the empty placeholder is not updated here.
            mMemberList.add(member);
        }
        notifyDataSetChanged(mAdapter);
    }

    public void removeMember(LiveChatRoomMember member) {
        if (mMemberList != null) {
            mMemberList.remove(member);
        }
        notifyDataSetChanged(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMute(int type, LiveChatRoomMember member, boolean isMute) {
        if (mListener != null) {
            // Passes the fragment's own type, not the one the adapter gave, so the listener can
            // tell which list the action came from.
            mListener.onMute(mType, member, isMute);
        }
    }

    @Override
    public void onKick(int type, LiveChatRoomMember member) {
        if (mListener != null) {
            mListener.onKick(mType, member);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe has already turned the spinner on, so this load counts as a refresh.
        loadMemberList();
    }
}
