/*
 * Lists the history members of the conference named by the "extra_meeting_no" extra in a
 * single-column list with pull-to-refresh. Each onResume and each pull calls loadParticipant,
 * which asks the SDK conference manager for the room's history member list. Results go through
 * setListData into the shared mDataList, which RLParticipantAdapter renders and LiveHeadAdapter
 * wraps with a header. updateEmptyInfo toggles the empty view and the divider from the wrapper's
 * item count. The activity finishes when the room extra is null or empty.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.ui.adapter.LiveHeadAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParticipantListActivity extends RongXinCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ParticipantListActivity";

    protected LiveHeadAdapter mAdapter;
    protected View mEmptyLayout;
    protected TextView mTvEmptyHint;
    protected SwipeRefreshLayout mSwipeLayout;
    public static final String EXTRA_MEETING_NO = "extra_meeting_no";
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to RLParticipantAdapter, so setListData changes it in place
     * and the adapter sees the result after notifyDataSetChanged.
     */
    private List<ECConferenceMemberInfo> mDataList = new ArrayList<>();
    protected String mRoom;


    @Override
    public int getLayoutId() {
        return R.layout.rlytx_participant_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.rlytx_title_participant);
        initView();
        mRoom = getIntent().getStringExtra(EXTRA_MEETING_NO);
        if (BackwardSupportUtil.isNullOrNil(mRoom)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mTvEmptyHint = findViewById(R.id.tv_empty_msg);
        mRecyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid behave as a plain vertical list.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.RED);
        mSwipeLayout.setDistanceToTriggerSync(300);//设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setOnRefreshListener(this);
        updateEmptyInfo();
        mRecyclerView.setLayoutManager(layoutManager);
        RLParticipantAdapter adapter = new RLParticipantAdapter(getActivity(), mDataList);
        mAdapter = new LiveHeadAdapter(getActivity(), adapter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(RLYuntxUtils.getDivider(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is turned on before loading because setListData treats the refreshing state
        // as the signal to replace, rather than extend, the list.
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
            loadParticipant();
        }
    }


    private void updateEmptyInfo() {
        if (isFinishing()) {
            return;
        }
        if (mAdapter == null) {
            LogUtil.e(TAG, "mAdapter is null.");
            return;
        }
        LogUtil.i(TAG, "updateEmptyInfo adapter count:" + mAdapter.getItemCount());
        // Two or more items count as content; with 0 or 1 the empty layout is shown and the first
        // decoration is removed.
        if (mAdapter.getItemCount() >= 2) {
            mEmptyLayout.setVisibility(View.GONE);
            // The divider is added back only when none is present, so repeated refreshes do not
            // stack dividers.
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
        loadParticipant();
    }

    private void loadParticipant() {
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager != null) {

            final ECConferenceFilterInfo filter = new ECConferenceFilterInfo();
            // The callback ignores results once the activity is finishing; a null list is logged
            // as a failure and only stops the spinner, while any non-null list, even an empty one,
            // goes to setListData.
            conferenceManager.getHistoryMemberListOfConference(mRoom, "", -1, filter, (ECError error, List<ECConferenceMemberInfo> memberList) -> {
                if (isFinishing()) {
                    return;
                }
                if (memberList == null) {
                    LogUtil.e(TAG, "getHistoryMemberListOfConference failed: " + error);
                    mSwipeLayout.setRefreshing(false);
                    return;
                }

                setListData(memberList);
            });
        } else {
            // Without a conference manager only the spinner is stopped and the shown list stays as
            // it was.
            mSwipeLayout.setRefreshing(false);
        }
    }

    protected void setListData(List<ECConferenceMemberInfo> list) {
        if (mAdapter == null) {
            return;
        }

        // The list is cleared only when a refresh is running: with 3 members shown, a refresh
        // returning 4 leaves 4 rows, whereas a call made without refreshing would append them to
        // reach 7.
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mDataList.clear();
            mSwipeLayout.setRefreshing(false);
        }
        mDataList.addAll(list);
        if (mAdapter != null) {
            // The header is shown only when at least one member is in the list.
            mAdapter.showHeaderView(mDataList.size() > 0);
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyInfo();
    }

    /**
     * Binds one conference member per row: a circular avatar, a display name, and a position text
     * that is always blank.
     */
    private static class RLParticipantAdapter extends CommonAdapter<ECConferenceMemberInfo> {


        public RLParticipantAdapter(Context context, List<ECConferenceMemberInfo> data) {
            super(context, R.layout.rlytx_participant_list_item, data);
        }

        @Override
        protected void convert(ViewHolder holder, ECConferenceMemberInfo item, int position) {

            ImageView avatar = holder.getView(R.id.ytx_avatar);
            TextView title = holder.getView(R.id.ytx_nickname);
            TextView titlePosition = holder.getView(R.id.ytx_position_tv);
            String name = item.getUserName();
            String id = item.getMember().getAccountId();

            // The same text drawable built from name and account id serves as both placeholder and
            // error image, so a row never stays without an avatar.
            TextDrawable textDrawable = RLGlideHelper.getDefaultDrawable(name, id);
            Glide.with(mContext).load(id).bitmapTransform(new RLCropCircleTransformation(mContext)).placeholder(textDrawable).error(textDrawable).into(avatar);
            // Falls back to the account id when the user name is null or empty.
            title.setText(BackwardSupportUtil.isNullOrNil(name) ? id : name);
            // Cleared on every bind because recycled rows may carry text from an earlier item.
            titlePosition.setText("");
        }
    }

}
