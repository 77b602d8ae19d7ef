/*
 * Lists the current user's own live channels as one tab of the profile page. onLoadData asks
 * RLLiveHelper for the list, passing true as the second argument. It keeps the list result only
 * while mLoadSeq is unchanged, so only the newest load updates the list. Tapping an item opens its
 * live info through LiveService, and the empty state uses this tab's own image and texts.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

import java.util.List;

public class OwnerLiveFragment extends AbsLiveListFragment {

    private static final String TAG = "OwnerLiveFragment";

    @Override
    protected void onLoadData(RLLiveListBean paramters) {
        RLLiveHelper rlLiveHelper = RLLiveHelper.getInstance();
        // Snapshot of the sequence number taken before the request starts. Both callbacks compare
        // it against the current value.
        final int seq = mLoadSeq;
        rlLiveHelper.getLiveList(paramters, true, new RLLiveHelper.OnResponseListener<List<RLChannel>>() {
            @Override
            public void onRequestResult(List<RLChannel> channelList) {
                // Results arriving after the fragment has detached, or after a later refresh has
                // replaced their load, are ignored.
                if(getContext() == null || seq != mLoadSeq) {
                    return;
                }
                // A null list is logged as empty and is still passed to setListData.
                LogUtil.d(TAG, "onLoadComplete success:true ,type:" + mType
                        + " ,channelList:" + (channelList == null ? " empty list " : channelList.size()));
                setListData(channelList);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                if(getContext() == null || seq != mLoadSeq) {
                    return false;
                }
                // The list is cleared with null first, so the error then shows in the empty
                // state instead of its normal texts.
                setListData(null);
                setRequestFailure(errorCode, errorMsg);
                // Returns false after the failure has been shown.
                return false;
            }
        });
    }

    @Override
    protected void onRLChannelItemClick(RLChannel channel) {
        LiveService.getInstance().gotoLiveInfo(getContext(), channel);
    }

    @Override
    protected int getEmptyImage() {
        return R.drawable.rlytx_live_icon_no_mine;
    }

    @Override
    protected CharSequence getEmptyText() {
        return getString(R.string.rlytx_no_video);
    }

    @Override
    protected CharSequence getSummaryEmptyText() {
        return getString(R.string.ytx_live_str_no_mine_msg2);
    }

    @Override
    protected boolean onAddHeaderView() {
        // No header view is added above the list.
        return false;
    }
}
