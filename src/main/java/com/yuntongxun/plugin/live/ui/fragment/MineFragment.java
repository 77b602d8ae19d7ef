/*
 * Shows the signed-in user's profile page: a collapsing header with a round avatar, a blurred
 * cover image, and name texts, above three tabs for the user's live rooms, on-demand items and
 * file library. initView binds the header views and click listeners. onActivityCreated styles the
 * status and navigation bars, links the tab strip's elevation to the header collapse, and fills
 * the header through initData, which reads UserManager's client info once. initData writes into
 * views bound in initView, so initView must have run first. initSubFragment creates each tab
 * fragment only when its key is absent, and onLiveTabSelected shows the upload button only on the
 * file tab.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.BlurTransformation;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.core.RLStatusBarUtil;
import com.yuntongxun.plugin.live.core.RLUserAgent;
import com.yuntongxun.plugin.live.ui.LiveTabLayoutFragment;
import com.yuntongxun.plugin.live.ui.activity.FileBrowserActivity;
import com.yuntongxun.plugin.live.ui.setting.SettingsAccountInfoUI;
import com.yuntongxun.plugin.live.widget.ProfileIntegralView;

public class MineFragment extends LiveTabLayoutFragment {

    private static final String TAG = ".MineFragment";
    private static final int REQUEST_CODE_SELECTOR_FILE = 5;
    /**
     * Tab positions. They serve as SparseArray keys in initSubFragment and are compared with
     * TabLayout and page-title positions, so their values must follow the tab order.
     */
    public static final int TAB_LIVE = 0;
    public static final int TAB_DEMAND = 1;
    public static final int TAB_FILE_LIBRARY = 2;

    private TextView nameView;
    private TextView positionView;
    private TextView departmentView;
    private ImageView avatarView;

    private ImageView coverLayout;
    private Button mUploadView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the status bar translucent so the header image draws under it. The toolbar and the
        // header content are pushed down by the status bar height further below.
        RLStatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), null);
        StatusBarCompat.setLightStatusBar(getActivity().getWindow(), true);
        RLYuntxUtils.setLightNavigationBar(getActivity(), true);
        ((CollapsingToolbarLayout)findViewById(R.id.rlytx_collapsing_toolbar_layout)).setCollapsedTitleTextColor(Color.BLACK);
        ((AppBarLayout) findViewById(R.id.rlytx_app_bar)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Collapse fraction: 0 when fully expanded and 1 when fully collapsed. For example, an
            // offset of -150 with a 300px scroll range gives 0.5.
            float max = Math.abs(verticalOffset) * 1f / appBarLayout.getTotalScrollRange();
            // Elevation shrinks linearly from 15dp at full expansion to 0 when collapsed, so a
            // fraction of 0.5 gives 7.5dp converted to pixels.
            float elevation = BackwardSupportUtil.fromDPToPix(getContext(), 15) * (1 - max);
            RLYuntxUtils.setElevation(findViewById(R.id.rlytx_tab_root), elevation);
        });
        View toolbar = findViewById(R.id.toolbar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // The translucent status bar overlaps the top of the window, so the toolbar is moved below
        // it.
        layoutParams.topMargin = RLStatusBarUtil.getStatusBarHeight(getContext());
        toolbar.setLayoutParams(layoutParams);

        RelativeLayout rlytxCollapsingContent = (RelativeLayout) findViewById(R.id.rlytx_collapsing_content);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) rlytxCollapsingContent.getLayoutParams();
        layoutParams2.topMargin = BackwardSupportUtil.getStatusBarHeight(getContext());
        // Fills the avatar, cover and text views, so initView must already have bound them.
        initData();

        ProfileIntegralView rlytxProfileIntegral = (ProfileIntegralView) findViewById(R.id.rlytx_profile_integral);
        // The integral view gets fixed count strings here, not values read from the user info.
        rlytxProfileIntegral.setExceptionalCount("30");
        rlytxProfileIntegral.setIntegralCount("38110");
        rlytxProfileIntegral.setGiftCount("999900");
        rlytxProfileIntegral.setRecGiftCount("9999000");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        avatarView = (ImageView) rootView.findViewById(R.id.rlytx_avatar);
        coverLayout = (ImageView) rootView.findViewById(R.id.rlytx_cover_ll);
        // Tapping the cover image opens the account info screen, started by class name.
        coverLayout.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClassName(getContext(), SettingsAccountInfoUI.class.getName());
            startActivity(intent);
        });


        nameView = (TextView)rootView.findViewById(R.id.nick_name_tv);
        positionView = (TextView)rootView.findViewById(R.id.position);
        departmentView = (TextView)rootView.findViewById(R.id.department);

        mUploadView = (Button)rootView.findViewById(R.id.rlytx_upload);
        // Opens the file browser in edit mode, rooted at the shared file path. The button is only
        // faded in while the file tab is selected.
        mUploadView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), FileBrowserActivity.class);
            intent.putExtra("file_uri", RLFileAccessor.SHARE_PATH);
            intent.putExtra("edit_mode", true);
            startActivity(intent);
        });
    }

    @Override
    public void initSubFragment(SparseArray<Fragment> sub, Bundle bundle) {
        // Each tab fragment is created only when its key is missing, so fragments already present
        // in the array are kept.
        if(sub.indexOfKey(TAB_LIVE) < 0) {
            // Replacing a null bundle reassigns the local variable. The demand and file tabs
            // created below then get this same bundle, now holding profile=true. When the live tab
            // already exists, they get the caller's bundle unchanged, which may be null.
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putBoolean("profile", true);
            sub.put(TAB_LIVE, Fragment.instantiate(getActivity(), OwnerLiveFragment.class.getName(), bundle));
        }

        if(sub.indexOfKey(TAB_DEMAND) < 0) {
            sub.put(TAB_DEMAND, Fragment.instantiate(getActivity(), DemandListFragment.class.getName(), bundle));
        }

        if(sub.indexOfKey(TAB_FILE_LIBRARY) < 0) {
            sub.put(TAB_FILE_LIBRARY, Fragment.instantiate(getActivity(), FileFragment.class.getName(), bundle));
        }
    }

    @Override
    public void onLiveTabSelected(TabLayout.Tab tab) {
        // Every position except the file tab fades the upload button out.
        if(tab.getPosition() == TAB_FILE_LIBRARY) {
            RLYuntxUtils.fadeIn(mUploadView);
        } else {
            RLYuntxUtils.fadeOut(mUploadView);
        }
    }

    private void initData() {
        // With no client info the method returns early, and the header keeps whatever the layout
        // shows.
        RLUserAgent userAgent = UserManager.getClientInfo();
        if (userAgent == null) {
            return;
        }
        // Text drawable built from the nickname and account. It serves as both the placeholder
        // while the photo loads and the image shown if loading fails.
        TextDrawable textDrawable = RLGlideHelper.getDefaultDrawable(userAgent.getNickName(), userAgent.getAccount());
        Glide.with(getContext())
                .load(userAgent.getPhoto())
                .bitmapTransform(new RLCropCircleTransformation(getContext()))
                .placeholder(textDrawable)
                .error(textDrawable).into(avatarView);
        // The cover loads the same photo, blurred with radius 25 and cross-faded over 1000 ms. Its
        // source image is kept in the disk cache, and a blurred text background is used as
        // placeholder and error image.
        TextDrawable textDrawable2 = RLGlideHelper.getBlurBackground(userAgent.getNickName(), userAgent.getAccount(), true);
        Glide.with(getContext()).load(userAgent.getPhoto())
                .crossFade(1000)
                .placeholder(textDrawable2)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(textDrawable2)
                .bitmapTransform(new BlurTransformation(getContext(), 25))
                .into(coverLayout);
        nameView.setText(userAgent.getNickName());
        // positionView receives the company name and departmentView the full name.
        positionView.setText(userAgent.getCompanyname());
        departmentView.setText(userAgent.getFullName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_mine_layout;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public CharSequence getFragmentPageTitle(int position) {
        // Titles for the three tab positions. Any other position falls back to the base class
        // title.
        if(position == TAB_LIVE) {
            return getString(R.string.rlytx_live_room_mine);
        } else if(position == TAB_DEMAND) {
            return getString(R.string.rlytx_live_demand_mine);
        } else if(position == TAB_FILE_LIBRARY) {
            return getString(R.string.rlytx_live_file_mine);
        }
        return super.getFragmentPageTitle(position);
    }

    @Override
    public int getTabDefaultSelected() {
        // The live rooms tab is the one selected when the page opens.
        return TAB_LIVE;
    }

    @Override
    public String getActionBarTitle(int titleIndex) {
        return null;
    }

}
