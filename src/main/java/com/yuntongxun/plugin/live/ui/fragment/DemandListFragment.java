/*
 * A live-list fragment that never loads items. Every data request ends in setListData(null), so it
 * shows its own empty image, text and summary text, and it adds no header view.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

public class DemandListFragment extends AbsLiveListFragment {

    @Override
    protected void onLoadData(RLLiveListBean data) {
        setListData(null);
    }

    @Override
    protected int getEmptyImage() {
        return R.drawable.rlytx_live_icon_no_mine;
    }

    @Override
    protected CharSequence getEmptyText() {
        return getString(R.string.rlytx_no_demand);
    }

    @Override
    protected CharSequence getSummaryEmptyText() {
        return getString(R.string.ytx_live_str_no_mine_msg2);
    }

    @Override
    protected boolean onAddHeaderView() {
        return false;
    }
}
