package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.model.RLChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice tab of the live list: of each page that AbsLiveListFragment loads, the lives that
 * are advance notices, not yet started.
 */
public class ComingSoonFragment extends AbsLiveListFragment {

    @Override
    protected void setListData(List<RLChannel> list) {
        List<RLChannel> notices = new ArrayList<>();
        if (list != null) {
            for (RLChannel channel : list) {
                if (channel.isAdvanceNotice()) {
                    notices.add(channel);
                }
            }
        }
        super.setListData(notices);
    }
}
