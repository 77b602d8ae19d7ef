package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice tab of the live list: the lives of a page that are advance notices, not yet started.
 */
public class ComingSoonFragment extends AbsLiveListFragment {

    @Override
    protected void onLoadData(RLLiveListBean liveListBean) {
        RLLiveHelper.getInstance().getAllLiveList(liveListBean, new RLLiveHelper.OnResponseListener<List<RLChannel>>() {
            @Override
            public void onRequestResult(List<RLChannel> list) {
                if (getContext() == null) {
                    return;
                }
                List<RLChannel> notices = new ArrayList<>();
                if (list != null) {
                    for (RLChannel channel : list) {
                        if (channel.isAdvanceNotice()) {
                            notices.add(channel);
                        }
                    }
                }
                setListData(notices);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMessage) {
                if (getContext() == null) {
                    return false;
                }
                setRequestFailure(errorCode, errorMessage);
                setListData(null);
                return false;
            }
        });
    }
}
