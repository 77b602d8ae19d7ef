package com.yuntongxun.plugin.common.presentercore;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

/**
 * 带 P 层的 View：提供自己的 Presenter（可以为 null）
 */
public interface IBase<V, T extends BasePresenter<V>> {

    T getPresenter();
}
