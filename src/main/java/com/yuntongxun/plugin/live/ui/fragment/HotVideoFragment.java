/*
 * A live-list fragment that loads nothing. Each data request ends in setListData(null), leaving
 * the list empty under a coming-soon image and text.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

public class HotVideoFragment extends AbsLiveListFragment {

    @Override
    protected void onLoadData(RLLiveListBean data) {
        setListData(null);
    }

    @Override
    protected CharSequence getEmptyText() {
        return getString(R.string.rlytx_coming_soon);
    }

    @Override
    protected int getEmptyImage() {
        return R.drawable.rlytx_coming_soon;
    }
}
