/*
 * Builds AbsLiveListFragment instances and passes the list type and a profile flag through the
 * arguments bundle, under the keys "type" and "profile".
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;

public class AllLiveFragment extends AbsLiveListFragment {

    private static final String TAG = ".AllLiveFragment";

    public static AllLiveFragment newInstance(int type) {
        // The one-argument form sets profile to false.
        return newInstance(type, false);
    }
    public static AllLiveFragment newInstance(int type, boolean profile) {
        AllLiveFragment fragment = new AllLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("profile", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

}
