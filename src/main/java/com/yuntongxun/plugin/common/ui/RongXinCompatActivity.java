/*
 * Activity base that hands almost all action-bar, menu, keyboard, dialog and lifecycle work to a
 * RongXinActivityBase helper held in mBaseActivity. The helper calls back into this activity
 * through an anonymous subclass for the layout id, content view, action-bar flags and init hook,
 * so subclasses customise behaviour by overriding those methods. onCreate initialises the helper
 * only when allowPlenaryContentView returns true, which is the default, and the setters here rely
 * on that setup. Menu and key events go to the helper first and reach the platform only when the
 * helper does not consume them.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.RongXInUtils;
import com.yuntongxun.plugin.live.common.R;

@ActivityTransition(value = 0)
public abstract class RongXinCompatActivity extends AbsRongXinActivity {

	private static final String TAG = "RongXin.RongXinActivity";

	/**
	 * Bridge from the helper back to this activity: each callback forwards to the overridable
	 * method of the same name, except getClassName, which reports the runtime subclass name, and
	 * isActionBarTitleMiddle, which is fixed to true.
	 */
	private RongXinActivityBase mBaseActivity = new RongXinActivityBase() {

		@Override
		public void onInit() {
			RongXinCompatActivity.this.onActivityInit();
		}

		@Override
		public int getLayoutId() {
			return RongXinCompatActivity.this.getLayoutId();
		}

		@Override
		public View getContentLayoutView() {
			return RongXinCompatActivity.this.getContentLayoutView();
		}

		@Override
		public String getClassName() {
			return RongXinCompatActivity.this.getClass().getName();
		}

		@Override
		public boolean onPreDealWithContentViewAttach(View rootView) {
			return RongXinCompatActivity.this.onPreDealWithContentViewAttach(rootView);
		}

		@Override
		public boolean hasActionBar() {
			return RongXinCompatActivity.this.hasActionBar();
		}

		@Override
		public boolean buildActionBarPadding() {
			return RongXinCompatActivity.this.buildActionBarPadding();
		}

		@Override
		public boolean isActionBarTitleMiddle() {
			return true;
		}

	};

	/** 当前页面UI布局 */
	public abstract int getLayoutId();

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When a subclass returns false here the helper is never initialised, so only the error
		// log runs and the swipe layout and back-navigation listener are not set up.
		if(allowPlenaryContentView()) {
			mBaseActivity.init(this.getBaseContext(), this);
			LogUtil.i(TAG, "checktask onCreate:" + getClass().getSimpleName() + "#0x" + hashCode() + ", taskid: " + getTaskId() + ", task:" + RongXInUtils.getTask(this));
			initSwipeLayout();
			// The toolbar back item is routed to onDisplayHomeAsUp, so overriding that method
			// changes what back navigation does; returning false reports the click as not
			// consumed.
			setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					onDisplayHomeAsUp();
					return false;
				}
			});
		}else {
			LogUtil.e(TAG, "can not initBaseIp activity");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// If the helper builds the menu itself its true result is returned and the platform menu
		// creation is skipped.
		boolean handled = mBaseActivity.onCreateOptionsMenu(menu);
		if(handled) {
			return handled;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		LogUtil.d(TAG, "on prepare option menu");
		// The helper always updates the menu first; its result is ignored and the platform's
		// return value decides.
		mBaseActivity.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the helper's answer is returned, so items it does not handle never reach the
		// platform's default handling.
		boolean handled =  mBaseActivity.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBaseActivity.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivity.onResume();

	}

	@Override
	protected void onDestroy() {
		// The helper is released before the platform onDestroy, the reverse of onPause and
		// onResume, where the platform runs first.
		mBaseActivity.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the helper consumes never reaches the platform handler; onKeyUp follows the same
		// rule.
		if (mBaseActivity.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mBaseActivity.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * 当左上角的 ActionBar 的 ActionMenuItem 被点击的时候执行的事件
     */
    public void onDisplayHomeAsUp() {
		// Default back action, also used by the toolbar back item: the soft keyboard is hidden and
		// then the activity finishes.
		hideSoftKeyboard();
		finish();
    }

	/**
	 * 显示软键盘
	 */
	public void showSoftKeyboard() {
		mBaseActivity.toggleSoftInput();
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public void hideSoftKeyboard() {
		mBaseActivity.hideSoftKeyboard();
	}


	public void addDialog(Dialog dialog) {
		mBaseActivity.addDialog(dialog);
	}

	public Activity getParentActivity() {
		// Returns the embedding activity when this one is hosted inside another, otherwise null.
		if (getParent() != null) {
			return getParent();
		}
		return null;
	}

	public Activity getActivity() {
		// The activity comes from the helper rather than from this instance, so the result depends
		// on the helper having been initialised in onCreate.
		return mBaseActivity.getActionBarActivity();
	}

	public void setActionBarTitle(int id) {
		setActionBarTitle(getString(id));
	}

	public void setActionBarTitle(CharSequence title) {
		mBaseActivity.setActionBarTitle(title);
	}
	
	protected boolean onPreDealWithContentViewAttach(View rootView) {
		// The helper hands over the inflated root, which becomes the content view; the child with
		// id ytx_content_fl is then passed on as the content area. A null root is still set and
		// null is passed on, so overrides of onDealWithContentViewAttach must accept null.
		setContentView(rootView);
		if(rootView != null) {
			return onDealWithContentViewAttach(rootView.findViewById(R.id.ytx_content_fl));
		} else {
			return onDealWithContentViewAttach(null);
		}
	}

	public boolean onDealWithContentViewAttach(View contentView) {
		// Default handling colours the status bar with action_bar_color and requests a light
		// navigation bar; the boolean goes back to the helper through
		// onPreDealWithContentViewAttach.
		setSystemStatusBar();
		return false;
	}


	/**
	 * 是否全权管理默认的内容布局, 包括了所有的Padding信息.
	 */
	public boolean allowPlenaryContentView() {
		// Overriding to return false skips all of the helper setup in onCreate.
		return true;
	}

	public boolean buildActionBarPadding() {
		// Default false; the helper reads this through the bridge's buildActionBarPadding.
		return false;
	}

	public void setSystemStatusBar() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));
		BackwardSupportUtil.setLightNavigationBar(this, true);
	}

	public View getContentLayoutView() {
		// Default null; the helper reads this through the bridge alongside getLayoutId.
		return null;
	}

	public final void setActionBarSubTitle(int id) {
		// Resource ids are resolved to text here and then go through the CharSequence overload;
		// setActionBarTitle and setActionMenuText do the same.
		setActionBarSubTitle(getString(id));
	}

	public final void setActionBarSubTitle(CharSequence title) {
		mBaseActivity.setActionBarSubTitle(title);
	}

	public final void setActionBarSupplementTitle(CharSequence title) {
		mBaseActivity.setActionBarSupplementTitle(title);
	}

	public final void setActionBarShadowVisibility(boolean shadowVisibility) {
		mBaseActivity.setActionBarShadowVisibility(shadowVisibility);
	}

	public void setContentViewDescription(CharSequence title) {
		mBaseActivity.setContentViewDescription(title);
	}

	public final void setDisplayHomeAsUpEnabled(boolean enabled) {
		mBaseActivity.setDisplayHomeAsUpEnabled(enabled);
	}

	public Toolbar getToolBar() {
		return mBaseActivity.getToolBar();
	}

	public ActionBar getActonBarV7() {
		return mBaseActivity.getActionBar();
	}

	public void setForceQuitViewText(CharSequence text) {
		mBaseActivity.setForceQuitViewText(text);
	}

	public void setOnForceQuitClickListener(View.OnClickListener onClickListener) {
		mBaseActivity.setOnForceQuitClickListener(onClickListener);
	}

	public final CharSequence getActionBarTitle() {
		return mBaseActivity.getActionBarTitle();
	}

	public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		mBaseActivity.setOnBackMenuItemClickListener(onMenuItemClickListener);
	}

	public void setBackClickListener(View.OnClickListener onMenuItemClickListener) {
		mBaseActivity.setOnBackItemClickListener(onMenuItemClickListener);
	}

	public void setCloseClickListener(View.OnClickListener onMenuItemClickListener) {
		mBaseActivity.setOnCloseItemClickListener(onMenuItemClickListener);
	}

	@Override
	public void setSupportActionBar(Toolbar supportActionBar) {
		// The platform action bar is set first, then the helper is given the same toolbar.
		super.setSupportActionBar(supportActionBar);
		mBaseActivity.setSupportActionBar(supportActionBar);
	}

	public final void setActionMenuItem(int id, int iconRes, int actionType, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		mBaseActivity.setActionMenuItem(id, iconRes, actionType, onMenuItemClickListener);
	}

	public final void removeAllMenuItem() {
		mBaseActivity.removeAllActionMenuItem();
	}

	public final void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		mBaseActivity.setActionMenuItem(id, iconRes, onMenuItemClickListener);
	}

	public final void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		mBaseActivity.setActionMenuItem(id, iconRes, text, onMenuItemClickListener);
	}

	public final void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener onMenuItemClickListener, View.OnLongClickListener onLongClickListener) {
		mBaseActivity.setActionMenuItem(id, iconRes, onMenuItemClickListener, onLongClickListener);
	}

	public final void setActionMenuItem(int id, String title, MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		mBaseActivity.setActionMenuItem(id, title, onMenuItemClickListener);
	}

	public final boolean hasActionMenu(int id) {
		return mBaseActivity.hasActionMenu(id);
	}

	/**
	 * 标题栏菜单项的点击回调，可传给接收 MenuItem.OnMenuItemClickListener 的 setActionMenuItem
	 */
	public interface OnActionMenuListener extends MenuItem.OnMenuItemClickListener {
		/**
		 * Lets a listener implement only onMenuItemSelected: the default onMenuItemClick forwards
		 * each click to it and returns its result, so an instance can be passed to any
		 * setActionMenuItem overload taking MenuItem.OnMenuItemClickListener.
		 */
		boolean onMenuItemSelected(MenuItem menuItem);

		@Override
		default boolean onMenuItemClick(MenuItem item) {
			return onMenuItemSelected(item);
		}
	}

	public final void setActionMenuItem(int penId, String title, MenuItem.OnMenuItemClickListener mSendListener, ActionMenuItem.ActionType displayAlways) {
		mBaseActivity.setActionMenuItem(penId, title, mSendListener, displayAlways);
	}

	public void setSingleActionMenuItemEnabled(int id, boolean isEnabled) {
		mBaseActivity.setSingleActionMenuItemEnabled(id, isEnabled);
	}

	/**
	 * Action Bar 的默认返回箭头的功能是否可用
	 */
	public void setDisplayHomeActionMenuEnabled(boolean enabled) {
		mBaseActivity.setDisplayHomeActionMenuEnabled(enabled);
	}

	public void setAllActionBarMenuItemEnabled(boolean isEnabled) {
		mBaseActivity.setAllActionBarMenuItemEnabled(isEnabled);
	}

	public void setSingleActionMenuItemVisibility(int id, boolean isVisibility) {
		mBaseActivity.setSingleActionMenuItemVisibility(id, isVisibility);
	}

	public void setAllActionBarMenuItemVisibility(boolean visibility) {
		mBaseActivity.setAllActionBarMenuItemVisibility(visibility);
	}

	public void setActionMenuText(int id, int strRes) {
		setActionMenuText(id, getString(strRes));
	}

	public void setActionMenuText(int id, CharSequence text) {
		mBaseActivity.setActionMenuText(id, text);
	}


	/**
	 * Hook the helper calls through the bridge's onInit; empty by default.
	 */
	public void onActivityInit() {

	}

	public void setTopActionClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
		// The item is looked up by id 1 in the helper's action menu; if no such item exists the
		// listener is dropped without effect.
		ActionMenuItem item = mBaseActivity.findActionMenuItemById(1);
		if(item != null) {
			item.setItemClickListener(onMenuItemClickListener);
		}
	}

	public View getActivityLayoutView() {
		return mBaseActivity.getActivityLayoutView();
	}

	public final void showActionBar() {
		mBaseActivity.showActionBar();
	}

	public final void hideActionBar() {
		mBaseActivity.hideActionBar();
	}

	public final void setActionBarTitleLongClickListener(View.OnLongClickListener onLongClickListener) {
		mBaseActivity.setActionBarTitleLongClickListener(onLongClickListener);
	}

	protected int getStatusBarHeight() {
		return mBaseActivity.getStatusBarHeight();
	}

	public boolean hasActionBar() {
		// Default true, read by the helper through the bridge's hasActionBar; subclasses without
		// an action bar return false.
		return true;
	}

}
