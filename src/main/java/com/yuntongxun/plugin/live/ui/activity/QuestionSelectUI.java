/*
 * Question picker on SelectListUI; each load passes a null result, which leaves the list empty,
 * and confirming a selection does nothing.
 */
package com.yuntongxun.plugin.live.ui.activity;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.IWarmUp;

import java.util.List;

public class QuestionSelectUI extends SelectListUI {

    @Override
    public CharSequence getListActionBarTitle() {
        return getString(R.string.rlytx_live_question);
    }

    @Override
    protected void loadData() {
        setListData(null);
    }

    @Override
    public void handleSelect(List<IWarmUp> list) {

    }

}
