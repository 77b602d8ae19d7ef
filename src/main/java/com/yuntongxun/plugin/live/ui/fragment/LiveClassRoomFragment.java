/*
 * Answers every load with null data and supplies coming-soon text and an image for the list's
 * empty state.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

public class LiveClassRoomFragment extends AbsLiveListFragment {


    @Override
    protected void onLoadData(RLLiveListBean rlLiveListBean) {
        setListData(null);
    }


    @Override
    protected CharSequence getEmptyText() {
        return super.getString(R.string.rlytx_coming_soon);
    }

    @Override
    protected int getEmptyImage() {
        return R.drawable.rlytx_coming_soon;
    }

}
