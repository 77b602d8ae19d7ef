/*
 * Base activity that adds swipe-to-close, filtering of repeated activity starts, a shared progress
 * dialog and broadcast handling on top of PermissionActivity. onCreate registers two receivers
 * that onDestroy unregisters: one for SDK kick-off, Bluetooth headset state and subclass actions,
 * and one for connectivity changes. InternalReceiver sends each intent through dispatchBroadcast,
 * which passes actions it does not recognise to onHandleReceiver. When swipe mode is on,
 * initSwipeLayout wraps the window content in a SwipeBackLayout whose callbacks drive the
 * translation animations and finish the activity, while onPause and onResume turn the gesture off
 * and on. Subclasses adjust behaviour by overriding the protected and public hook methods.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.booter.CCPReceivers;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.AnimatorUtils;
import com.yuntongxun.plugin.common.common.SDKVersionUtils;
import com.yuntongxun.plugin.common.common.SwipTranslucentMethodUtils;
import com.yuntongxun.plugin.common.common.SwipeActivityManager;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.SupportSwipeModeUtils;
import com.yuntongxun.plugin.common.common.view.SwipeBackLayout;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.live.common.R;

/**
 * Abstract base that serves as both the SwipeActivityManager listener and the SwipeBackLayout
 * gesture delegate for itself.
 */
public abstract class AbsRongXinActivity extends PermissionActivity implements SwipeActivityManager.SwipeListener, SwipeBackLayout.OnSwipeGestureDelegate {

    private static final String TAG = "RongXin.AbsRongXinActivity";

    /**
     * Stays null unless onActivityCreate installed the swipe layout, so every use below checks it
     * for null first.
     */
    public SwipeBackLayout mSwipeBackLayout;
    /**
     * Both receivers are created at most once in onCreate and registered there; onDestroy
     * unregisters them.
     */
    private InternalReceiver internalReceiver;
    private CCPReceivers.ConnectionReceiver mConnectionReceiver;

    /**
     * Created lazily by initDialog and reused across calls; only dismissDialog sets it back to
     * null, and only when it was showing.
     */
    private RXProgressDialog mPostingDialog;
    /**
     * True between onDragging and the following onCancel or onSwipeBack.
     */
    public boolean mOnDragging;
    /**
     * Sticky flag shared by the showPostingDialog overloads: true makes the dialog non-cancelable,
     * and the one-argument String overload reuses whatever value the last caller set.
     */
    private boolean isNotCancleHandle;

    /**
     * Returning null adds no extra actions; any returned action reaches onHandleReceiver unless it
     * equals the kick-off or headset action, which dispatchBroadcast handles first.
     */
    protected String[] getReceiverAction() { return null; }

    /* 窗口打开关闭的动画 */
    private WindowAnimation mAnimation = new WindowAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Records this class name so that onPreStartActivityAction can refuse another start of the
        // same class while the entry exists; a delayed runnable removes it, and finish and
        // onDestroy remove it too.
        if (onDoubleTapEnable()) {
            final String clsname = this.getClass().getName();
            DoubleTapFilter.put(clsname);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    DoubleTapFilter.remove(clsname);
                }
            }, 800L);
        }

        // On Android 8.0 the platform throws when a translucent or floating activity fixes its
        // orientation, so the orientation is fixed before super.onCreate applies the manifest
        // value.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        if (!enableConvertFromTranslucent()) {
            /* 子类可以重写 enableConvertFromTranslucent 方法，决定是否将Activity从透明配置转换 */
            SwipTranslucentMethodUtils.convertActivityFromTranslucent(this);
        }

        /*
         * 系统广播注册
         */
        String[] actions = getReceiverAction();
        // A single filter collects the kick-off action, the headset connection action and any
        // subclass actions for internalReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SDKCoreHelper.ACTION_KICK_OFF);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        if (actions != null) {
            for (String str : actions) {
                intentFilter.addAction(str);
            }
        }
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        if (mConnectionReceiver == null) {
            mConnectionReceiver = new CCPReceivers.ConnectionReceiver();
        }
        registerReceiver(internalReceiver, intentFilter);

        // 网络监听
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectionReceiver, intentFilter);
    }

    /**
     * Returns false to drop the start request; a null intent or an intent without a component
     * always passes.
     */
    private boolean onPreStartActivityAction(Intent intent) {
        // 双击优化
        ComponentName componentName = intent != null ? intent.getComponent() : null;
        if (componentName != null
                && DoubleTapFilter.isDoubleTap(componentName.getClassName())) {
            return false;
        }
        return true;
    }

    protected boolean onDoubleTapEnable() {
        /* 默认开启双击过滤 */
        return true;
    }

    /**
     * Returns true only when the swipe layout was installed; otherwise only the window background
     * is set.
     */
    public final boolean initSwipeLayout() {
        SDKVersionUtils.isGreatThanOrEqualTo(19);
        return onActivityCreate();
    }

    private boolean onActivityCreate() {
        if (isSupperSwipe()) {
            ViewGroup decor = ((ViewGroup) getWindow().getDecorView());//最外层容器
            // Inflated against the decor so it gets layout params, but not attached yet, because
            // the content must first be moved into it.
            mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipeback_layout, decor, false);
            mSwipeBackLayout.init();
            // Clearing the window and decor backgrounds lets whatever lies beneath this window
            // show through while the content slides away.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
            ViewGroup mActivityContent = (ViewGroup) decor.getChildAt(0);//ActivityContent
            mActivityContent.setBackgroundResource(R.color.rlytx_transparent);
            // The content view must leave the decor before it joins the swipe layout, since a view
            // with a parent cannot be added to another.
            decor.removeView(mActivityContent);
            mSwipeBackLayout.addView(mActivityContent);
            mSwipeBackLayout.setContentView(mActivityContent);
            decor.addView(mSwipeBackLayout);
            mSwipeBackLayout.setSwipeGestureDelegate(this);
            return true;
        } else {
            // Without swipe mode, a window that stays translucent gets a transparent background;
            // every other window gets white.
            if (enableConvertFromTranslucent()) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
        return false;
    }

    /**
     * 判断是否支持手势滑动返回，子类可根据需求重写
     */
    @Override
    public boolean isEnableGesture() {
        return false;
    }

    /**
     * 判断是否支持滑动关闭，子类可根据需求重写
     */
    protected boolean isEnableSwipe() {
        return true;
    }

    /**
     * 判断是否支持滑动关闭
     *
     * @return SupportSwipeModeUtils.isEnable() && isEnableSwipe()
     */
    private boolean isSupperSwipe() {
        // Both the global swipe setting and the subclass override must allow it.
        return SupportSwipeModeUtils.isEnable() && isEnableSwipe();
    }

    /**
     * 子类可根据需求重写对Activity已创建部分进行处理
     */
    @Override
    public void onDealDecorView() {

    }

    /**
     * 返回true时保持透明窗口，不从透明或半透明转换；子类可重写
     */
    public boolean enableConvertFromTranslucent() {
        return false;
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden before super.finish, while the focused view still has its
        // window token.
        DoubleTapFilter.remove(this.getClass().getName());
        hideSoftKeyboard();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        DoubleTapFilter.remove(this.getClass().getName());
        // Any exception, including one from unregistering a receiver, skips the remaining steps in
        // this block and is only logged.
        try {
            super.onDestroy();
            if (mPostingDialog != null && mPostingDialog.isShowing()) {
                mPostingDialog.dismiss();
            }
            unregisterReceiver(internalReceiver);
            unregisterReceiver(mConnectionReceiver);
        }catch (Exception e){
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }

    public void showPostingDialog() {
        // The int overloads without a flag pass true, so they show a non-cancelable dialog.
        showPostingDialog(R.string.loading_press);
    }

    public void showPostingDialog(int resId) {
        showPostingDialog(getString(resId), true);
    }

    public void showPostingDialog(int resId, boolean handle) {
        this.isNotCancleHandle = handle;
        this.showPostingDialog(getString(resId));
    }

    public void showPostingDialog(String message, boolean handle) {
        isNotCancleHandle = handle;
        showPostingDialog(message);
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown on a window that is going
     * away.
     */
    public void showPostingDialog(String message) {
        if(isFinishing()){
            return;
        }
        if (mPostingDialog == null) {
            initDialog(message);
        }

        // Whether the first call takes this branch or the update branch depends on whether
        // RXDialogMgr.showProgress returned a dialog that is already showing.
        if (mPostingDialog != null && !mPostingDialog.isShowing()) {
            mPostingDialog.setMessage(message);
            mPostingDialog.setCancelable(!isNotCancleHandle);
            mPostingDialog.show();
        } else {
            if (mPostingDialog != null) {
                mPostingDialog.setMessage(message);
            }
            // setCancelable is applied on this branch too, which runs when the dialog was already
            // showing.
            mPostingDialog.setCancelable(!isNotCancleHandle);
        }
    }

    public void initDialog(int resId) {
        initDialog(getResources().getString(resId));
    }

    /**
     * Only creates a dialog when none is held; otherwise it just replaces the message.
     */
    public void initDialog(String message) {
        if (mPostingDialog == null) {
            mPostingDialog = RXDialogMgr.showProgress(this, message, null);
        } else {
            mPostingDialog.setMessage(message);
        }

    }

    public void dismissDialog() {
        // A dialog that exists but is not showing is kept and reused by the next
        // showPostingDialog.
        if (mPostingDialog != null && mPostingDialog.isShowing()) {
            mPostingDialog.dismiss();
            mPostingDialog = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a swipe is in progress, back key events (both down and up) are consumed so the key
        // cannot finish the activity in the middle of the gesture.
        if (isSupperSwipe()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mSwipeBackLayout != null && mSwipeBackLayout.isSwipeBacking()) {
                    LogUtil.d(TAG, "IS SwipeBack ING, ignore KeyBack Event");
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "onPause--->" + this.getClass().getName());
        super.onPause();
        // Only the top activity may be swiped; a paused one has its gesture turned off until
        // onResume.
        if (mSwipeBackLayout != null) {
            //当前页面不在前台时，不允许滑动返回
            mSwipeBackLayout.setEnableGesture(false);
        }
        // Registers this activity with SwipeActivityManager while it is covered; onResume pops it
        // again.
        if (!isFinishing()) {
            SwipeActivityManager.pushCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SwipeActivityManager.popCallback(this);
        // A percentage of 1 resets the content translation to 0, undoing any offset left from a
        // swipe on the activity above.
        onScrollParent(1);
        if (mSwipeBackLayout != null) {
            //当前页面是Activity的最上页时，允许滑动返回
            mSwipeBackLayout.setEnableGesture(true);
            mSwipeBackLayout.mScrolling = false;
        }
        // If the app is active, the SDK is initialised again whenever it is either not initialised
        // or not connected.
        if (AppMgr.isActive()) {
            // SDK未初始化或未连接时，重新尝试初始化
            if (!ECDevice.isInitialized() || !SDKCoreHelper.isConnected()) {
                SDKCoreHelper.init(this.getApplicationContext());
            }
        }
    }


    @Override
    public void onScrollParent(float scrollPercent) {
        LogUtil.v(TAG, "on swipe " + scrollPercent + " ,duration 240");

        // 对 android.R.id.content 做平移动画
        View decorView = getWindow().getDecorView();
        // Animates the decor's first child rather than the decor itself, falling back to the decor
        // when it has no children.
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            if (viewGroup.getChildCount() > 0) {
                decorView = viewGroup.getChildAt(0);
            }
        }

        // Offset runs from minus a quarter of the width up to 0: for a width of 1080, percentage 0
        // gives -270 and 0.5 gives -135.
        float y = (-decorView.getWidth() * 1.0f / 4.0f) * (1.0f - scrollPercent);
        // True for percentages of 1 or more, and also for NaN, which Float.compare orders above 1;
        // in these cases the view goes back to 0.
        if (Float.compare(1.0f, scrollPercent) <= 0) {
            AnimatorUtils.startViewAnimation(decorView, 0);
            return;
        }

        AnimatorUtils.startViewAnimation(decorView, y);
    }

    @Override
    public void notifySettle(boolean close, int speed) {
        LogUtil.v(TAG, "on settle " + close + ", speed " + speed);
        // 对 android.R.id.content 做平移动画
        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            if (viewGroup.getChildCount() > 0) {
                decorView = viewGroup.getChildAt(0);
            }
        }

        // A positive fling speed halves the settle animation from 240 to 120.
        long duration = 240L;
        if (speed > 0) {
            duration = 120;
        }

        if (close) {
            AnimatorUtils.updateViewAnimation(decorView, duration, 0.0f, null);
        } else {
            // Integer division happens before the value becomes a float: width 1081 gives -1081/4
            // = -270.
            AnimatorUtils.updateViewAnimation(decorView, duration, (-decorView.getWidth()) / 4, null);
        }
    }

    @Override
    public void onSwipeBack() {
        // Guarding on isFinishing keeps repeated swipe callbacks from calling finish twice.
        if (!this.isFinishing()) {
            hideSoftKeyboard();
            AbsRongXinActivity.this.finish();
        }
        mOnDragging = false;
    }

    @Override
    public void onDragging() {
        mOnDragging = true;
    }

    @Override
    public void onCancel() {
        mOnDragging = false;
    }

    @Override
    public void startActivityFromFragment(Fragment fragment,
                                          Intent intent, int requestCode) {

        // A refused start skips both the platform call and onStartActivityAction.
        if (!this.onPreStartActivityAction(intent)) {
            return;
        }

        super.startActivityFromFragment(fragment, intent, requestCode);

        this.onStartActivityAction(intent);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // The overloads that take multiple intents or options do not run the repeated-start check;
        // the multiple-intent ones pass null to the post-start hook.
        super.startActivities(intents);

        this.onStartActivityAction(null);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);

        this.onStartActivityAction(null);
    }

    @Override
    public void startActivity(Intent intent) {
        if (!this.onPreStartActivityAction(intent)) {
            return;
        }

        super.startActivity(intent);

        this.onStartActivityAction(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);

        this.onStartActivityAction(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!this.onPreStartActivityAction(intent)) {
            return;
        }
        super.startActivityForResult(intent, requestCode);

        this.onStartActivityAction(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        this.onStartActivityAction(intent);
    }

    /**
     * Empty hook; every start overload calls it after the platform start returns.
     */
    private void onStartActivityAction(Intent intent) {

    }

    protected void toggleSoftInput() {
        // Returns without toggling when there is no input manager or no focused view attached to a
        // window.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        View view = getCurrentFocus();
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        // HIDE_NOT_ALWAYS lets the toggle hide a keyboard that was not forced open.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Needs the focused view's window token; with no focus or an unattached view, nothing is
        // hidden.
        View view = getCurrentFocus();
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void onHandleReceiver(Context context, Intent intent) {

    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped here, because dispatchBroadcast compares the
            // action against fixed strings.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            AbsRongXinActivity.this.dispatchBroadcast(context, intent);
        }
    }

    private void dispatchBroadcast(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.v(TAG, "dispatchBroadcast action " + intent.getAction());
        // Kick-off is checked first, so a subclass action with the same string never reaches
        // onHandleReceiver.
        if (SDKCoreHelper.ACTION_KICK_OFF.equals(intent.getAction())) {
            handleKickOffAction(intent);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing state defaults to -1, which is not STATE_CONNECTED, so such intents return
            // early.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            if (state != BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            if (device == null) {
                return;
            }
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // When a headset with a known device connects, the speakerphone is switched off so
            // audio is no longer forced to the loudspeaker.
            audioManager.setSpeakerphoneOn(false);
        } else {
            onHandleReceiver(context, intent);
        }

    }

    /**
     * By default a kick-off just finishes this activity; subclasses can override it to react
     * differently.
     */
    public void handleKickOffAction(Intent intent) {
        finish();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Matches the onCreate workaround: on Android 8.0 translucent or floating windows ignore
        // orientation requests instead of passing them to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Holds the enter and exit animation resources for opening and closing a window, chosen once
     * when the class is initialised.
     */
    private static class WindowAnimation {

        /**
         * Instance fields copy the static values, which the static block has already set before
         * any instance exists.
         */
        int openEnter = activityOpenEnterAnimation;
        int openExit = activityOpenExitAnimation;
        public int closeEnter = activityCloseEnterAnimation;
        public int closeExit = activityCloseExitAnimation;

        static int activityOpenEnterAnimation;
        static int activityOpenExitAnimation;
        static int activityCloseEnterAnimation;
        static int activityCloseExitAnimation;

        static {
            // Below API 19 with swipe mode, the new window pops in or out while the other window
            // stays still; otherwise both windows slide horizontally.
            if (SDKVersionUtils.isSmallerVersion(19) && SupportSwipeModeUtils.isEnable()) {
                activityOpenEnterAnimation = R.anim.pop_in;
                activityOpenExitAnimation =R.anim.anim_not_change;

                activityCloseEnterAnimation = R.anim.anim_not_change;
                activityCloseExitAnimation = R.anim.pop_out;
            } else {
                activityOpenEnterAnimation = R.anim.slide_right_in;
                activityOpenExitAnimation = R.anim.slide_left_out;
                activityCloseEnterAnimation =  R.anim.slide_left_in;
                activityCloseExitAnimation = R.anim.slide_right_out;
            }
        }

        WindowAnimation() {
        }
    }
}
