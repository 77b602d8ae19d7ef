/*
 * Base activity for live-stream screens. It builds the shared on-screen parts (blurred background,
 * cover image, profile bar, speaker toggle, marquee, watermark and loading tips) and relays
 * lifecycle calls and events between the window and the LiveService singleton. Subclasses supply
 * the layout and react through abstract hooks for SDK connection, network changes, clear-screen
 * switching and close presses. onCreate inflates the layout and finds the views before it wires
 * listeners. onStart and onStop add and remove the audio-device observer, and onLiveEvent updates
 * the views as channel info, viewer counts, effects and password requests arrive. Connectivity and
 * SDK-connect broadcasts are routed into onNetWorkChange and onServiceConnect.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.audioswitch.selection.AudioDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.AudioViewState;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.common.RoomAudioDeviceEvent;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLStatusBarUtil;
import com.yuntongxun.plugin.live.model.IChannel;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLSpecialEffects;
import com.yuntongxun.plugin.live.net.model.ScreenMode;
import com.yuntongxun.plugin.live.ui.ILiveUIView;
import com.yuntongxun.plugin.live.ui.fragment.InputPasswordFragment;
import com.yuntongxun.plugin.live.widget.ProfileTopBarView;
import com.yuntongxun.plugin.live.widget.RLMarqueeView;
import com.yuntongxun.plugin.live.widget.SlipperyLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public abstract class RLAbsLiveActivity extends AbsRongXinActivity implements ILiveUIView, InputPasswordFragment.OnAttachListener, ProfileTopBarView.OnViewSizeChangedListener {

    /**
     * Message code that handleMessage reacts to by dismissing the password dialog.
     */
    public static final int WHAT_NETWORK_SPEED = 100;

    /**
     * Derived from WHAT_NETWORK_SPEED, so it equals 101; handleMessage here takes no action for
     * it.
     */
    public static final int WHAT_SYSTEM_NOTIFY_WINDOWS = WHAT_NETWORK_SPEED + 1;

    protected ProfileTopBarView mProfile;

    /**
     * Channel shown in the profile bar; while it is null, isLiveBroadcast returns true and
     * showPlayerTips does nothing.
     */
    protected RLChannel mRLChannel;

    private RelativeLayout mRootView;

    private ImageView mImageCover;

    /**
     * Single password dialog instance, reused for repeated password events and reset to null
     * whenever it is dismissed so the next request builds a fresh one.
     */
    private InputPasswordFragment mPasswordFragment;

    private ImageView mLoadingView;

    private View mTipsContentView;

    private SlipperyLayout mSlipperyLayout;

    private AnimationDrawable mAnimationDrawable;

    private RLMarqueeView marqueeView;

    /**
     * Mirrors the slide menu: false while the menu is open, true while it is closed.
     * onWindowFocusChanged passes it to onSwitchClearScreen to reapply the current state.
     */
    private boolean isSlideMenuVisibility = true;

    private ConnectivityManager mConnectivityManager;

    private TextView mTextViewTips;

    private ImageView watermarkView;

    /**
     * Text last requested by showPlayerTips; updateCenterTips hides the tips label when it is null
     * or empty.
     */
    private CharSequence mCenterTips = null;

    AudioManager mAudioManager;

    protected ImageView mSpeakerView;

    /**
     * Last device state reported by the audio observer; null until the first report, and onKeyDown
     * treats null as speakerphone.
     */
    AudioViewState mAudioViewState;

    /**
     * Lazily loaded background drawables, one per orientation, cached by getLiveCoverFormAssert
     * and released in onDestroy.
     */
    private Drawable mCoverLandscape;

    private Drawable mCoverPortrait;

    private static final String TAG = "RLAbsLiveActivity";

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory.
     */
    private InnerHandler mInnerHandler = new InnerHandler(this);

    private final View.OnClickListener mPlayerRegain = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback resumes only with an active, connected network; a missing manager or a
            // disconnected network both end in the same disconnected toast.
            if (mConnectivityManager != null) {
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    LiveService.getInstance().setCanPlayer(true);
                } else {
                    ToastUtil.showMessage(R.string.ytx_live_str_network_disconnected);
                }
            } else {
                ToastUtil.showMessage(R.string.ytx_live_str_network_disconnected);
            }
        }
    };



    public abstract int getLayoutId();

    public abstract void onServiceConnect(int error);

    public abstract void onNetWorkChange(int networkType);

    public abstract void onSwitchClearScreen(boolean isClearScreen);

    public abstract void onCloseChannelPress();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the stream show over and wake a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Must run before initViews, which looks up every view from this layout.
        setContentView(getLayoutId());

        initViews();
        RLStatusBarUtil.setTranslucentForImageView(this, null);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Runs after initViews because it attaches click handlers to mProfile and mSpeakerView
        // found there.
        setListener();
        // Applies fullscreen from the start when the activity opens in landscape.
        requestStatusBars(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 注册实时音频事件通知
     */
    private void registerAudioEventObserve() {
        // The event source can be null, in which case no observer is added and the speaker icon
        // keeps its layout default.
        RoomAudioDeviceEvent roomAudioDeviceEvent = LiveService.getInstance().getRoomAudioDeviceEvent();
        if (roomAudioDeviceEvent != null) {
            // Bound to this activity's lifecycle; onStop removes it, so the observer added again
            // on the next onStart is not stacked on an old one.
            roomAudioDeviceEvent.getAudioViewState().observe(this, audioViewState -> {
                if (audioViewState != null) {
                    onSwitchSpeakerView(audioViewState);
                }
            });
        }
    }

    /**
     * 注销实时音频事件通知
     */
    private void unRegisterAudioEventObserve() {
        RoomAudioDeviceEvent roomAudioDeviceEvent = LiveService.getInstance().getRoomAudioDeviceEvent();
        if (roomAudioDeviceEvent != null) {
            roomAudioDeviceEvent.getAudioViewState().removeObservers(this);
        }
    }

    /**
     * 音频设备切换通知
     */
    protected void onSwitchSpeakerView(AudioViewState audioViewState) {

        // Stores the state first so onKeyDown can later pick the volume stream from the selected
        // device.
        if (audioViewState == null) {
            return;
        }
        mAudioViewState = audioViewState;

        AudioDevice selectedDevice = audioViewState.getSelectedDevice();
        boolean isSpeaker = false;
        LogUtil.d(TAG, "onSwitchSpeakerView %s ", selectedDevice == null ? "" : selectedDevice);
        // Only a speakerphone selection shows the open icon; a null device or any other device
        // type shows the closed one.
        if (selectedDevice instanceof AudioDevice.Speakerphone) {
            isSpeaker = true;
        }

        if (mSpeakerView != null) {
            if (isSpeaker) {
                mSpeakerView.setBackgroundResource(R.drawable.rlytx_speaker_open);
            } else {
                mSpeakerView.setBackgroundResource(R.drawable.rlytx_speaker_close);
            }
        }
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets only the fullscreen bit and leaves the other window flags as they are.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Clears just the fullscreen bit by masking with its complement.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    /**
     * 是否是回放
     */
    public boolean isPlayBack() {
        return false;
    }

    protected void initViews() {
        mRootView = findViewById(R.id.live_root_view);
        // Runs after mRootView is found so the asset background can be applied to it.
        setCoverBlurBackground();
        mImageCover = findViewById(R.id.rlytx_cover);
        initLiveCover();
        mProfile = findViewById(R.id.ytx_profile_view);
        mProfile.setOnViewSizeChangedListener(this);
        // Channel data is pushed to the profile only if a channel was already set before the views
        // were built; otherwise setProfileChannel fills it in later.
        if (mProfile != null) {
            mProfile.setPlayback(isPlayBack());
            mProfile.setStatusBarPadding();
            if (mRLChannel != null) {
                mProfile.setProfile(mRLChannel);
            }
            mProfile.setCloseView(findViewById(R.id.rlytx_close_ll));
        }
        mSlipperyLayout = findViewById(R.id.drawer_layout);
        mSlipperyLayout.setSlideListener(new SlideListener());
        mSpeakerView = findViewById(R.id.ytx_switch_speaker);
        marqueeView = findViewById(R.id.live_marquee);
        watermarkView = findViewById(R.id.live_watermark);
        initLoadingView();
    }

    private void initLoadingView() {
        mTipsContentView = findViewById(R.id.rlytx_waiting);
        mLoadingView = findViewById(R.id.rlytx_anim);
        mTextViewTips = findViewById(R.id.tv_tips);
        // The tip image's drawable must be an AnimationDrawable; showPlayerTips starts it and
        // dismissDialog stops it.
        mAnimationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
    }

    protected boolean isLiveBroadcast() {
        // Returns true while no channel has been set, which showPlayerTips treats as the broadcast
        // having ended.
        if (mRLChannel == null) {
            return true;
        }
        return false;
    }

    public void showPlayerTips(boolean isContentFullShow, String tips) {
        if (isLiveBroadcast()) {
            LogUtil.e(TAG, "The live broadcast is over.");
            return;
        }
        // Lazily finds the tip views if a subclass layout flow skipped initViews.
        if (mTipsContentView == null) {
            initLoadingView();
        }
        mTipsContentView.setVisibility(View.VISIBLE);
        // The spinning animation is shown only for full-content tips; otherwise only the text area
        // appears.
        if (isContentFullShow) {
            mLoadingView.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();
        }
        mCenterTips = tips;
        updateCenterTips();
    }

    @Override
    public void showPostingDialog(int resId) {

    }

    @Override
    public void showPostingDialog(String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (marqueeView != null) {
            marqueeView.stopScroll();
            marqueeView = null;
        }
        if (mSlipperyLayout != null) {
            mSlipperyLayout.removeSlideListener();
        }
        mCoverLandscape = null;
        mCoverPortrait = null;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // If the tip views were never found there is nothing to hide, but the superclass dialog is
        // still dismissed first.
        if (mTipsContentView == null) {
            return;
        }
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        mLoadingView.setVisibility(View.GONE);
        mTipsContentView.setVisibility(View.GONE);
    }

    private void updateCenterTips() {
        if (mTextViewTips == null) {
            return;
        }
        mTextViewTips.setText(mCenterTips);
        // Setting the text before toggling visibility means an empty tip also clears any
        // previously shown text.
        if (TextUtil.isEmpty(mCenterTips)) {
            mTextViewTips.setVisibility(View.GONE);
        } else {
            mTextViewTips.setVisibility(View.VISIBLE);
        }
    }

    protected void setListener() {
        if (mProfile != null) {
            // Both handlers go through the view checks, so a layout without these views simply
            // gets no handler.
            mProfile.setOnCloseClickListener(v -> onCloseChannelPress());
        }
        if (mSpeakerView != null) {
            // Only asks LiveService to switch; the icon changes later when the audio observer
            // reports the new device.
            mSpeakerView.setOnClickListener(v -> LiveService.getInstance().trySwitchSpeaker());
        }
    }

    /**
     * Applies one visibility value to the profile bar, speaker toggle and watermark together.
     */
    protected void setTopViewVisibility(int visibility) {
        if (mProfile != null) {
            mProfile.setVisibility(visibility);
        }
        if (mSpeakerView != null) {
            mSpeakerView.setVisibility(visibility);
        }
        if (watermarkView != null) {
            watermarkView.setVisibility(visibility);
        }
    }

    protected void setProfileChannel(RLChannel channel) {
        this.mRLChannel = channel;
        if (mProfile  != null) {
            mProfile.setProfile(channel);
        }
    }

    @Override
    public void setLiveMode(boolean isLiveMode, LiveService.InteractMode interactMode) {
        // Reads the channel from LiveService rather than mRLChannel, so orientation and profile
        // follow the service's current channel.
        RLChannel channel = LiveService.getInstance().getChannel();
        setOrientation(isLiveMode, channel);
        setProfileChannel(channel);
    }

    protected void setOrientation(boolean isLiveMode, RLChannel channel) {
        // Orientation is locked only in live mode; in other modes the current orientation is left
        // unchanged.
        if (!isLiveMode) {
            return;
        }
        // Any screen mode other than LANDSCAPE, including null, locks portrait.
        if (channel.getScreenMode() == ScreenMode.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private static class InnerHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        InnerHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityReference.get();
            // The instanceof check also fails when the weak reference has been cleared, so
            // messages arriving after the activity is collected are dropped.
            if (activity instanceof RLAbsLiveActivity) {
                ((RLAbsLiveActivity) activity).handleMessage(msg);
            }
        }
    }

    protected int getProfileHeight() {
        // Returns 0 when there is no profile view, or before layout when the view reports no
        // height.
        return mProfile != null ? mProfile.getHeight() : 0;
    }

    protected void setPatchOnTouchEnabled(boolean isEnabled) {
        if (mSlipperyLayout != null) {
            mSlipperyLayout.setPatchOnTouchEnabled(isEnabled);
        }
    }

    protected void switchScreenMenuVisibility() {
        // Toggles based on the layout's current state, so two rapid calls open and then close the
        // menu.
        if (mSlipperyLayout.isMenuViewVisible()) {
            mSlipperyLayout.closeMenuView();
        } else {
            mSlipperyLayout.openMenuView();
        }
    }

    protected void setWatermarkViewTopMargin(int topMargin) {
        if (watermarkView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) watermarkView
                    .getLayoutParams();
            // Changes the existing params object in place; the new margin takes effect on the
            // view's next layout pass.
            layoutParams.topMargin = topMargin;
        }
    }

    protected int getWatermarkViewHeight() {
        return watermarkView != null ? watermarkView.getHeight() : 0;
    }

    protected void setMarqueeViewTopMargin(int topMargin) {
        if (marqueeView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) marqueeView.getLayoutParams();
            layoutParams.topMargin = topMargin;

        }
    }

    @Override
    public void onPositiveClick(String password) {
        // The dialog is dismissed and forgotten before the password is checked, so a
        // wrong-password event builds a new dialog.
        if (mPasswordFragment != null) {
            mPasswordFragment.dismissAllowingStateLoss();
            mPasswordFragment = null;
        }
        LiveService.getInstance().checkPassword(password);
    }

    @Override
    public void onCancelClick() {
        if (mPasswordFragment != null) {
            mPasswordFragment.dismissAllowingStateLoss();
            mPasswordFragment = null;
        }
        // Cancelling the password prompt closes the whole live session, not only the dialog.
        LiveService.getInstance().closeLive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            int streamType = AudioManager.STREAM_MUSIC;
            // Speaker is assumed until an audio state arrives, so before any report the music
            // stream is used.
            boolean isUseSpeaker = mAudioViewState == null || mAudioViewState.getSelectedDevice() instanceof AudioDevice.Speakerphone;
            // The voice-call stream is chosen only when a non-speaker device is selected and the
            // mic is connected; for example, an earpiece with mic connected uses
            // STREAM_VOICE_CALL.
            boolean isSpeakerMode = isUseSpeaker || !LiveService.getInstance().isConnectMic();
            if (isSpeakerMode) {
                streamType = AudioManager.STREAM_MUSIC;
            } else {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }
            // The volume-down key calls adjustStreamVolumeUo, which lowers the volume, and the
            // volume-up key calls adjustStreamVolumeDown, which raises it.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                adjustStreamVolumeUo(streamType);
            } else {
                adjustStreamVolumeDown(streamType);
            }
            // Consumes both volume keys so the system's default volume handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void adjustStreamVolumeDown(int streamType) {
        if (mAudioManager != null) {
            // Raises the volume one step with ADJUST_RAISE and shows the system volume panel with
            // a feedback sound.
            mAudioManager.adjustStreamVolume(streamType,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public final void adjustStreamVolumeUo(int streamType) {
        if (mAudioManager != null) {
            // Lowers the volume one step with ADJUST_LOWER, also showing the system volume panel.
            mAudioManager.adjustStreamVolume(streamType,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so icon updates arrive only while the
        // activity is visible.
        registerAudioEventObserve();
        LiveService.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LiveService.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveService.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the password dialog with state loss allowed, because this runs after the
        // instance state may already have been saved.
        dismissFragment();
        unRegisterAudioEventObserve();
        LiveService.getInstance().onStop();
    }

    @Override
    public void onLiveEvent(int event, Object object) {
        //在线人数
        if (event == LiveEvent.EVENT_LIVE_MEMBER_CHANGE) {
            RLChannel channel = LiveService.getInstance().getChannel();
            if (mProfile != null) {
                // Falls back to a count of 1 when the service has no channel.
                mProfile.setViewCount(channel != null ? channel.getViewerNum() : 1);
            }
            // Returns early; a member-change event needs no other branch.
            return;
        }

        // 更新Profile信息
        if (event == LiveEvent.EVENT_LIVE_INFO) {
            setProfileChannel(LiveService.getInstance().getChannel());
            // Fades in the profile bar and speaker toggle once channel info is present.
            RLYuntxUtils.fadeIn(mProfile);
            RLYuntxUtils.fadeIn(mSpeakerView);
        }

        //更新跑马灯和水印
        if (event == LiveEvent.EVENT_SPECIAL_EFFECT_READY) {
            RLSpecialEffects rlSpecialEffects = LiveService.getInstance().getSpecialEffect();
            // Without effect data neither the marquee nor the watermark is touched.
            if (rlSpecialEffects == null) {
                return;
            }
            initMarquee(rlSpecialEffects.getMarquee());
            initWatermark(rlSpecialEffects.getWatermark());
        }

        // 需要输入密码
        if (event == LiveEvent.EVENT_INPUT_PASSWORD || event == LiveEvent.EVENT_INPUT_PASSWORD_ERROR) {
            if (mPasswordFragment == null) {
                mPasswordFragment = new InputPasswordFragment();
            }
            // Stops the window from resizing for the keyboard while the password dialog is up.
            switchSoftInputMode(true);
            String password = null;
            // The payload counts as the rejected password only when it is a String; otherwise no
            // error tip is set and the dialog opens plain.
            if (object instanceof String) {
                password = (String) object;
            }
            // An empty or null password skips the error tip, so a first prompt shows no error
            // text.
            if (!BackwardSupportUtil.isNullOrNil(password)) {
                String errorTips = getString(R.string.rlytx_input_password_error_tips, password);
                mPasswordFragment.setTips(errorTips);
            }
            showFragment(mPasswordFragment, InputPasswordFragment.class.getSimpleName());
        }
        if (event == LiveEvent.EVENT_READY) {
            // Loads the cover again now that the channel may carry its cover image.
            initLiveCover();
            if (mProfile != null) {
                RLYuntxUtils.fadeIn(mProfile);
            }
        }

        if (event == LiveEvent.EVENT_START_LIVE_SUC) {
            // For pulled or playback streams, a success code of "3" makes the service reapply the
            // current configuration, as a rotation would.
            if ("3".equals((String) object) && (LiveService.getInstance().isPullLive() || LiveService.getInstance().isPlayback())) {
                LiveService.getInstance().onConfigurationChanged(getResources().getConfiguration());
            }
        }
    }

    protected void showFragment(DialogFragment mPasswordFragment, String tag) {
        // Does nothing without a fragment or a non-empty tag.
        if (mPasswordFragment == null || BackwardSupportUtil.isNullOrNil(tag)) {
            return;
        }
        try {
            // Shows the dialog only when it is not already added, visible or being removed;
            // otherwise it calls onStart on the existing dialog instead of adding it twice.
            if (!mPasswordFragment.isAdded() && !mPasswordFragment.isVisible() && !mPasswordFragment.isRemoving()) {
                mPasswordFragment.show(getSupportFragmentManager(), tag);
            } else {
                mPasswordFragment.onStart();
            }
        } catch (Exception e) {
            // Errors from the fragment manager, such as showing after state was saved, are logged
            // and not rethrown.
            LogUtil.printErrStackTrace(TAG, e, "getException");
        }
    }

    @Override
    public void closeLiveComplete(boolean isAnchor, IChannel channel) {
        // Hides any loading tips before the activity finishes.
        dismissDialog();
        finish();
    }

    public void handleMessage(Message message) {
        // Any other message code, WHAT_SYSTEM_NOTIFY_WINDOWS included, is ignored here.
        if (message.what == WHAT_NETWORK_SPEED) {
            dismissFragment();
        }
    }

    public Handler getInnerHandler() {
        return mInnerHandler;
    }

    protected void dismissFragment() {
        if (mPasswordFragment != null) {
            mPasswordFragment.dismissAllowingStateLoss();
            mPasswordFragment = null;
        }
    }

    @Override
    protected String[] getReceiverAction() {
        // The two broadcasts handled in onHandleReceiver.
        return new String[]{ConnectivityManager.CONNECTIVITY_ACTION, SDKCoreHelper.ACTION_SDK_CONNECT};
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        LogUtil.i(TAG, "onHandleReceiver action:" + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (mConnectivityManager != null) {
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    LogUtil.i(TAG, "networkInfo:" + networkInfo.toString());
                    // Subclasses are told of a network change only once it has reconnected and
                    // only when this user is not the anchor.
                    if (networkInfo.isConnected() && !LiveService.getInstance().isAnchor()) {
                        onNetWorkChange(networkInfo.getType());
                    }
                }
            }
        } else if (SDKCoreHelper.ACTION_SDK_CONNECT.equals(intent.getAction())) {
            // Without an "error" extra the code is 200 if the SDK reports connected, else 100.
            onServiceConnect(intent.getIntExtra("error", SDKCoreHelper.isConnected() ? 200 : 100));
        }
    }

    protected void switchSoftInputMode(boolean isAdjustNothing) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        LogUtil.d(TAG, "switchSoftInputMode adjustNothing:" + isAdjustNothing + " softInputMode:" + layoutParams.softInputMode);
        if (isAdjustNothing) {
            // ADJUST_NOTHING leaves the layout as is under the keyboard, while ADJUST_RESIZE
            // shrinks the window to fit above it.
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "isSlideMenuVisibility %b ", isSlideMenuVisibility);
        // Passes the new configuration to LiveService before the views here update.
        LiveService.getInstance().onConfigurationChanged(newConfig);
        // Landscape makes the window fullscreen and portrait clears fullscreen.
        requestStatusBars(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (mProfile != null) {
            mProfile.setStatusBarPadding();
            // The close view is looked up again because it may have been replaced after the
            // configuration change.
            mProfile.setCloseView(findViewById(R.id.rlytx_close_ll));
        }

        if (marqueeView != null && marqueeView.getVisibility() == View.VISIBLE) {
            // A visible marquee is stopped and started again so scrolling restarts after the
            // change.
            marqueeView.stopScroll();
            marqueeView.startScroll();
        }

    }

    public void requestStatusBars(boolean isNightMode) {
        if (isNightMode) {
            // The parameter is true for landscape at both call sites; it then sets
            // FLAG_FULLSCREEN, otherwise it clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            LogUtil.d(TAG, "request custom title");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onSizeChanged(int h, int oldh) {
        LogUtil.e(TAG, "onSizeChanged h %d , oldh %d , height %d ", h, oldh, h - oldh);
        if (mSpeakerView != null) {
            // Places the watermark below the profile bar and speaker toggle: with h=120, speaker
            // height 90 and padding 16, the top margin is 226.
            setWatermarkViewTopMargin(mSpeakerView.getHeight() + h
                    + ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.NormalPadding));
            // The marquee sits directly under the profile bar, so its margin is just the new
            // height.
            setMarqueeViewTopMargin(h);
        }
    }

    /**
     * A null or disabled marquee leaves the marquee view untouched.
     */
    public void initMarquee(RLSpecialEffects.Marquee marquee) {if (marquee == null || !marquee.isEnabled()) {LogUtil.e(TAG, "Marquee nil or not enabled.");
            return;
        }

        if (marqueeView != null) {
            TextView textView = new TextView(this);
            // The color is parsed only when one is given; an unparseable string makes
            // Color.parseColor throw.
            if (!BackwardSupportUtil.isNullOrNil(marquee.getColor())) {
                textView.setTextColor(Color.parseColor(marquee.getColor()));
            }
            // Missing or unparsable numbers fall back to defaults: speed 0, text size 14,
            // transparency 0, interval 1.
            int scrollSpeed = BackwardSupportUtil.getInt(marquee.getSpeed(), 0);

            // Shows the configured text together with the current user name, using a string
            // resource template.
            textView.setText(getString(R.string.ytx_live_str_msg, marquee.getText(), AppMgr.getUserName()));
            textView.setTextSize(BackwardSupportUtil.getInt(marquee.getSize(), 14));
            // Transparency is a percentage: 60 gives alpha 0.6, and the default of 0 makes the
            // text fully transparent.
            textView.setAlpha(BackwardSupportUtil.getInt(marquee.getTransparency(), 0) * 0.01f);
            // Kept invisible while the text view is queued; scrolling is then configured and
            // started.
            marqueeView.setVisibility(View.INVISIBLE);
            marqueeView.addViewInQueue(textView);
            marqueeView.setIntervalTime(BackwardSupportUtil.getInt(marquee.getIntervalTime(), 1));
            marqueeView.setScrollSpeed(scrollSpeed);
            marqueeView.setScrollDirection(2);
            marqueeView.setViewMargin(15);
            marqueeView.startScroll();
        }
    }

    public void initWatermark(RLSpecialEffects.Watermark watermark) {
        // A null or disabled watermark hides the view, if present, instead of leaving an old
        // watermark showing.
        if (watermark == null || !watermark.isEnabled()) {
            if(watermarkView != null){
                watermarkView.setVisibility(View.INVISIBLE);
            }
            LogUtil.e(TAG, "Watermark nil or not enabled.");
            return;
        }

        // Percentage to alpha as in the marquee: 40 gives 0.4.
        float alpha = BackwardSupportUtil.getInt(watermark.getTransparency(), 0) * 0.01f;
        if (watermarkView != null) {
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setAlpha(alpha);
            // The bundled watermark image shows while the URL loads and replaces it if loading
            // fails.
            Glide.with(this)
                    .load(watermark.getImgurl())
                    .error(R.drawable.rlytx_picc_watermark)
                    .placeholder(R.drawable.rlytx_picc_watermark)
                    .into(watermarkView);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mSpeakerView != null) {
            // Recomputes the margins once the window has focus, using profile height plus speaker
            // height plus padding for the watermark and profile height alone for the marquee.
            setWatermarkViewTopMargin(getProfileHeight() + mSpeakerView.getHeight()
                    + ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.NormalPadding));
            setMarqueeViewTopMargin(getProfileHeight());
        }
        // Passes the current menu flag to the subclass each time focus changes, whether it is
        // gained or lost.
        onSwitchClearScreen(isSlideMenuVisibility);
    }

    private void setCoverBlurBackground() {
        // Picks the landscape or portrait asset from the current orientation.
        Drawable coverFormAssert = getLiveCoverFormAssert(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if(mRootView != null){
            mRootView.setBackground(coverFormAssert);
        }
    }

    protected void initLiveCover() {
        RLChannel channel = LiveService.getInstance()
                .getChannel();
        if (channel != null) {
            // A channel with no cover URL keeps whatever the cover view already shows; Glide uses
            // the default cover as placeholder and on error.
            if (!BackwardSupportUtil.isNullOrNil(channel.getCoverImg())) {
                Glide.with(this)
                        .load(channel.getCoverImg())
                        .error(R.drawable.rlytx_live_cover_default)
                        .placeholder(R.drawable.rlytx_live_cover_default)
                        .into(mImageCover);
            }
        }
    }

    private class SlideListener extends SlipperyLayout.SlideListener {

        @Override
        public void onSliding(View openView, int closeLeft, int closeTop) {
            super.onSliding(openView,closeLeft, closeTop);
        }

        @Override
        public void onMenuOpened(View openView) {
            super.onMenuOpened(openView);
            LogUtil.d(TAG, "onMenuOpened .");
            // An open menu means clear-screen state false, and the subclass is told at once.
            isSlideMenuVisibility = false;
            onSwitchClearScreen(false);
        }

        @Override
        public void onMenuClosed(View closeView) {
            super.onMenuClosed(closeView);
            LogUtil.d(TAG, "onMenuClosed .");
            // A closed menu sets the flag back to true and tells the subclass.
            isSlideMenuVisibility = true;
            onSwitchClearScreen(true);
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            LogUtil.d(TAG, "oldState %d , newState %d", oldState, newState);
        }
    }

    private Drawable getLiveCoverFormAssert(boolean isLandscapeMode) {
        String cover = isLandscapeMode ? "rlytx_cover_landscape.png" : "rlytx_cover_portrait.png";
        // Returns the cached drawable for the orientation if one was already loaded.
        if (isLandscapeMode) {
            if (mCoverLandscape != null) {
                return mCoverLandscape;
            }
        } else {
            if (mCoverPortrait != null) {
                return mCoverPortrait;
            }
        }

        AssetManager am = getAssets();
        InputStream inputStream = null;
        Drawable drawable = null;
        try {
            // Assets are read from the img folder, for example "img/rlytx_cover_portrait.png" in
            // portrait.
            inputStream = am.open("img/" + cover);
            if (isLandscapeMode) {
                drawable = Drawable.createFromStream(inputStream, null);
                mCoverLandscape = drawable;
            } else {
                drawable = Drawable.createFromStream(inputStream, null);
                mCoverPortrait = drawable;
            }
        } catch (IOException e) {
            // On a read failure the method returns null and caches nothing, so the next call tries
            // the asset again.
            LogUtil.printErrStackTrace(TAG, e, "getIOException");
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    @Override
    public View buildHostLiveView() {
        // Returns null, so no host live view is supplied here.
        return null;
    }
}
