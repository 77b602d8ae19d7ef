/*
 * Activity shell with no layout of its own: getLayoutId returns zero.
 */
package com.yuntongxun.plugin.live.ui.activity;

import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;

/**
 * <p>
 * 描述：线上活动主页
 * <p>
 */
public class ELearnLiveListUI extends RongXinCompatActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

}
