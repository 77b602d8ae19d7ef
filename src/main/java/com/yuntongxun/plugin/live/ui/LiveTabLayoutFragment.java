/*
 * Abstract base for a tab fragment that puts a TabLayout over a ViewPager of child fragments.
 * onCreateView finds the tab layout and its container. onActivityCreated has the subclass fill the
 * fragment array, builds the pager into the container and links the tabs to it. It then adds the
 * selection listener and selects the subclass's default tab. Subclasses supply the child
 * fragments, the default position, page titles and action-bar titles, and they react to tab
 * selection.
 */
package com.yuntongxun.plugin.live.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;

public abstract class LiveTabLayoutFragment extends UITabFragment {

    private TabLayout mTabLayout;
    private LinearLayout mTabBox;

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mFragmentAdapter;

    /**
     * Filled by initSubFragment and keyed by page position. The adapter uses its size as the page
     * count and get(position) as the page, so keys must run 0..n-1 without gaps, or the missing
     * page comes back null.
     */
    private SparseArray<Fragment> mListFragment = new SparseArray<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pager is bound before the listener is added. If setupWithViewPager already selected
        // the default tab, select() counts as a reselect, so onLiveTabSelected is called for it
        // directly. getTabDefaultSelected must be within 0..count-1, or getTabAt returns null.
        initFragmentViewPager(getArguments());
        setListener();
        TabLayout.Tab defaultTab = mTabLayout.getTabAt(getTabDefaultSelected());
        boolean wasSelected = defaultTab.isSelected();
        defaultTab.select();
        if (wasSelected) {
            onLiveTabSelected(defaultTab);
        }
        mViewPager.setCurrentItem(getTabDefaultSelected());
        // Set here because onPageSelected does not fire when the default page is already the
        // pager's current item.
        if (hasActionBar()) {
            setActionBarTitle(getActionBarTitle(mViewPager.getCurrentItem()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run here, because onActivityCreated uses mTabLayout without a null check.
        // The layout must therefore contain ytx_tab_layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    /**
     * Subclasses that override this must still call it or set both fields themselves.
     */
    protected void initView(View view) {
        mTabLayout = view.findViewById(R.id.ytx_tab_layout);
        mTabBox = view.findViewById(R.id.ytx_tab_box);
    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onReleaseTabUI() {
    }

    /**
     * Called by the selection listener on every new selection, and once directly for a default tab
     * that was already selected.
     */
    public abstract void onLiveTabSelected(TabLayout.Tab tab);

    /**
     * 设置默认选中
     *
     * @return position
     */
    public abstract int getTabDefaultSelected();

    /**
     * 初始化子Fragment
     *
     * @param methodArguments 传递参数
     */
    public abstract void initSubFragment(SparseArray<Fragment> fragmentArray, Bundle methodArguments);

    /**
     * 获取当前页面 ActionBar 标题
     */
    public abstract String getActionBarTitle(int position);

    /**
     * 获取当前Fragment Title
     */
    public CharSequence getFragmentPageTitle(int position) {
        // Returns null by default. setupWithViewPager takes tab text from the adapter's page
        // titles, so the tabs show no text unless a subclass overrides this.
        return null;
    }

    /**
     * 只有视图 此处为null
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * include View Pager Fragment
     */
    protected void initFragmentViewPager(Bundle methodArguments) {
        initSubFragment(this.mListFragment, methodArguments);
        if (mViewPager == null || mFragmentAdapter == null) {
            mViewPager = new ViewPager(getActivity());
            // The fixed id is the container id the adapter adds the page fragments under.
            mViewPager.setId(R.id.ytx_live_viewpager);
            // Keeps up to two pages on each side of the current one alive instead of destroying
            // them.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (hasActionBar()) {
                        setActionBarTitle(getActionBarTitle(position));
                    }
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

        // Moves the pager out of any previous parent and into mTabBox. When mTabBox is null, the
        // pager is never attached to the view tree.
        if (mTabBox != null && mViewPager.getParent() != mTabBox) {
            if (mViewPager.getParent() instanceof ViewGroup) {
                ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
            }
            mTabBox.addView(mViewPager);
        }

        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    /**
     * Added after setupWithViewPager, so only selections made from then on reach
     * onLiveTabSelected. Reselecting a tab is ignored.
     */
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
            //设置TabLayout的长度以及选中Tab的长度
            mTabLayout.post(() -> RLYuntxUtils.setIndicator(mTabLayout, 40, 40));
        }
    }

    /**
     * Serves the pages from mListFragment through the child fragment manager, so the pages belong
     * to this fragment.
     */
    private class InnerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public InnerFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragment.get(position);
        }

        @Override
        public int getCount() {
            return mListFragment.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return getFragmentPageTitle(position);
        }
    }
}
