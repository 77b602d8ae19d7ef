/*
 * Abstract sheet dialog that hosts child fragments in a ViewPager tied to a TabLayout. Subclasses
 * fill a SparseArray keyed by page position in initSubFragment, give the default tab and page
 * titles, and react to tab selection. initView finds the tab views, builds or reuses the pager,
 * wires the listeners, then selects the default tab. On dismiss the pager is detached and the
 * adapter dropped, so the next initView makes a new adapter on the kept pager.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;

public abstract class TabSheetDialogFragment extends RLSheetDialogFragment {

    private TabLayout mTabLayout;
    private LinearLayout mTabBox;
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mFragmentAdapter;
    private SparseArray<Fragment> mListFragment = new SparseArray<>();

    /**
     * Copies the given mappings into a fresh Bundle, so callers can add keys without touching the
     * source; a null input gives an empty bundle.
     */
    public Bundle getLiveArguments(Bundle bundle) {
        Bundle arg = new Bundle();
        if(bundle != null) {
            arg.putAll(bundle);
        }
        return arg;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mTabLayout = (TabLayout) view.findViewById(R.id.ytx_tab_layout);
        mTabBox = (LinearLayout) view.findViewById(R.id.ytx_tab_box);

        initFragmentViewPager(getArguments());
        setListener();

        // getTabDefaultSelected must be a valid tab index: an out-of-range value makes getTabAt
        // return null and select throw.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(getTabDefaultSelected());
        tabAt.select();
        mViewPager.setCurrentItem(getTabDefaultSelected());
    }

    public abstract int getTabDefaultSelected();

    protected SparseArray<Fragment> getFragments() {
        return mListFragment;
    }

    protected void initFragmentViewPager(Bundle args) {
        initSubFragment(mListFragment, args);
        // The pager is created once per fragment instance and survives dismissals; only the
        // adapter is rebuilt.
        if (mViewPager == null || mFragmentAdapter == null) {

            mViewPager = new ViewPager(getActivity());
            // The id lets the state adapter tie its pages to this pager and lets the lookup below
            // detect that the pager is already attached.
            mViewPager.setId(R.id.ytx_live_viewpager);
            // Keeps two pages on each side of the current one alive while swiping.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if (mFragmentAdapter == null) {
            mFragmentAdapter = new InnerFragmentStatePagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
        }

        // Adds the pager only if it is not already in the container, so a reopened sheet does not
        // add it twice.
        if (mTabBox != null && mTabBox.findViewById(R.id.ytx_live_viewpager) == null) {
            mTabBox.addView(mViewPager);
        }
        if (mTabLayout != null) {
            // Must follow setAdapter, since the tabs are built from the adapter's count and page
            // titles.
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    public abstract void initSubFragment(SparseArray<Fragment> fragments, Bundle args);

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mTabBox != null && mViewPager != null) {
            mTabBox.removeView(mViewPager);
        }
        // Cleared so the next initView builds a new adapter bound to the current child fragment
        // manager.
        mFragmentAdapter = null;
    }

    private class InnerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public InnerFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Looks pages up by key, and getCount returns the number of entries, so keys must run
            // 0..n-1 without gaps; a missing key returns null.
            return mListFragment.get(position);
        }

        @Override
        public int getCount() {
            return mListFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getFragmentPageTitle(position);
        }
    }

    /**
     * Default gives untitled tabs; subclasses override it to label them.
     */
    public CharSequence getFragmentPageTitle(int position) {
        return null;
    }

    private void setListener() {
        if (mTabLayout != null) {
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onLiveTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Posted so the indicator is adjusted after the tab layout has been laid out.
            mTabLayout.post(() -> RLYuntxUtils.setIndicator(mTabLayout, 40, 40));
        }
    }

    public abstract void onLiveTabSelected(TabLayout.Tab tab);

}
