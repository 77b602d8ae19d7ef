/*
 * Shared page chrome for an Activity or Fragment host. init builds a vertical root holding an
 * optional Toolbar above a weighted content frame and fills the frame from getContentLayoutView or
 * getLayoutId. When allowed, it installs the Toolbar as the Activity's support action bar. Menu
 * items live in mActionMenuItems, and each change goes through refreshMenu, which either
 * invalidates the Activity's options menu or rebuilds the Toolbar's own menu. Nothing in this
 * class calls onResume, onPause, onDestroy or the key methods, so they take effect only when the
 * host forwards them. Most methods read fields that init sets.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面（Activity 或 Fragment）的公共部分：构建根布局（标题栏 Toolbar + 内容区 ytx_content_fl），
 * 管理标题、返回键、标题栏菜单项、软键盘以及页面上的对话框。
 */
public abstract class RongXinActivityBase {

    private static final String TAG = "RongXin.RongXinActivityBase";

    private Activity mActivity;
    private LinearLayout mRootView;
    /**
     * The view placed in ytx_content_fl; null when neither getContentLayoutView nor getLayoutId
     * supplies one.
     */
    private View mContentLayoutView;
    private Toolbar mToolbar;
    /**
     * Non-null only after the Toolbar is installed as a support action bar. Many methods branch on
     * it to choose between the ActionBar API and direct Toolbar calls.
     */
    private ActionBar mActionBar;
    private TextView mTitleView;
    private TextView mSubTitleView;
    /**
     * A text view at the Toolbar's start, shown only while setForceQuitViewText holds non-empty
     * text.
     */
    private TextView mForceQuitView;
    private CharSequence mTitle;
    /**
     * Kept apart from mTitle so the supplement can be appended or removed without losing the base
     * title.
     */
    private CharSequence mSupplementTitle;
    private MenuItem.OnMenuItemClickListener mBackMenuItemClickListener;
    /**
     * In both navigation clicks and the home menu item, this View listener takes precedence over
     * the menu-item listener.
     */
    private View.OnClickListener mBackClickListener;
    /**
     * List order is menu order. Ids stay unique because putActionMenuItem replaces any item with
     * the same id.
     */
    private final List<ActionMenuItem> mActionMenuItems = new ArrayList<>();
    /**
     * Dialogs registered with addDialog and dismissed in onDestroy.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();

    public abstract void onInit();

    /**
     * Used only when getContentLayoutView returns null; 0 means no layout.
     */
    public abstract int getLayoutId();

    /**
     * Takes precedence over getLayoutId when it returns a view.
     */
    public abstract View getContentLayoutView();

    /**
     * Appears only in the init log line.
     */
    public abstract String getClassName();

    /**
     * Called with the root after the content is added but before the action bar is installed; its
     * return value is ignored.
     */
    public abstract boolean onPreDealWithContentViewAttach(View rootView);

    /**
     * False skips building the Toolbar, which turns every Toolbar-related method into a no-op.
     */
    public abstract boolean hasActionBar();

    /**
     * true：标题栏上方留出状态栏高度（透明状态栏时使用）
     */
    public abstract boolean buildActionBarPadding();

    /**
     * Centers the custom title in the Toolbar and stops setActionBarTitle from also pushing the
     * title to the ActionBar.
     */
    public abstract boolean isActionBarTitleMiddle();

    /**
     * true：标题栏作为 Activity 的 SupportActionBar（菜单走 onCreateOptionsMenu）；Fragment 内的标题栏自己管理菜单
     */
    protected boolean isSupportActionBar() {
        return true;
    }

    public void init(Context context, Activity activity) {
        // Must be set first, because dp and buildToolbar read mActivity.
        mActivity = activity;
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The Toolbar is added before the content frame, so it sits on top in the vertical root.
        if (hasActionBar()) {
            buildToolbar(activity);
        }

        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.ytx_content_fl);
        // Zero height with weight 1 makes the frame take all the height left under the Toolbar.
        mRootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mContentLayoutView = getContentLayoutView();
        if (mContentLayoutView == null && getLayoutId() != 0) {
            // Inflated against the frame without attaching, so the XML root's layout params are
            // resolved for a FrameLayout before addView.
            mContentLayoutView = LayoutInflater.from(activity).inflate(getLayoutId(), content, false);
        }
        if (mContentLayoutView != null) {
            content.addView(mContentLayoutView);
        }

        onPreDealWithContentViewAttach(mRootView);

        if (mToolbar != null) {
            // If isSupportActionBar is false or the host is not an AppCompatActivity, mActionBar
            // stays null and the Toolbar manages its own menu and navigation.
            if (isSupportActionBar() && activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).setSupportActionBar(mToolbar);
                mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (mActionBar != null) {
                    // The built-in title is hidden so that only the custom title view shows.
                    mActionBar.setDisplayShowTitleEnabled(false);
                }
            }
            setDisplayHomeAsUpEnabled(true);
            // The initial title is the Activity's own title, from its label or an earlier
            // setTitle.
            setActionBarTitle(activity.getTitle());
        }
        LogUtil.d(TAG, "init %s", getClassName());
        // Runs last, so subclasses see the finished layout and action bar.
        onInit();
    }

    private void buildToolbar(Activity activity) {
        int height = resolveActionBarSize(activity);
        mToolbar = new Toolbar(activity);
        mToolbar.setBackgroundColor(activity.getResources().getColor(R.color.action_bar_color));
        mToolbar.setElevation(dp(4));
        // With padding, the Toolbar grows by the status bar height. A 168 px action bar size plus
        // a 72 px status bar gives a 240 px Toolbar whose contents start 72 px down.
        int top = buildActionBarPadding() ? BackwardSupportUtil.getStatusBarHeight(activity) : 0;
        mToolbar.setPadding(0, top, 0, 0);
        mRootView.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + top));

        LinearLayout titleBox = new LinearLayout(activity);
        titleBox.setOrientation(LinearLayout.VERTICAL);
        titleBox.setGravity(Gravity.CENTER);
        mTitleView = new TextView(activity);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        titleBox.addView(mTitleView);
        mSubTitleView = new TextView(activity);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTitleView.setVisibility(View.GONE);
        titleBox.addView(mSubTitleView);
        Toolbar.LayoutParams titleParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = isActionBarTitleMiddle() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        mToolbar.addView(titleBox, titleParams);

        // Added after the title box at the start gravity; it stays hidden until text is set.
        mForceQuitView = new TextView(activity);
        mForceQuitView.setTextColor(Color.BLACK);
        mForceQuitView.setVisibility(View.GONE);
        Toolbar.LayoutParams quitParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        quitParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mToolbar.addView(mForceQuitView, quitParams);

        // Navigation clicks follow the same listener precedence as the home menu item.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
    }

    private void onNavigationClick(View v) {
        if (mBackClickListener != null) {
            mBackClickListener.onClick(v);
        } else if (mBackMenuItemClickListener != null) {
            // The menu-item listener receives null, because a Toolbar navigation click has no
            // MenuItem.
            mBackMenuItemClickListener.onMenuItemClick(null);
        }
    }

    private int resolveActionBarSize(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Falls back to 56 dp when the theme defines no actionBarSize.
        int size = ta.getDimensionPixelSize(0, dp(56));
        ta.recycle();
        return size;
    }

    private int dp(int dp) {
        return BackwardSupportUtil.fromDPToPix(mActivity, dp);
    }

    // ------------------------------------------------------------------ 菜单

    public boolean onCreateOptionsMenu(Menu menu) {
        for (final ActionMenuItem item : mActionMenuItems) {
            // Hidden items are left out of the menu entirely, not added as invisible.
            if (!item.isVisible()) {
                continue;
            }
            final MenuItem menuItem = menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitle());
            if (item.getIconRes() != 0) {
                menuItem.setIcon(item.getIconRes());
            }
            // Always shown in the bar, never moved to the overflow.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setEnabled(item.isEnabled());
            // An action view replaces the default item view, so its clicks are routed back through
            // onOptionsItemSelected to reach the same listener.
            if (item.getActionType() == ActionMenuItem.ActionType.BUTTON || item.getLongClickListener() != null) {
                // 按钮样式或需要长按时使用自定义的 ActionView
                View actionView;
                // An icon item with only a long-click listener becomes an ImageButton. A BUTTON
                // item, or one without an icon, becomes a text Button, even when it has an icon.
                if (item.getActionType() != ActionMenuItem.ActionType.BUTTON && item.getIconRes() != 0) {
                    ImageButton imageButton = new ImageButton(mActivity);
                    imageButton.setImageResource(item.getIconRes());
                    imageButton.setBackground(null);
                    actionView = imageButton;
                } else {
                    Button button = new Button(mActivity);
                    button.setText(item.getTitle());
                    actionView = button;
                }
                actionView.setEnabled(item.isEnabled());
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(menuItem);
                    }
                });
                actionView.setOnLongClickListener(item.getLongClickListener());
                menuItem.setActionView(actionView);
            }
        }
        // True whenever any item is registered, even if each one is hidden.
        return !mActionMenuItems.isEmpty();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled first, with the View listener winning over the menu-item listener. With
        // neither set, it reports unhandled.
        if (item.getItemId() == android.R.id.home) {
            if (mBackClickListener != null) {
                mBackClickListener.onClick(mToolbar);
                return true;
            }
            if (mBackMenuItemClickListener != null) {
                mBackMenuItemClickListener.onMenuItemClick(item);
                return true;
            }
            return false;
        }
        ActionMenuItem actionMenuItem = findActionMenuItemById(item.getItemId());
        // Unknown or disabled items report false. An enabled item counts as handled even without a
        // listener.
        if (actionMenuItem == null || !actionMenuItem.isEnabled()) {
            return false;
        }
        if (actionMenuItem.getItemClickListener() != null) {
            actionMenuItem.getItemClickListener().onMenuItemClick(item);
        }
        return true;
    }

    /**
     * 菜单项变化后刷新标题栏
     */
    private void refreshMenu() {
        if (mActionBar != null) {
            // With a support action bar, the Activity rebuilds its options menu itself.
            mActivity.invalidateOptionsMenu();
        } else if (mToolbar != null) {
            // Toolbar-only pages rebuild the menu in place and route its clicks to
            // onOptionsItemSelected. With neither a Toolbar nor an ActionBar, items are only
            // stored.
            Menu menu = mToolbar.getMenu();
            menu.clear();
            onCreateOptionsMenu(menu);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
        }
    }

    private void putActionMenuItem(ActionMenuItem item) {
        // A same-id item is replaced and the new one moves to the end: items [1, 2] after putting
        // id 1 become [2, 1].
        ActionMenuItem old = findActionMenuItemById(item.getItemId());
        if (old != null) {
            mActionMenuItems.remove(old);
        }
        mActionMenuItems.add(item);
        refreshMenu();
    }

    public void setActionMenuItem(int id, int iconRes, int actionType, MenuItem.OnMenuItemClickListener listener) {
        ActionMenuItem item = new ActionMenuItem(id);
        item.setIconRes(iconRes);
        // Only the int equal to BUTTON's ordinal selects BUTTON; any other value gives TEXT.
        item.setActionType(actionType == ActionMenuItem.ActionType.BUTTON.ordinal() ? ActionMenuItem.ActionType.BUTTON : ActionMenuItem.ActionType.TEXT);
        item.setItemClickListener(listener);
        putActionMenuItem(item);
    }

    public void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        // null cannot be an int, so this calls the String-title overload with a null title.
        setActionMenuItem(id, iconRes, null, listener);
    }

    public void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener listener) {
        ActionMenuItem item = new ActionMenuItem(id);
        item.setIconRes(iconRes);
        item.setTitle(text);
        item.setItemClickListener(listener);
        putActionMenuItem(item);
    }

    public void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener listener, View.OnLongClickListener longClickListener) {
        ActionMenuItem item = new ActionMenuItem(id);
        item.setIconRes(iconRes);
        item.setItemClickListener(listener);
        item.setLongClickListener(longClickListener);
        putActionMenuItem(item);
    }

    public void setActionMenuItem(int id, String title, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, title, listener, ActionMenuItem.ActionType.TEXT);
    }

    public void setActionMenuItem(int id, String title, MenuItem.OnMenuItemClickListener listener, ActionMenuItem.ActionType type) {
        ActionMenuItem item = new ActionMenuItem(id);
        item.setTitle(title);
        item.setActionType(type);
        item.setItemClickListener(listener);
        putActionMenuItem(item);
    }

    public void removeAllActionMenuItem() {
        mActionMenuItems.clear();
        refreshMenu();
    }

    public boolean hasActionMenu(int id) {
        return findActionMenuItemById(id) != null;
    }

    public ActionMenuItem findActionMenuItemById(int id) {
        for (ActionMenuItem item : mActionMenuItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    public void setSingleActionMenuItemEnabled(int id, boolean enabled) {
        ActionMenuItem item = findActionMenuItemById(id);
        // Refreshes only when the state actually changes, while the bulk setters below always
        // refresh.
        if (item != null && item.isEnabled() != enabled) {
            item.setEnabled(enabled);
            refreshMenu();
        }
    }

    public void setSingleActionMenuItemVisibility(int id, boolean visible) {
        ActionMenuItem item = findActionMenuItemById(id);
        if (item != null && item.isVisible() != visible) {
            item.setVisible(visible);
            refreshMenu();
        }
    }

    public void setAllActionBarMenuItemEnabled(boolean enabled) {
        for (ActionMenuItem item : mActionMenuItems) {
            item.setEnabled(enabled);
        }
        refreshMenu();
    }

    public void setAllActionBarMenuItemVisibility(boolean visible) {
        for (ActionMenuItem item : mActionMenuItems) {
            item.setVisible(visible);
        }
        refreshMenu();
    }

    public void setActionMenuText(int id, CharSequence text) {
        ActionMenuItem item = findActionMenuItemById(id);
        if (item != null) {
            item.setTitle(text == null ? null : text.toString());
            refreshMenu();
        }
    }

    // ------------------------------------------------------------------ 标题栏

    public void setActionBarTitle(CharSequence title) {
        mTitle = title;
        updateTitleView();
        // The title also goes to the ActionBar when it is not centered, even though init turned
        // off the ActionBar's own title display.
        if (mActionBar != null && !isActionBarTitleMiddle()) {
            mActionBar.setTitle(title);
        }
    }

    public CharSequence getActionBarTitle() {
        return mTitle;
    }

    /**
     * 补充标题，显示在标题后面
     */
    public void setActionBarSupplementTitle(CharSequence title) {
        mSupplementTitle = title;
        updateTitleView();
    }

    private void updateTitleView() {
        if (mTitleView == null) {
            return;
        }
        if (TextUtils.isEmpty(mSupplementTitle)) {
            mTitleView.setText(mTitle);
        } else {
            // Title "Group" with supplement "(12)" shows "Group(12)"; a null title shows the
            // supplement alone.
            mTitleView.setText(TextUtils.concat(mTitle == null ? "" : mTitle, mSupplementTitle));
        }
    }

    public void setActionBarSubTitle(CharSequence title) {
        if (mSubTitleView == null) {
            return;
        }
        mSubTitleView.setText(title);
        // Null or empty text hides the subtitle line.
        mSubTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setActionBarShadowVisibility(boolean visible) {
        if (mToolbar != null) {
            // Elevation draws the shadow, and 0 removes it.
            mToolbar.setElevation(visible ? dp(4) : 0);
        }
    }

    public void setContentViewDescription(CharSequence description) {
        if (mRootView != null) {
            mRootView.setContentDescription(description);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(enabled);
        } else if (mToolbar != null) {
            if (enabled) {
                // Without an ActionBar, the up arrow comes from the theme's homeAsUpIndicator.
                TypedArray ta = mActivity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.homeAsUpIndicator});
                mToolbar.setNavigationIcon(ta.getDrawable(0));
                ta.recycle();
            } else {
                mToolbar.setNavigationIcon(null);
            }
        }
    }

    /**
     * 左上角返回按钮是否可点击
     */
    public void setDisplayHomeActionMenuEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(enabled);
        }
        if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
            // Alpha 100 of 255 dims the arrow, and removing the listener makes a disabled arrow
            // ignore taps.
            mToolbar.getNavigationIcon().setAlpha(enabled ? 255 : 100);
            mToolbar.setNavigationOnClickListener(enabled ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick(v);
                }
            } : null);
        }
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        mToolbar = toolbar;
        if (mActivity instanceof AppCompatActivity) {
            // Only records the Toolbar and reads whatever ActionBar the Activity currently has;
            // the Activity's setSupportActionBar is not called.
            mActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        }
    }

    /**
     * 标题栏左侧的“关闭”文字
     */
    public void setForceQuitViewText(CharSequence text) {
        if (mForceQuitView != null) {
            mForceQuitView.setText(text);
            // Hidden when the text is null or empty.
            mForceQuitView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnForceQuitClickListener(View.OnClickListener listener) {
        if (mForceQuitView != null) {
            mForceQuitView.setOnClickListener(listener);
        }
    }

    public void setOnCloseItemClickListener(View.OnClickListener listener) {
        // Alias for setOnForceQuitClickListener.
        setOnForceQuitClickListener(listener);
    }

    public void setOnBackMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mBackMenuItemClickListener = listener;
    }

    public void setOnBackItemClickListener(View.OnClickListener listener) {
        mBackClickListener = listener;
    }

    public void setActionBarTitleLongClickListener(View.OnLongClickListener listener) {
        if (mTitleView != null) {
            mTitleView.setOnLongClickListener(listener);
        }
    }

    public void showActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public int getStatusBarHeight() {
        return BackwardSupportUtil.getStatusBarHeight(mActivity);
    }

    /**
     * 内容区的布局（getLayoutId 或 getContentLayoutView）
     */
    public View getActivityLayoutView() {
        return mContentLayoutView;
    }

    public Activity getActionBarActivity() {
        return mActivity;
    }

    // ------------------------------------------------------------------ 软键盘与对话框

    public void toggleSoftInput() {
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        // Needs a focused view that is attached to a window; otherwise nothing happens.
        if (manager == null || view == null || view.getWindowToken() == null) {
            return;
        }
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftKeyboard() {
        if (mActivity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        if (manager == null || view == null || view.getWindowToken() == null) {
            return;
        }
        // Hides the keyboard through the focused view's window token.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 页面销毁时关闭仍在显示的对话框
     */
    public void addDialog(Dialog dialog) {
        // Null and already registered dialogs are ignored, so each dialog is dismissed at most
        // once.
        if (dialog != null && !mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    // ------------------------------------------------------------------ 生命周期

    public void onResume() {
    }

    public void onPause() {
        hideSoftKeyboard();
    }

    public void onDestroy() {
        // Only dialogs still showing are dismissed. The list is then cleared so the page no longer
        // holds them.
        for (Dialog dialog : mDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        mDialogs.clear();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so the host's default key handling runs.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
