package com.yuntongxun.plugin.common.ui;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * 主界面底部 Tab 对应的页面
 */
public abstract class UITabFragment<V, T extends BasePresenter<V>> extends CCPFragment<V, T> {

    /**
     * 再次点击当前 Tab
     */
    public abstract void onTabFragmentClick();

    /**
     * 释放 Tab 页面的界面资源
     */
    public abstract void onReleaseTabUI();
}
