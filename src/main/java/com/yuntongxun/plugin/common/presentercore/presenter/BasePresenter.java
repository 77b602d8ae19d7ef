/*
 * Holds the attached view only weakly so the presenter cannot keep it alive; after detachView,
 * mViewRef is null, so subclasses must check it.
 */
package com.yuntongxun.plugin.common.presentercore.presenter;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类：弱引用持有 View，View 销毁时 detachView
 */
public abstract class BasePresenter<V> {

    protected WeakReference<V> mViewRef;

    public void attach(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
