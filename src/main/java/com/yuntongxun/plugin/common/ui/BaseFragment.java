/*
 * Lets a fragment report an Activity before it is attached. Otherwise it falls back to
 * getActivity, which is null while detached.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：可以在附着之前指定所属的 Activity（标题栏等使用）
 */
public abstract class BaseFragment extends Fragment {

    private Activity mActionBarActivity;

    public void setActionBarActivity(Activity activity) {
        mActionBarActivity = activity;
    }

    public Activity getActionBarActivity() {
        return mActionBarActivity != null ? mActionBarActivity : getActivity();
    }
}
