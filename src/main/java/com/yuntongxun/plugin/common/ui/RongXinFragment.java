/*
 * A base fragment whose view is built by an embedded RongXinActivityBase helper rather than
 * inflated here. The helper's callbacks read the layout id, class name and action-bar flags from
 * this fragment's overridable methods, so subclasses configure the page by overriding getLayoutId,
 * hasActionBar and buildActionBarPadding. The root view reaches mContentView only through the
 * onPreDealWithContentViewAttach callback, and onCreateView returns whatever that callback left
 * there. Title, back-button and toolbar calls are forwarded to the same helper, and one progress
 * dialog is created lazily and reused across calls.
 */
package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.common.R;

/**
 * 页面 Fragment 基类：由 RongXinActivityBase 构建根布局（可选的标题栏 + getLayoutId 的内容）
 */
public abstract class RongXinFragment extends BaseFragment {

    /**
     * Root view handed over by the helper; it stays null until onPreDealWithContentViewAttach
     * runs, and findViewById returns null until then.
     */
    private View mContentView;
    private RXProgressDialog mPostingDialog;

    /**
     * The final field is created with the fragment, so the helper exists before onCreateView calls
     * init on it.
     */
    protected final RongXinActivityBase mBaseActivity = new RongXinActivityBase() {

        @Override
        public void onInit() {
        }

        @Override
        public int getLayoutId() {
            return RongXinFragment.this.getLayoutId();
        }

        @Override
        public View getContentLayoutView() {
            return null;
        }

        @Override
        public String getClassName() {
            return RongXinFragment.this.getClass().getName();
        }

        @Override
        public boolean onPreDealWithContentViewAttach(View rootView) {
            // Storing the root here is what lets onCreateView return the built layout.
            mContentView = rootView;
            return true;
        }

        @Override
        public boolean hasActionBar() {
            return RongXinFragment.this.hasActionBar();
        }

        @Override
        public boolean buildActionBarPadding() {
            return RongXinFragment.this.buildActionBarPadding();
        }

        @Override
        public boolean isActionBarTitleMiddle() {
            return true;
        }

        @Override
        protected boolean isSupportActionBar() {
            // Fragment 的标题栏不替换 Activity 的 ActionBar
            return false;
        }
    };

    /**
     * 当前页面UI布局
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the fragment context and its host activity are passed in; the view returned is the
        // one init caused to be stored in mContentView.
        mBaseActivity.init(getContext(), getActionBarActivity());
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The generic cast is unchecked, so asking for the wrong view type fails with
        // ClassCastException at the caller's assignment, not here.
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    /**
     * By default the key is left unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Finishes the whole host activity, not just this fragment; does nothing once detached.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public void setActionBarTitle(CharSequence title) {
        mBaseActivity.setActionBarTitle(title);
    }

    public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        mBaseActivity.setOnBackMenuItemClickListener(listener);
    }

    public void setActionBarShadowVisibility(boolean visible) {
        mBaseActivity.setActionBarShadowVisibility(visible);
    }

    public Toolbar getToolbar() {
        return mBaseActivity.getToolBar();
    }

    /**
     * 是否显示标题栏，默认不显示
     */
    public boolean hasActionBar() {
        return false;
    }

    /**
     * 标题栏上方是否留出状态栏高度
     */
    public boolean buildActionBarPadding() {
        return false;
    }

    /**
     * Skipped when detached or when the activity is finishing. The first call creates the dialog
     * through RXDialogMgr.showProgress, which already shows it and registers it with the host.
     * Later calls only re-show that same instance when it is hidden.
     */
    public void showPostingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPostingDialog == null) {
            mPostingDialog = RXDialogMgr.showProgress(getActivity(), getString(R.string.loading_press), null);
        } else if (!mPostingDialog.isShowing()) {
            mPostingDialog.show();
        }
    }

    /**
     * Only hides the dialog; the instance is kept so showPostingDialog can show it again.
     */
    public void dismissDialog() {
        if (mPostingDialog != null && mPostingDialog.isShowing()) {
            mPostingDialog.dismiss();
        }
    }
}
