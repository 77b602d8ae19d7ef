/*
 * Warm-up picker on SelectListUI; each load passes a null result, which leaves the list empty, and
 * confirming a selection does nothing.
 */
package com.yuntongxun.plugin.live.ui.activity;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.IWarmUp;

import java.util.List;

public class WarmUpSelectUI extends SelectListUI {
    @Override
    public CharSequence getListActionBarTitle() {
        return getString(R.string.rlytx_live_warm_up);
    }

    @Override
    protected void loadData() {
        setListData(null);
    }

    @Override
    public void handleSelect(List<IWarmUp> list) {

    }

}
