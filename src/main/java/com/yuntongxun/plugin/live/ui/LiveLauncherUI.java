/*
 * Launcher activity that shows two tabs, home and mine, in a pager that cannot be swiped. onCreate
 * hides the action bar, records whether user info is available and clears the full-exit flag, then
 * builds the tab UI. Clicks on the bottom tab view go to LauncherViewPagerAdapter, which switches
 * pages. A special start-live index instead checks camera permissions, refreshes the user info,
 * and then opens StartLivingUI or shows the anchor dialog. In RongLive builds, onResume checks the
 * full-exit flag and can end the process.
 */
package com.yuntongxun.plugin.live.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.view.CCPCustomViewPager;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.BaseFragment;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLListUtils;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.ui.fragment.MainFragment;
import com.yuntongxun.plugin.live.ui.fragment.MineFragment;
import com.yuntongxun.plugin.live.ui.fragment.RLAnchorWindow;
import com.yuntongxun.plugin.live.ui.live.StartLivingUI;

import java.io.InvalidClassException;

/**
 * Implements RLAnchorWindow.OnAttachListener so the anchor dialog can report approval back through
 * onAnchorApproved.
 */
public class LiveLauncherUI extends AbsRongXinActivity implements RLAnchorWindow.OnAttachListener {

    private static final String TAG = "RLYTXLive.LiveLauncherUI";

    public static final int TAB_HOME = 0;
    public static final int TAB_MINE = 1;

    /**
     * Becomes true in initLauncherUI. ctrlViewTab ignores every request until then.
     */
    private boolean mTabViewInit = false;


    private RLLauncherUIBottomTabView mLauncherTabView;

    /**
     * -1 means no tab has been shown yet, so the first ctrlViewTab(TAB_HOME) is not mistaken for a
     * repeat. onPageSelected updates it, and onTabClick compares against it to detect a click on
     * the tab already shown.
     */
    private int mCurrentItemPosition = -1;

    /**
     * One fragment per tab position, created lazily by getTabView and reused by the adapter's
     * getItem. Because of this, the MainFragment that receives the toolbar is the same instance
     * the pager shows.
     */
    private final SparseArray<Fragment> mTabViewCache = new SparseArray<>();


    private CCPCustomViewPager mCustomViewPager;
    private LauncherViewPagerAdapter mLauncherViewPagerAdapter;

    private TextView mTitleView;

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private RLAnchorWindow mAnchorWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The default action bar is hidden here. initLauncherUI later installs the toolbar in its
        // place.
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setIcon(R.mipmap.ic_launcher);
            mActionBar.setTitle(R.string.app_name);
            mActionBar.hide();
        }
        // The SDK connection and the preference flags are set up before the views are built.
        launcherInit();
        initLauncherUI();

        // A null listener refreshes the user info in the background without any callback.
        UserManager.startUserAgentUpdate(null);
    }

    /**
     * super is not called, so no view or fragment state is written into outState. After recreation
     * the tabs are built again through getTabView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActionBar = null;
        mLauncherTabView = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In the RongLive build, a back press sends the task to the background instead of closing
        // the launcher. Both the down and up events are consumed here. Acting only on ACTION_DOWN
        // makes this run once per press, and the pager check means it waits until the UI is built.
        if(RongXinApplicationContext.isRongLive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mCustomViewPager != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.moveTaskToBack(true);
            }
            return true;
        }

        // Any other key goes through normal dispatch. An exception thrown there is logged and the
        // event is reported as not handled (false).
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            LogUtil.e(TAG, "dispatch key event catch exception " + e.getMessage());
        }

        return false;
    }
    /**
     * Builds the tab UI in a fixed order: content view, bottom tab view, toolbar handed to
     * MainFragment, pager and adapter, action bar, then the first tab.
     */
    private void initLauncherUI() {
        LogUtil.i(TAG , "initLauncherUI");
        setContentView(R.layout.rlytx_main_tab);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));
        // Set before ctrlViewTab(TAB_HOME) below, which would otherwise return without moving the
        // pager.
        mTabViewInit = true;

        mLauncherTabView = findViewById(R.id.main_tab_layout);
        if (mLauncherTabView != null) {
            mLauncherTabView.bringToFront();
            mLauncherTabView.setOnUITabViewClickListener(null);
            mLauncherTabView.setVisibility(View.VISIBLE);
        }

        this.mToolbar = findViewById(R.id.toolbar);
        // getTabView creates and caches MainFragment here, before the adapter exists, so the
        // fragment the pager later shows already holds the toolbar.
        MainFragment mainFragment = (MainFragment) getTabView(TAB_HOME);
        if (mainFragment != null) {
            mainFragment.setToolbar(this.mToolbar);
        }

        mCustomViewPager = findViewById(R.id.viewpager);
        if(mCustomViewPager != null) {
            // With only two pages, a limit of 2 keeps both fragments alive. Sliding is disabled,
            // so pages change only through tab clicks.
            mCustomViewPager.setOffscreenPageLimit(2);
            mCustomViewPager.setSlideEnabled(false);
        }

        // The adapter constructor attaches itself to the pager as both adapter and page-change
        // listener, so the layout must provide the viewpager id.
        mLauncherViewPagerAdapter = new LauncherViewPagerAdapter(this, mCustomViewPager);

        // The layout must also provide main_tab_layout, because this call dereferences it without
        // a check.
        mLauncherTabView.setOnUITabViewClickListener(mLauncherViewPagerAdapter);

        if(mToolbar != null) {
            setSupportActionBar(this.mToolbar);
            mToolbar.setTitle("");
        }

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        // With mCurrentItemPosition at -1, this sets it to 0 and moves the pager. The title is set
        // explicitly because ViewPager does not fire onPageSelected when the item is already 0.
        ctrlViewTab(TAB_HOME);
        onActionBarChange(TAB_HOME);
        ((ViewGroup)mToolbar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Initialises the SDK only when it is not already connected. The active flag is stored as true
     * exactly when UserManager returns client info.
     */
    private void launcherInit() {
        if(!SDKCoreHelper.isConnected()) {
            SDKCoreHelper.init(RongXinApplicationContext.getContext());
        }

        RLUserAgent clientInfo = UserManager.getClientInfo();

        if(clientInfo == null){
            LogUtil.e(TAG, "clientInfo nil or fmpasswd is 1.");
            // user is not active
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, Boolean.FALSE);
        } else {
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, Boolean.TRUE);
        }
        launcherUIOnCreate();
    }

    /**
     * Resets the full-exit flag to false on every launch, so a value left over from an earlier run
     * does not end the new one.
     */
    private void launcherUIOnCreate() {
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the preferences are unavailable or the flag is false. When the flag is
     * true, it is cleared first so the next launch does not exit again, then the activity finishes
     * and the process is killed.
     */
    private boolean checkAppExit() {
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        if(preferences == null) {
             return false;
        }
        boolean fullExit = preferences.getBoolean(ECPreferenceSettings.SETTINGS_FULLY_EXIT.getId(), false);
        if (fullExit) {
            try {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
                LogUtil.d(TAG, "com_yuntongxun.rongxin_fully_exit");
                finish();
                // 杀死进程
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void checkFirstUse() {
        boolean isFirst = isFirstUse();
        if (isFirst) {
            AppMgr.savePreference(ECPreferenceSettings.SETTINGS_FIRST_USE, Boolean.FALSE);
        }
    }


    /**
     * Returns false when the preferences are unavailable. Otherwise it returns the stored value,
     * falling back to the setting's declared default.
     */
    private boolean isFirstUse() {
        SharedPreferences preferences = ECPreferences.getSharedPreferences();
        return preferences != null && preferences.getBoolean(ECPreferenceSettings.SETTINGS_FIRST_USE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_FIRST_USE.getDefaultValue());
    }

    /**
     * Ignores the call before the UI is built, and for a negative position, a position past
     * getCount()-1 (only 0 and 1 pass), or the position already shown. Example: from tab 0,
     * ctrlViewTab(1) records 1 and jumps without animation, while ctrlViewTab(2) returns at once.
     */
    public void ctrlViewTab(int position) {
        LogUtil.d(TAG, "change tab to " + position + ", cur tab " + mCurrentItemPosition + ", has init tab "
                + mTabViewInit + ", tab cache size " + mTabViewCache.size());

        if (!mTabViewInit || position < TAB_HOME) {
            return ;
        }

        if(mLauncherViewPagerAdapter != null) {
            if(position > (mLauncherViewPagerAdapter.getCount() -1)) {
                return ;
            }
        }


        if(this.mCurrentItemPosition == position) {
            return ;
        }

        this.mCurrentItemPosition = position;

        if(mCustomViewPager != null) {
            mCustomViewPager.setCurrentItem(this.mCurrentItemPosition, false);
        }
    }

    /**
     * Returns the cached fragment when the position has an entry. A position other than 0 or 1
     * caches null, so later calls for it return null from the cache too.
     */
    public final Fragment getTabView(int position) {
        LogUtil.d(TAG, "get tab index " + position);
        if (position < TAB_HOME) {
            return null;
        }
        if(mTabViewCache.indexOfKey(position) >= 0) {
            return mTabViewCache.get(position);
        }

        BaseFragment f = null;
        switch (position) {
            case TAB_HOME:
                f = (MainFragment) Fragment.instantiate(this, MainFragment.class.getName(), null);
                break;
            case TAB_MINE:
                f = (MineFragment) Fragment.instantiate(this, MineFragment.class.getName(), null);
                break;
            default:
                break;
        }
        if(f != null) {
            // Gives the fragment this activity as its action-bar host before it is cached.
            f.setActionBarActivity(this);
        }
        mTabViewCache.put(position, f);
        return f;
    }

    /**
     * Serves as the pager's adapter, its page-change listener and the bottom tab view's click
     * listener, and it reads and writes the activity's mCurrentItemPosition.
     */
    public class LauncherViewPagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener,
            RLLauncherUIBottomTabView.OnUITabViewClickListener {

        private static final String TAG = "RongXin.LauncherViewPagerAdapter";

        /**
         * Only used in the click log line.
         */
        private int mClickTabCounts;
        /**
         * True while the pager is idle or right after a selection, which stops scroll offsets from
         * reaching the tab view. False while dragging or settling, so the tab indicator follows
         * the scroll.
         */
        private boolean mTabSelected = false;

        private final ViewPager mViewPager;

        LauncherViewPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
            // The pager must be non-null, because it is dereferenced right away.
            super(activity.getSupportFragmentManager());
            this.mViewPager = viewPager;
            this.mViewPager.setAdapter(this);
            this.mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match TAB_HOME and TAB_MINE. ctrlViewTab's upper bound comes from this
            // value.
            return 2;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.d(TAG, "onPageScrollStateChanged state = " + state);
            mTabSelected = state == ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.d(TAG, "onPageScrolled " + position +" " + positionOffset +" " + positionOffsetPixels);
            if(mLauncherTabView != null && !mTabSelected) {
                mLauncherTabView.onTabScrolled(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.d(TAG, "onPageSelected");
            // Keeps the activity's current position in step with the pager before it updates the
            // title, the keyboard and the tab view.
            mCurrentItemPosition = position;
            onActionBarChange(position);
            hideSoftKeyboard();
            if(mLauncherTabView != null) {
                mTabSelected = true;
                mLauncherTabView.onTabSelect(position);
            }

        }

        /**
         * Handles three cases. A click on the shown tab is passed to that fragment's
         * onTabFragmentClick, which requires the fragment to be a UITabFragment. Integer.MAX_VALUE
         * is the start-live entry. Any other index switches the page.
         */
        @Override
        public void onTabClick(int index) {
            if(index == mCurrentItemPosition) {
                LogUtil.d(TAG, "on click same index " + index);
                UITabFragment tabFragment = (UITabFragment) getItem(index);
                if(tabFragment == null) {
                    return ;
                }

                tabFragment.onTabFragmentClick();
                return ;
            }

            // Without the camera permissions, this only starts the permission request (request
            // code 19) and returns. The user info is refreshed only once the permissions are
            // already granted.
            if(index == Integer.MAX_VALUE) {
                if (!EasyPermissionsEx.hasPermissions(LiveLauncherUI.this,
                        PermissionActivity.needPermissionsCameraExternal)) {
                    EasyPermissionsEx.requestPermissions(LiveLauncherUI.this, getString(R.string
                                    .rationaleCameraExternal),
                            19, PermissionActivity.needPermissionsCameraExternal);

                    return;
                }
                requestUserAgent();
                return ;
            }

            // Every index above TAB_HOME maps to TAB_MINE. For example, index 3 selects page 1.
            int selectTab = index > TAB_HOME ? TAB_MINE : index;

            mClickTabCounts++;
            LogUtil.d(TAG, "onUITabView Click count " + mClickTabCounts);
            this.mViewPager.setCurrentItem(selectTab, false);
        }
    }


    void onActionBarChange(int index) {
        setActionBarTitle(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only RongLive builds check the full-exit flag. checkAppExit kills the process when that
        // flag is set.
        if(RongXinApplicationContext.isRongLive() && checkAppExit()) {
            Intent intent = new Intent();
            intent.setAction(getPackageName() + ".ACTION_LOGIN");
            startActivity(intent);
            return ;
        }
    }

    /**
     * Looks up the title view on every call. Only TAB_HOME and TAB_MINE change the text, and
     * requestLayout re-measures the view after the new text is set.
     */
    private void setActionBarTitle(int index) {
        if(mToolbar == null) {
            return ;
        }

        mTitleView = mToolbar.findViewById(R.id.ytx_action_title);
        if(mTitleView == null) {
            return ;
        }

        switch (index) {
            case TAB_MINE:
                mTitleView.setText(R.string.rlytx_launcher_tab_title_mine);
                break;
            case TAB_HOME:
                mTitleView.setText(R.string.rlytx_tab_title_integrated_video);
                break;
            default:
                break;
        }

        mTitleView.requestLayout();
    }

    /**
     * Without user info, it shows a server error toast. Anchors go straight to StartLivingUI.
     * Other users get RLAnchorWindow, which is created once, cannot be cancelled, and is not shown
     * again while already added. An exception from show is logged.
     */
    private void dealWithAnchorStart() {
        RLUserAgent rlUserAgent = UserManager.getClientInfo();
        if (rlUserAgent == null) {
            ToastUtil.show(R.string.errormsg_server);
            return;
        }
        if (rlUserAgent.isAnchor()) {
            RLListUtils.doAnimationAction(this, StartLivingUI.class, true);
        } else {
            if (mAnchorWindow == null) {
                mAnchorWindow = new RLAnchorWindow();
                mAnchorWindow.setCancelable(false);
            }
            try {
                if (mAnchorWindow.isAdded()) {
                    return;
                }
                mAnchorWindow.show(getSupportFragmentManager(), RLAnchorWindow.class.getSimpleName());
            } catch (Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "getException");
            }
        }
    }

    /**
     * Shows a progress dialog while the user info is refreshed. On success the dialog is dismissed
     * and dealWithAnchorStart runs. On failure the dialog is only dismissed. If the request was
     * not started, the dialog is dismissed at once so it does not stay open.
     */
    private void requestUserAgent() {
        showPostingDialog(R.string.rlytx_check_anchor_permission);
        boolean isRequestFlag = UserManager.startUserAgentUpdate(new RLLiveHelper.OnResponseListener<RLUserAgent>() {
            @Override
            public void onRequestResult(RLUserAgent result) {
                dismissDialog();
                dealWithAnchorStart();
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                dismissDialog();
                return false;
            }
        });
        if (!isRequestFlag) {
            dismissDialog();
        }
    }

    /**
     * Leads to the same screen as the anchor branch of dealWithAnchorStart.
     */
    @Override
    public void onAnchorApproved() {
        RLListUtils.doAnimationAction(this, StartLivingUI.class, true);
    }
}
