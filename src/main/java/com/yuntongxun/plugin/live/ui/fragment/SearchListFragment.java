/*
 * Shows live-list search results for a key that the host sets through setSearchKey. A blank key
 * clears the list, and any other key turns on the swipe layout and loads channels. Each loaded
 * bean is titled with the key, nothing reloads on resume, the swipe gesture is disabled, and the
 * empty text names the key that found nothing.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

public class SearchListFragment extends AbsLiveListFragment {

    String mSearchKey = null;

    public void setSearchKey(String searchKey) {
        mSearchKey = BackwardSupportUtil.nullAsNil(searchKey);
        // A blank key empties the list instead of sending a search.
        if (BackwardSupportUtil.isNullOrNil(mSearchKey)) {
            setListData(null);
            return;
        }
        setSwipeLayout(true);
        loadChannelList();
    }

    @Override
    protected void onLoadData(RLLiveListBean rlLiveListBean) {
        // Stamps each result set with the key that produced it.
        rlLiveListBean.setTitle(mSearchKey);
        super.onLoadData(rlLiveListBean);

    }

    @Override
    protected boolean onResumeLoadData() {
        // false keeps a resumed screen from rerunning the search; loading happens only through
        // setSearchKey.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyValue(null, R.drawable.rlytx_live_icon_no_mine);
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(false);
        }

    }

    @Override
    protected CharSequence getEmptyText() {
        if (BackwardSupportUtil.isNullOrNil(mSearchKey)) {
            return getString(R.string.rlytx_empty);
        }
        // With a key such as "abc" the empty message is rlytx_search_no_result formatted with
        // "abc"; without a key it falls back to rlytx_empty.
        return getString(R.string.rlytx_search_no_result, mSearchKey);
    }
}
