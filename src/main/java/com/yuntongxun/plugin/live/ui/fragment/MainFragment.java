/*
 * Hosts the integrated video screen: an action bar with a collapsible search box and a tab layout
 * of five live listing pages. onActivityCreated sets the title, makes back navigation finish the
 * activity, builds the search view, and then builds the view pager from the fragment arguments.
 * Text searched in the expanded box goes straight to one SearchListFragment, which is shown as the
 * expanded content. The organisation tab is selected by default.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.LiveTabLayoutFragment;
import com.yuntongxun.plugin.live.widget.SearchViewLayout;

public class MainFragment extends LiveTabLayoutFragment {
    /**
     * These are keys in the fragment array and the positions matched by both title methods, so a
     * new tab needs a branch in all three places.
     */
    private static final int TAB_PICC = 0;
    private static final int TAB_ORG = 1;
    private static final int TAB_ALL = 2;
    private static final int TAB_COME_SOON = 3;
    private static final int TAB_HOT_VIDEO = 4;

    private SearchListFragment mSearchListFragment;
    private static final String TAG = "MainFragment";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(R.string.rlytx_tab_title_integrated_video);
        // Back navigation closes the whole host activity; getActivity is null once the fragment is
        // detached, and the check skips finish in that case.
        setNavigationOnClickListener(item -> {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        });
        initSearchView();

        // Each sub-page receives this fragment's own arguments bundle.
        initFragmentViewPager(getArguments());
        setActionBarShadowVisibility(false);
    }

    protected void initView(View rootView) {
        super.initView(rootView);
    }

    /**
     * Ignores the given toolbar; the search view is bound to the one returned by getToolbar.
     */
    public void setToolbar(Toolbar toolbar) {

    }

    public void setActionBarTitle(CharSequence title) {
        super.setActionBarTitle(title);
    }
    @Override
    public void initSubFragment(SparseArray<Fragment> fragments, Bundle arguments) {
        // indexOfKey is negative only when the key is absent, so a page already in the array is
        // kept and only missing pages are built; a second call creates nothing new.
        if (fragments.indexOfKey(TAB_PICC) < 0) {
            Fragment fragment = Fragment.instantiate(getActivity(), LiveClassRoomFragment.class.getName(), arguments);
            fragments.put(TAB_PICC, fragment);
        }

        if (fragments.indexOfKey(TAB_ORG) < 0) {
            Fragment fragment = Fragment.instantiate(getActivity(), OrgLiveFragment.class.getName(), arguments);
            fragments.put(TAB_ORG, fragment);
        }

        if (fragments.indexOfKey(TAB_ALL) < 0) {
            Fragment fragment = Fragment.instantiate(getActivity(), AllLiveFragment.class.getName(), arguments);
            fragments.put(TAB_ALL, fragment);
        }

        if (fragments.indexOfKey(TAB_COME_SOON) < 0) {
            Fragment fragment = Fragment.instantiate(getActivity(), ComingSoonFragment.class.getName(), arguments);
            fragments.put(TAB_COME_SOON, fragment);
        }

        if (fragments.indexOfKey(TAB_HOT_VIDEO) < 0) {
            Fragment fragment = Fragment.instantiate(getActivity(), HotVideoFragment.class.getName(), arguments);
            fragments.put(TAB_HOT_VIDEO, fragment);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_live_main_tab;
    }

    private void initSearchView() {
        SearchViewLayout searchView = (SearchViewLayout) findViewById(R.id.search_view_container);
        // Created on each onActivityCreated and kept in a field so the search listener can reach
        // it later.
        mSearchListFragment = (SearchListFragment) Fragment.instantiate(getActivity(), SearchListFragment.class.getName());
        searchView.setExpandedContentSupportFragment(getActivity(), mSearchListFragment);
        // 设置toolbarLayout
        searchView.handleToolbarAnimation(getToolbar());
        // 设置折叠时的提示信息
        searchView.setCollapsedHint(getString(R.string.rlytx_search_input_tips));
        // 设置展开时的提示信息
        searchView.setExpandedHint(getString(R.string.rlytx_search_input_tips));
        // 点击搜索键时edit text触发的回调
        searchView.setSearchListener(text -> {
            // A null field means no search page exists, so the search key is dropped.
            if (mSearchListFragment != null) {
                mSearchListFragment.setSearchKey(text);
            }
        });
        // 设置折叠或展开动画监听器
        searchView.setOnToggleAnimationListener(new SearchViewLayout.OnToggleAnimationListener() {
            @Override
            public void onStart(boolean expanding) {
                LogUtil.d(TAG, "onStart: expanding %b ", expanding);
            }

            @Override
            public void onFinish(boolean expanding) {
                LogUtil.d(TAG, "onFinish: expanding %b ", expanding);
            }
        });
        // 设置搜索edittext监听器
        searchView.setSearchBoxListener(new SearchViewLayout.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d(TAG, "beforeTextChanged: " + s + "," + start + "," + count + "," + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d(TAG, "onTextChanged: " + s + "," + start + "," + count + "," + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d(TAG, "afterTextChanged: " + s);
            }
        });

    }

    /**
     * Returns no presenter; nothing in this class calls one.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getTabDefaultSelected() {
        // Position 1, the organisation page, opens first.
        return TAB_ORG;
    }

    @Override
    public void onLiveTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onReleaseTabUI() {

    }

    /**
     * Positions 0 to 4 map to the tab names; any other position falls back to the base class
     * title.
     */
    public CharSequence getFragmentPageTitle(int position) {
        if (position == TAB_PICC) {
            return getString(R.string.ytx_main_tab_picc);
        } else if (position == TAB_ORG) {
            return getString(R.string.ytx_main_tab_org);
        } else if (position == TAB_ALL) {
            return getString(R.string.ytx_main_tab_all);
        }else if (position == TAB_COME_SOON) {
            return getString(R.string.ytx_main_tab_coming_soon);
        }else if (position == TAB_HOT_VIDEO) {
            return getString(R.string.ytx_main_tab_hot);
        }
        return super.getFragmentPageTitle(position);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public boolean buildActionBarPadding() {
        return true;
    }

    /**
     * Uses the same names as the page titles, but an unknown position yields the integrated video
     * title set in onActivityCreated rather than the base class value.
     */
    @Override
    public String getActionBarTitle(int position) {
        if (position == TAB_PICC) {
            return getString(R.string.ytx_main_tab_picc);
        } else if (position == TAB_ORG) {
            return getString(R.string.ytx_main_tab_org);
        } else if (position == TAB_ALL) {
            return getString(R.string.ytx_main_tab_all);
        }else if (position == TAB_COME_SOON) {
            return getString(R.string.ytx_main_tab_coming_soon);
        }else if (position == TAB_HOT_VIDEO) {
            return getString(R.string.ytx_main_tab_hot);
        }
        return getString(R.string.rlytx_tab_title_integrated_video);
    }
}
