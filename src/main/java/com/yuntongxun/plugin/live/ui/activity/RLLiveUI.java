/*
 * Drives the live-room screen for both the anchor and viewers by turning user actions into calls
 * on the LiveService singleton and turning its callbacks into view changes. Events arrive through
 * onLiveEvent, chat-room messages and notices, connect-mic requests and a
 * RemoteParticipantListener, and most of them are forwarded to the ParticipantController that lays
 * out video views. The inner handler carries two messages: message 100 is a three-minute deadline
 * that closes the live if playback does not recover, and message 101 fades the system notice out
 * two seconds after it is shown. Overlay fragments and dialogs are kept in fields, built on first
 * use and reused. onCreate must find a channel in LiveService; it then either asks for the
 * lecturer password or enters normal mode, and only after that wires the listeners.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.UIUtils;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.recycleview.SpaceItemDecoration;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLListUtils;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.ConfCmdData;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLLiveFile;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.ui.adapter.LiveChatAdapter;
import com.yuntongxun.plugin.live.ui.fragment.GifFragment;
import com.yuntongxun.plugin.live.ui.fragment.IntegralExceptionalFragment;
import com.yuntongxun.plugin.live.ui.fragment.LecturerPassword;
import com.yuntongxun.plugin.live.ui.fragment.LiveFileBrowserFragment;
import com.yuntongxun.plugin.live.ui.fragment.LiveInputFragmentDialog;
import com.yuntongxun.plugin.live.ui.fragment.LuckyDrawFragment;
import com.yuntongxun.plugin.live.ui.fragment.LuckyDrawWindows;
import com.yuntongxun.plugin.live.ui.fragment.MembersControllerFragment;
import com.yuntongxun.plugin.live.ui.fragment.NoticeFragment;
import com.yuntongxun.plugin.live.ui.fragment.RLAnchorWindow;
import com.yuntongxun.plugin.live.ui.fragment.RLClockWindow;
import com.yuntongxun.plugin.live.ui.fragment.RedEnvelopeFragment;
import com.yuntongxun.plugin.live.ui.fragment.RedEnvelopeWindows;
import com.yuntongxun.plugin.live.ui.fragment.ReportFragment;
import com.yuntongxun.plugin.live.widget.InputCommentDialog;
import com.yuntongxun.plugin.live.widget.KeyboardHeightObserver;
import com.yuntongxun.plugin.live.widget.LiveControllerView;
import com.yuntongxun.plugin.live.widget.LiveInterceptView;
import com.yuntongxun.plugin.live.widget.LiveRecyclerView;
import com.yuntongxun.plugin.live.widget.ParticipantController;
import com.yuntongxun.plugin.live.widget.ParticipantView;
import com.yuntongxun.plugin.live.widget.PlusSubMenuHelper;
import com.yuntongxun.plugin.live.widget.RLSwitchCameraView;
import com.yuntongxun.plugin.live.widget.TrophyNotifyLayout;

import java.util.List;

public class RLLiveUI extends RLAbsLiveActivity implements
        LiveFileBrowserFragment.OnFileBrowserListener, RLClockWindow.OnClockAttachListener,
        LiveInputFragmentDialog.KeyboardLayoutListener, InputCommentDialog.DialogFragmentDataCallback,
        KeyboardHeightObserver, LecturerPassword.OnLecturerAuthListener {

    private static final String TAG = "RLYTXLive.RLLiveUI";
    /**
     * Hosts the primary, thumbnail and shared-document video views; nearly every participant
     * change is routed here, and each use is null-checked.
     */
    private ParticipantController participantController;

    /**
     * A non-null value means a check-in window already exists: EVENT_SIGN ignores new sign events
     * and menu item 5 restarts this window instead of building another. Timer completion on a
     * viewer and onTimerStop set it back to null.
     */
    private RLClockWindow mClockWindow;
    private RLAnchorWindow mAnchorWindow;

    private LiveControllerView mControllerView;
    /**
     * The overlay fragments below are created lazily and reused. dismissFragment releases only the
     * members, file-browser and report fragments, so the other fragments keep their instance and
     * state between shows.
     */
    private MembersControllerFragment mMembersFragment;
    private LiveFileBrowserFragment mFileBrowserFragment;
    private ReportFragment reportFragment;
    private LuckyDrawFragment luckyDrawFragment;
    private NoticeFragment mNoticeFragment;
    private IntegralExceptionalFragment integralFragment;
    private GifFragment gifFragment;

    private LiveInterceptView startNowRl;
    private ImageView mSpeakerView;
    private RLSwitchCameraView mSwitchCamera;

    private RLLiveFile mShareFile = null;

    private View mPlaceholder;

    /**
     * Reused across opens of the text input; EVENT_BAND sets it to null so the next open builds a
     * new dialog.
     */
    private LiveInputFragmentDialog mInputFragmentDialog;
    private LiveRecyclerView mBarrageRecyclerView;
    /**
     * Filled both by messages this user sent successfully and by incoming chat-room messages that
     * do not come from the system sender "1000".
     */
    LiveChatAdapter mChatAdapter;
    private TextView mSystemNotifyView;
    private TrophyNotifyLayout mTrophyNotify;
    private RedEnvelopeFragment envelopeFragment;
    private LecturerPassword mLecturerPassword;
    private RedEnvelopeWindows envelopeWindows;
    private LuckyDrawWindows mLuckyDrawWindows;

    @Override
    public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
        // A positive height lifts the chat list above the keyboard; zero resets the placeholder
        // and fades the hidden controls back in.
        LogUtil.d(TAG, "onKeyboardStateChanged isActive %b keyboardHeight %d ", isActive, keyboardHeight);
        setRecycleHeight(keyboardHeight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_live_layout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 100 only fires when the three-minute deadline set by postSpeedEvent runs out,
        // meaning no recovery event removed it; fragments are closed first so nothing is left
        // attached when the live ends.
        if (msg.what == 100) {
            dismissFragment();
            // The toast text depends on whether this client is pushing or pulling, and it is
            // skipped once the activity is finishing.
            if (!isFinishing()) {
                ToastUtil.show(getString(LiveService.getInstance().isPushing() ?
                        R.string.rlytx_net_lost_end_push : R.string.rlytx_net_lost_end_pull));
            }
            LiveService.getInstance().closeLive();
        } else if (msg.what == 101) {
            // Message 101 is scheduled by onLiveSystemNotice two seconds after a notice is shown.
            RLYuntxUtils.fadeOut(mSystemNotifyView);
        }
    }

    @Override
    protected void dismissFragment() {
        if (mMembersFragment != null) {
            mMembersFragment.dismissAllowingStateLoss();
            mMembersFragment = null;
        }

        if (mFileBrowserFragment != null) {
            mFileBrowserFragment.dismissAllowingStateLoss();
            mFileBrowserFragment = null;
        }

        if (reportFragment != null) {
            reportFragment.dismissAllowingStateLoss();
            reportFragment = null;
        }
    }

    private void showAllMuteTipsWaning() {
        // The requested state is the opposite of the current one: if everyone is muted now, mute
        // is false and the dialog offers to cancel the mute. The action only runs when the user
        // confirms.
        final boolean mute = !LiveService.getInstance().isAllMute();
        int resId = mute ? R.string.rlytx_all_mute_tips : R.string.rlytx_all_cancel_mute_tips;
        RXDialogMgr.showDialog(this, getString(R.string.app_tip), getString(resId), (dialog, which) -> LiveService.getInstance().startMuteAllMembers(mute, true), null);
    }

    private void showAllBandTipsWaning() {
        // Works the same way as the mute toggle, but for the chat ban of all members.
        final boolean mute = !LiveService.getInstance().isAllBand();
        int resId = mute ? R.string.rlytx_all_band_tips : R.string.rlytx_all_cancel_band_tips;
        RXDialogMgr.showDialog(this, getString(R.string.app_tip), getString(resId), (dialog, which) -> LiveService.getInstance().startBandAllMembers(mute), null);
    }

    private void showLuckyDrawInWindows() {
        // Pauses the draw setup fragment while the result window is shown; the stop listener below
        // marks the result and restarts that fragment when the window reports it has stopped.
        if (luckyDrawFragment != null) {
            luckyDrawFragment.onStop();
        }

        if (mLuckyDrawWindows == null) {
            mLuckyDrawWindows = new LuckyDrawWindows();
        }
        // The anchor flag is set on every show because the reused window may have been built while
        // the role was different.
        mLuckyDrawWindows.setAnchor(LiveService.getInstance().isAnchor());

        mLuckyDrawWindows.setOnLuckyDrawStopListener(() -> {
            if (luckyDrawFragment != null) {
                luckyDrawFragment.setLuckyResult(true);
                luckyDrawFragment.onStart();
            }
        });

        mLuckyDrawWindows.setPrize("奖品名称文案文案");

        showFragment(mLuckyDrawWindows, LuckyDrawWindows.class.getSimpleName());
    }

    private void showEnvelopWindows() {
        if (envelopeWindows == null) {
            envelopeWindows = new RedEnvelopeWindows();
        }
        // The envelope info is re-read from the current channel on every show, so the reused
        // window never shows stale channel data.
        envelopeWindows.setEnvelopeInfo(LiveService.getInstance().getChannel());
        showFragment(envelopeWindows, RedEnvelopeWindows.class.getSimpleName());
    }

    /**
     * 连麦|断开连麦
     */
    public void switchConnectMicMode(final Context context) {
        LogUtil.i(TAG, "mMicrophone onClick.");
        // If already connected, the only action offered is a confirmation that leaves connect-mic
        // mode.
        if (LiveService.getInstance().isConnectMic()) {
            RXDialogMgr.showDialog(context, null,
                    getString(R.string.rlytx_apply_dis_connect_mic), (dialog, which) ->
                            LiveService.getInstance().exitConnectMic(), null);
            return;
        }
        // Request code 19 matches REQUEST_CODE, so the permission result also goes through
        // onRequestPermissionsResult, which calls LiveService.onStart; the apply dialog is not
        // shown in that path, so the user has to tap again.
        if (!EasyPermissionsEx.hasPermissions(this, PermissionActivity.needPermissionsCameraExternal)) {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleCameraExternal), 19, PermissionActivity.needPermissionsCameraExternal);
            return;
        }
        RXDialogMgr.showDialog(context, null, getString(R.string.rlytx_apply_connect_mic), (dialog, which) ->
                LiveService.getInstance().sendApplyConnectMicLiveMsg(context), null);
    }

    private void displayLiveFileListWindows() {
        // The listener is set only when the fragment is created; onFileOpen is the callback it
        // reaches.
        if (mFileBrowserFragment == null) {
            mFileBrowserFragment = new LiveFileBrowserFragment();
            mFileBrowserFragment.setOnFileBrowserListener(this);
        }
        showFragment(mFileBrowserFragment, LiveFileBrowserFragment.class.getSimpleName());
    }

    private long endMillisUntil = -1;

    private void showClockWindows(boolean anchor, long millisUntilFinished) {

        // millisUntilFinished is an absolute end time in epoch milliseconds, not a duration. A
        // viewer whose EVENT_SIGN payload could not be parsed gets -1 and stops here.
        if (!anchor && millisUntilFinished <= 0) {
            LogUtil.e(TAG, "The live check-in is over");
            return;
        }

        // Example: menu item 5 passes now + 1000, so the difference is about 1000 and the window
        // opens; an end time already in the past resets endMillisUntil to -1 and shows nothing.
        if ((millisUntilFinished - System.currentTimeMillis()) <= 0) {
            endMillisUntil = -1;
            LogUtil.e(TAG, "Check-in time is illegal");
            return;
        }
        endMillisUntil = millisUntilFinished;

        // A new window is built on each accepted call, replacing any earlier reference.
        mClockWindow = new RLClockWindow();

        Bundle bundle = new Bundle();
        // Note the inverted encoding: 0 marks the anchor and 1 a viewer.
        bundle.putInt("extra_anchor", anchor ? 0 : 1);
        bundle.putLong("extra_time", millisUntilFinished);
        mClockWindow.setArguments(bundle);
        showFragment(mClockWindow, RLClockWindow.class.getSimpleName());
    }


    private void displayLiveMembersWindows() {
        // The activity's intent extras are passed as arguments only when the fragment is first
        // built.
        if (mMembersFragment == null) {
            mMembersFragment = new MembersControllerFragment();
            mMembersFragment.setArguments(getIntent().getExtras());
        }
        showFragment(mMembersFragment, MembersControllerFragment.class.getSimpleName());
    }

    @Override
    public void onNetWorkChange(int type) {
        // Type 1 re-enables the player only when it is not already playing; type 0 disables
        // playback and stops the live. Any other type is ignored.
        if (1 == (type)) {
            if (!LiveService.getInstance().isPlaying()) {
                LiveService.getInstance().setCanPlayer(true);
            }
        } else if (type == 0) {
            LiveService.getInstance().setCanPlayer(false);
            LiveService.getInstance().stopLive();
        }
    }

    @Override
    public void onServiceConnect(int state) {
        // States 200, -1 and 100 count as usable: playback restarts, the give-up deadline is
        // cleared and the loading dialog closes. Only 200 also notifies the service that it
        // connected.
        if (state == 200 || state == -1 || state == 100) {
            if (state == 200) {
                LiveService.getInstance().onServiceConnected();
            }
            LiveService.getInstance().playLive();
            removeSpeedEvent();
            dismissDialog();
        } else {
            if (state != 100) {
                // Any state reaching this branch is outside 200, -1 and 100, so the lost-network
                // toast is always shown here before the loading tips.
                ToastUtil.show(R.string.rlytx_net_lost);
            }
            showPlayerTips(true, R.string.rlytx_live_loading);
            Handler handler = getInnerHandler();
            // A deadline that is already pending is kept as it is, so repeated failures do not
            // push back the moment the live is closed.
            if (handler != null && handler.hasMessages(100)) {
                LogUtil.e(TAG, "Network detection loading in progress.");
                return;
            }
            postSpeedEvent();
        }
    }

    @Override
    public void onCloseChannelPress() {
        closeLiveDialog();
    }

    @Override
    public void onSwitchClearScreen(boolean show) {
        if (mControllerView != null) {
            mControllerView.switchClearScreen(show);
            if (participantController != null) {
                // Example: with a 14 dp offset of 28 px and a controller 200 px tall, clearing the
                // screen gives margin 28 and top margin 172; showing the controls again resets
                // both to 0.
                int margin = (show ? BackwardSupportUtil.fromDPToPix(this, 14) : 0);
                int marginTop = (show ? (mControllerView.getHeight() - BackwardSupportUtil.fromDPToPix(this, 14)) : 0);
                participantController.setPrimaryViewNickMargin(margin, marginTop);
            }
        }
    }

    // 超时未恢复则结束直播
    private void postSpeedEvent() {
        // Removing first keeps only one message 100 queued and restarts the full 3 * 60 * 1000 =
        // 180000 ms countdown.
        removeSpeedEvent();
        Handler handler = getInnerHandler();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(100, 3 * 60 * 1000);
        }
    }

    private void removeSpeedEvent() {
        Handler handler = getInnerHandler();
        if (handler != null) {
            handler.removeMessages(100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RLChannel channel = LiveService.getInstance().getChannel();

        // Without a channel in the service there is nothing to show, so the activity finishes
        // before any view or listener is set up.
        if (null == channel) {
            finish();
            return;
        }

        setProfileChannel(channel);

        // Orientation is chosen from the role and the channel before the service attaches this UI.
        setOrientation(LiveService.getInstance().isAnchor(), channel);

        // Registers the UI with the service first; the mode-specific onUICreate call comes later,
        // either below or in onLecturerAuth once the password is entered.
        LiveService.getInstance().onUICreate(this);
        // The lecturer password is asked of the live's anchor and of every user with anchor rights, who may
        // lecture a live of another's with it; a user without anchor rights enters the viewer (pull) mode.
        if (LiveService.getInstance().isAnchor() || UserManager.getClientInfo().isAnchor()) {
            onLiveEvent(LiveEvent.EVENT_LECTURER_CHECK_PASSWORD, null);
        } else {
            LiveService.getInstance().onUICreate(this, LiveService.InteractMode.NORMAL);
        }

        // Listeners are attached after the mode is chosen, and the participant listener is
        // attached last, so participant callbacks only start once the screen is wired.
        setListener();

        LiveService.getInstance().setListener(new RemoteParticipantListener(null, null));
    }

    private PlusSubMenuHelper mPlusMenuHelper;

    private void controlPlusSubMenu(View v, boolean anchor) {
        // The popup is built once; a second tap on the more button while it is showing only closes
        // it.
        if (mPlusMenuHelper == null) {
            mPlusMenuHelper = new PlusSubMenuHelper(this);
        }

        if (mPlusMenuHelper.isShowing()) {
            mPlusMenuHelper.dismiss();
            return;
        }

        // The menu type is recomputed on every open, because the role and the connect-mic state
        // can change during the live.
        int type = getPlusMenuType(anchor);

        mPlusMenuHelper.setAnchor(type);
        mPlusMenuHelper.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
        mPlusMenuHelper.setOnMenuClickListener(menuListener);
        mPlusMenuHelper.showPopupWindow(v);
    }

    /**
     * @return 1 主播 2 连麦观众 3 普通观众 4 anchor 为 true
     */
    public int getPlusMenuType(boolean anchor) {
        int type;
        // The caller's flag takes priority: true always gives 4, even when the service reports a
        // viewer.
        if (anchor) {
            type = 4;
        } else if (LiveService.getInstance().isAnchor()) {
            // 主播
            type = 1;
        } else {
            if (LiveService.getInstance().isConnectMic()) {
                type = 2;
            } else {
                type = 3;
            }
        }
        return type;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the release of the back key is caught here, and only while the popup is showing;
        // the press itself still reaches super.dispatchKeyEvent and onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mPlusMenuHelper != null && mPlusMenuHelper.isShowing()) {
                mPlusMenuHelper.dismiss();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private PlusSubMenuHelper.OnMenuClickListener menuListener = new PlusSubMenuHelper.OnMenuClickListener() {
        @Override
        public void onMenuClick(int menuId) {
            // Menu ids with no case here do nothing.
            switch (menuId) {
                case 1:
                    showAllMuteTipsWaning();
                    break;
                case 2:
                    showAllBandTipsWaning();
                    break;
                case 3:
                    displayLiveMembersWindows();
                    break;
                case 4:
                    displayLiveFileListWindows();
                    break;
                case 5:
                    // An existing check-in window is restarted rather than replaced. Otherwise a
                    // new one opens with an end time one second from now, which passes the checks
                    // in showClockWindows.
                    if (mClockWindow != null) {

                        mClockWindow.onStart();

                        return;
                    }
                    showClockWindows(true, System.currentTimeMillis() + 1000);
                    break;

                case 7:
                    if (reportFragment == null) {
                        reportFragment = new ReportFragment();
                    }
                    // The soft input mode is switched before the report form opens, since it takes
                    // text input.
                    switchSoftInputMode(true);
                    showFragment(reportFragment, ReportFragment.class.getSimpleName());
                    break;
                case 8:
                    LiveService.getInstance().shareTo();
                    break;
                case 9:
                    if (luckyDrawFragment == null) {
                        luckyDrawFragment = new LuckyDrawFragment();
                    }

                    // The click listener is set on every open so it always calls this activity's
                    // showLuckyDrawInWindows.
                    luckyDrawFragment.setOnLuckyDrawClickListener(() -> showLuckyDrawInWindows());

                    showFragment(luckyDrawFragment, LuckyDrawFragment.class.getSimpleName());
                    break;
                case 11:
                    if (envelopeFragment == null) {
                        envelopeFragment = new RedEnvelopeFragment();
                    }
                    // Sending an envelope closes the setup fragment and drops its reference, so
                    // the next menu tap builds a new one with empty fields.
                    envelopeFragment.setOnSendEnvelopClickListener(() -> {
                                showEnvelopWindows();
                                envelopeFragment.dismissAllowingStateLoss();
                                envelopeFragment = null;
                            }
                    );
                    showFragment(envelopeFragment, RedEnvelopeFragment.class.getSimpleName());
                    break;
                case 13:
                    if (mNoticeFragment == null) {
                        mNoticeFragment = new NoticeFragment();
                    }
                    showFragment(mNoticeFragment, NoticeFragment.class.getSimpleName());
                    break;
            }
        }
    };

    public void stopReaderView() {
        if (participantController != null) {
            participantController.stopReaderView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume to match the pauseLive in onStop.
        LiveService.getInstance().playLive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
        if (mPlusMenuHelper != null && mPlusMenuHelper.isShowing()) {
            mPlusMenuHelper.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open fragments are closed here so none is left attached while the activity is in the
        // background.
        hideSoftKeyboard();
        dismissFragment();
        LiveService.getInstance().pauseLive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check-in timer is cancelled and the pending deadline removed, so neither fires after
        // the activity is gone; the live itself is released last.
        cancelClockTimer();

        LiveService.getInstance().onDestroy();
        removeSpeedEvent();

        stopReaderView();

        LiveService.getInstance().releaseLive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts (repeat count 0), so holding the key does not run the exit
        // logic again; the event is consumed either way.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && 0 == event.getRepeatCount()) {
            onBackSwitchSmallLive();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackSwitchSmallLive() {
        boolean connectMicMode = LiveService.getInstance().isConnectMic();
        boolean anchor = LiveService.getInstance().isAnchor();
        // A viewer whose stream is not playing leaves at once without a dialog.
        if (!LiveService.getInstance().isPlaying() && !anchor) {
            LogUtil.w(TAG, "The video is not playing , so it return.");
            LiveService.getInstance().closeLive();
            finish();
            return;
        }

        // An anchor with isStartNow true goes through closeLiveDialog, which may offer a replay
        // option. Every other case closes the live and finishes.
        if (anchor && LiveService.getInstance().isStartNow()) {
            LogUtil.w(TAG, "The stream is not pushing , so it return.");
            closeLiveDialog();
            return;
        }
        LiveService.getInstance().closeLive();
        finish();
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void setListener() {
        super.setListener();

        if (null != mSwitchCamera) {
            mSwitchCamera.setOnClickListener(v -> LiveService.getInstance().switchCamera());
        }

        if (null != mControllerView) {
            // Viewers banned from chat get a toast instead of the input dialog; the anchor is
            // never blocked here.
            mControllerView.setOnClickListener(v -> {
                if (!LiveService.getInstance().isAnchor()) {
                    if (LiveService.getInstance().isBand()) {
                        ToastUtil.show(R.string.rlytx_net_banned_words);
                        return;
                    }
                }
                showSoftInputKeyboard();
            });

        }

        if (null != mControllerView) {
            mControllerView.setOnControllerListener(mOnControllerListener);
        }

        if (null != startNowRl) {
            // The start panel exposes close, start and camera-switch actions; start goes through
            // the permission and interval checks in startLive.
            startNowRl.setOnCloseOnClickListener(v -> closeLiveDialog());

            startNowRl.setOnStartClickListener(v -> startLive());

            startNowRl.setOnSwitchCameraClickListener(v -> LiveService.getInstance().switchCamera());
        }

        if (null != mSpeakerView) {
            mSpeakerView.setOnClickListener(v -> LiveService.getInstance().trySwitchSpeaker());
        }
    }

    private LiveControllerView.OnControllerListener mOnControllerListener = new LiveControllerView.OnControllerListener() {

        public void onVoiceClick() {
            // Each controller button maps to one service call or one fragment; the service decides
            // the resulting state and reports it back through onParticipantMediaInfoChange.
            LiveService.getInstance().startMuteVoice();
        }

        public void onCameraClick() {
            LiveService.getInstance().startPublishCamera();
        }

        public void onMoreClick(View v, boolean anchor) {
            controlPlusSubMenu(v, anchor);
        }

        public void onConnectMicClick() {
            switchConnectMicMode(RLLiveUI.this);
        }

        @Override
        public void onCloseDocShareClick() {
            // Closing document share also stops the reader view and re-enables touch handling on
            // the patch area.
            mControllerView.showDocShare(false);
            stopReaderView();
            LogUtil.d(TAG, "onCloseDocShareClick");
            setPatchOnTouchEnabled(true);
        }

        @Override
        public void onClearScreenClick() {
            // Clearing the screen only takes effect while a document is being shared.
            if (participantController != null && participantController.isDocShare()) {
                switchScreenMenuVisibility();
            }
        }

        @Override
        public void onExceptionalClick() {
            if (integralFragment == null) {
                integralFragment = new IntegralExceptionalFragment();
            }
            showFragment(integralFragment, IntegralExceptionalFragment.class.getSimpleName());
        }

        public void onGiftClick() {
            if (gifFragment == null) {
                gifFragment = new GifFragment();
            }
            showFragment(gifFragment, GifFragment.class.getSimpleName());
        }
    };

    /**
     * Same request code as the connect-mic permission request, so both share
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 19;

    private void startLive() {
        if (EasyPermissionsEx.hasPermissions(this, PermissionActivity.needPermissionsCameraExternal)) {
            // The loading tips show and the start panel is hidden before the server interval
            // check, so a second tap cannot start another check.
            onLiveEvent(LiveEvent.EVENT_LOADING_TIPS, null);
            startNowRl.setVisibility(View.INVISIBLE);
            RLLiveHelper.getInstance().checkLiveInterval(LiveService.getInstance().getChannel(), new RLLiveHelper.OnResponseListener<RLChannel>() {
                @Override
                public boolean onRequestFailure(int errCode, String errMsg) {
                    // Returning true tells the helper the failure has been handled here, through
                    // the alert.
                    showLiveIntervalLimitAlert();
                    return true;
                }

                @Override
                public void onRequestResult(RLChannel result) {
                    innerStartLive();
                }
            });
            return;
        }
        EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleCameraExternal), REQUEST_CODE, PermissionActivity.needPermissionsCameraExternal);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LiveService.onStart runs for this request code whether or not the permissions were
        // granted.
        if (requestCode == REQUEST_CODE) {
            LiveService.getInstance().onStart();
        }
    }

    private void innerStartLive() {
        LiveService.getInstance().startLive();
    }

    private void showLiveIntervalLimitAlert() {
        RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                getString(R.string.rlytx_start_live_interval_limit_tips), getString(R.string.rlytx_app_merge),
                getString(R.string.rlytx_app_not_merge), (dialog, which) -> innerStartLive(), (dialog, which) -> {
                    ToastUtil.show(R.string.rlytx_start_live_since_the_60);
                    onLiveEvent(LiveEvent.EVENT_READY, "");
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            if (null != mSpeakerView && null != participantController) {
                // The thumbnails are placed below the profile bar, using its height once the
                // window has focus and layout has happened.
                participantController.setThumbsViewTopMargin(getProfileHeight());
            }

            // The chat list is capped at 22.6% of screen height; on a 2000 px screen that is 452
            // px.
            int maxHeight = (int) (RLListUtils.getScreenHeight(this) * 0.226);
            if (null != mBarrageRecyclerView) {
                mBarrageRecyclerView.setMaxHeight(maxHeight);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        participantController = (ParticipantController) findViewById(R.id.controller_fl);

        startNowRl = (LiveInterceptView) findViewById(R.id.rlytx_start_now_rl);

        // The start panel intercepts touches, so the views behind it cannot be used until it is
        // hidden.
        startNowRl.setInterceptTouchEvent(true);

        mSpeakerView = (ImageView) findViewById(R.id.ytx_switch_speaker);

        mSwitchCamera = findViewById(R.id.ytx_switch_camera);

        // Keeps the start panel's own camera-switch button lined up with the switch-camera view's
        // position after every layout.
        mSwitchCamera.setOnSwitchCameraViewLayoutListener((changed, left, top, right, bottom) -> {
            if (null != startNowRl) {
                startNowRl.setSwitchCameraMargin(left, top);
            }
        });

        mControllerView = findViewById(R.id.control_bottom);
        mControllerView.setToolsView((ViewGroup) findViewById(R.id.rlytx_tools));
        mSystemNotifyView = (TextView) findViewById(R.id.rlytx_live_system);
        // The system notice stays hidden until onLiveSystemNotice fades it in.
        mSystemNotifyView.setVisibility(View.GONE);

        mBarrageRecyclerView = (LiveRecyclerView) findViewById(R.id.recycler_view_barrage);
        mTrophyNotify = (TrophyNotifyLayout) findViewById(R.id.rlytx_trophy_notice);

        mPlaceholder = findViewById(R.id.live_placeholder);

        if (mBarrageRecyclerView != null) {
            // MATCH_PARENT is -1, so this takes the non-positive branch of setRecycleHeight:
            // placeholder height 0 and profile controls visible.
            setRecycleHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setTopViewVisibility(View.INVISIBLE);
            // Adapter and list are built only when the barrage view exists in the layout.
            mChatAdapter = new LiveChatAdapter(getContext(), 2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Stacking from the end keeps the newest messages at the bottom, next to the input.
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(LinearLayout.VERTICAL);
            mBarrageRecyclerView.setLayoutManager(layoutManager);
            mBarrageRecyclerView.setNestedScrollingEnabled(false);
            mBarrageRecyclerView.setAdapter(mChatAdapter);
            mBarrageRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 15));
            // After every layout pass the list scrolls to its last item, so new messages and size
            // changes keep the latest one in view.
            mBarrageRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> UIUtils.smoothScrollToLast(mBarrageRecyclerView));
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        if (null != mSpeakerView && null != participantController) {
            participantController.setThumbsViewTopMargin(w);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation hides the keyboard, resets the placeholder, closes overlay fragments and the
        // popup, and passes the new configuration to the participant views so they can relayout.
        hideSoftKeyboard();

        if (mBarrageRecyclerView != null) {
            setRecycleHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        dismissFragment();
        if (participantController != null) {
            participantController.onConfigurationChanged(newConfig);
        }

        if (null != mPlusMenuHelper && mPlusMenuHelper.isShowing()) {
            mPlusMenuHelper.dismiss();
        }
    }

    private void setRecycleHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPlaceholder.getLayoutParams();
        // A positive height is a keyboard height. Example: keyboard 800 px, controller 120 px and
        // 12 dp = 36 px gives 800 - 60 + 36 = 776 px for the placeholder, and the profile, camera
        // and speaker controls fade out.
        if (height > 0) {
            layoutParams.height = height - (mControllerView.getHeight() / 2) + BackwardSupportUtil.fromDPToPix(getContext(), 12);
            RLYuntxUtils.fadeOut(mProfile);
            RLYuntxUtils.fadeOut(mSwitchCamera);
            RLYuntxUtils.fadeOut(mSpeakerView);
        } else {
            layoutParams.height = 0;
            RLYuntxUtils.fadeIn(mProfile);
            // The switch-camera control comes back only in connect-mic mode, matching setLiveMode,
            // which hides it otherwise.
            if (LiveService.getInstance().isConnectMic()) {
                RLYuntxUtils.fadeIn(mSwitchCamera);
            }
            RLYuntxUtils.fadeIn(mSpeakerView);
        }
        mPlaceholder.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) mBarrageRecyclerView.getLayoutParams();

        // Chat width is 35.4% of screen width in landscape and 62.9% in portrait; on a 1080 px
        // portrait screen that is 679 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerViewParams.width = (int) (RLListUtils.getScreenWidth(this) * .354);
        } else {
            recyclerViewParams.width = (int) (RLListUtils.getScreenWidth(this) * .629);
        }
        ((LinearLayout) mPlaceholder.getParent()).setGravity(Gravity.BOTTOM);
    }


    protected void onLiveSystemNotice(ECMessage msg) {
        Handler handler = getInnerHandler();
        if (handler == null) {
            return;
        }

        // Only text bodies can be shown in the notice view; any other message is dropped.
        if (null == msg || null == msg.getBody() || !(msg.getBody() instanceof ECTextMessageBody)) {
            return;
        }

        // A pending fade-out from an earlier notice is removed, so the newest text gets its full
        // two seconds before message 101 hides it.
        handler.removeMessages(101);
        if (null != mSystemNotifyView) {
            mSystemNotifyView.setText(((ECTextMessageBody) msg.getBody()).getMessage());
        }
        RLYuntxUtils.fadeIn(mSystemNotifyView);
        handler.sendEmptyMessageDelayed(101, 2000);
    }

    private void closeLiveDialog() {
        // The confirmation dialog is used only for an anchor with isStartNow true; anyone else
        // leaves at once behind the posting dialog, without a replay.
        if (LiveService.getInstance().isAnchor() && LiveService.getInstance().isStartNow()) {
            RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this).setTitle(R.string.app_tip)
                    .setMessage(getString(R.string.ytx_live_str_close_live_msg))
                    .setNegativeButton(R.string.app_cancel, (dialog, which) -> dialog.dismiss());
            // A replay checkbox is offered only after more than a minute of broadcast. Its state
            // and this flag are passed to closeLive when the user confirms.
            boolean greater = LiveService.getInstance().isLiveBroadcastMoreThanMinute();
            if (greater) {
                builder.showMainBox(true, getString(R.string.rlytx_live_str_close_generate_replay_default_msg))
                        .setMainBoxButton(true, R.drawable.rlytx_check_selector, false);
            } else {
                builder.setMessage(getString(R.string.rlytx_no_replay));
            }

            RXAlertDialog alertDialog = builder.create();
            if (null != alertDialog) {
                alertDialog.setPositiveButton(getString(R.string.app_ok),
                        (dialog, which) -> LiveService.getInstance().closeLive(greater, alertDialog.isMainBoxCheck(), true), true);
                // The dialog cannot be cancelled, so the anchor has to choose OK or cancel
                // explicitly.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } else {
            showPostingDialog();
            LiveService.getInstance().closeLive(false, false, false);
        }
    }

    private void showSoftInputKeyboard() {
        // A second tap while the input dialog is added or visible closes it instead of opening it
        // again.
        if (null != mInputFragmentDialog && (mInputFragmentDialog.isAdded() || mInputFragmentDialog.isVisible())) {
            mInputFragmentDialog.dismiss();
            return;
        }
        switchSoftInputMode(true);
        if (null == mInputFragmentDialog) {
            mInputFragmentDialog = new LiveInputFragmentDialog();
        }
        // The text listener is set again on every open, so the reused dialog always sends through
        // this activity.
        mInputFragmentDialog.setOnEditTextListener(text -> {
            LogUtil.i(TAG, "onComplete content:" + text);
            String content = text.toString();
            // Empty input is rejected before any network call.
            if (TextUtil.isEmpty(content)) {
                ToastUtil.showMessage(R.string.ytx_live_str_send_text_null);
                return;
            }

            LiveService.getInstance().sendTextToChatRoom(content, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
                @Override
                public void onSendResult(ECError error, ECMessage message) {
                    // Two specific error codes map to the banned and all-banned toasts. Any other
                    // code except 200 shows the server message, or the code itself when the
                    // message is empty. Only a 200 result adds the sent message to the local chat
                    // list.
                    if (error.errorCode == 620008) {
                        ToastUtil.show(R.string.rlytx_net_banned_words);
                        return;
                    }
                    if (error.errorCode == 620007) {
                        ToastUtil.show(R.string.rlytx_net_all_baned_words);
                        return;
                    }
                    if (error.errorCode != 200) {
                        LogUtil.e(TAG, "send text failed errorCode " + error.errorCode);
                        ToastUtil.showMessage(BackwardSupportUtil.isNullOrNil(error.errorMsg) ? String.valueOf(error.errorCode) : error.errorMsg);
                        return;
                    }
                    mChatAdapter.add(message);
                }
            });
        });
        showFragment(mInputFragmentDialog, "land_input_text_fragment_dialog");
    }


    @Override
    public void setHostLiveView(View view) {
        participantController.setPrimaryView(view);
    }

    @Override
    public void setLiveMode(boolean local, LiveService.InteractMode mode) {
        super.setLiveMode(local, mode);
        // Only CONNECT_MIC mode shows the switch-camera control and keeps remote participant
        // views.
        boolean connectMicMode = mode == LiveService.InteractMode.CONNECT_MIC;
        mControllerView.setLiveMode(local, connectMicMode);
        mSwitchCamera.setVisibility(connectMicMode ? View.VISIBLE : View.GONE);

        RLLiveUser user = LiveService.getInstance().self();
        // The controller buttons are synced with the local user's current camera and mic state
        // every time the mode changes.
        mControllerView.muteCamera(user.isFrameActivated());
        mControllerView.muteVoice(!user.isMicActivated());

        // The anchor always gets a local preview stub in the participant layout.
        if (LiveService.getInstance().isAnchor()) {
            participantController.renderLocalParticipantStub();
        }

        participantController.setPrimaryState(0);

        if (!connectMicMode) {
            // Outside connect-mic mode, remote views are cleared on the view's message queue and
            // their video subscriptions cancelled.
            participantController.post(() -> participantController.removeAllParticipants());
            LiveService.getInstance().cancelAllMemberVideo();
        }
    }

    private void notifyNetBadNetwork(String errMsg) {
        // An empty message gives the push or pull end-of-live toast; otherwise the text is parsed
        // as a number, with -1 as the fallback.
        if (BackwardSupportUtil.isNullOrNil(errMsg)) {
            ToastUtil.show(getString(LiveService.getInstance().isPushing() ?
                    R.string.rlytx_net_lost_end_push : R.string.rlytx_net_lost_end_pull));
            return;
        }
        onNetWorkLostNotify(BackwardSupportUtil.getLong(errMsg, -1));
    }

    @Override
    public void finish() {
        super.finish();
        // The input dialog is dismissed with state loss allowed, since finish can run after state
        // has been saved.
        if (mInputFragmentDialog != null) {
            mInputFragmentDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onLiveEvent(int event, Object data) {
        super.onLiveEvent(event, data);
        String errMsg = null;
        // A string payload doubles as the error or tip text used by several branches below.
        if (data instanceof String) {
            errMsg = (String) data;
        }

        // Any general error ends the session: the message is shown when present, the live is
        // closed and the activity finishes.
        if (event == LiveEvent.EVENT_ERROR) {
            if (!BackwardSupportUtil.isNullOrNil(errMsg)) {
                ToastUtil.showMessage(errMsg);
            }
            LiveService.getInstance().closeLive();
            finish();
            return;
        }

        if (event == LiveEvent.EVENT_PLAYER_ERROR) {
            Handler handler = getInnerHandler();
            // Repeated player errors keep the first deadline instead of restarting the
            // three-minute countdown.
            if (handler != null && !handler.hasMessages(100)) {
                postSpeedEvent();
            }
            showPlayerTips(true, getString(R.string.rlytx_pull_live_source_lost));
            return;
        } else if (event == LiveEvent.EVENT_NETWORK_CHANGE) {
            return;
        } else if (event == LiveEvent.EVENT_LOADING_TIPS) {
            showPlayerTips(true, (data instanceof String ? (String) data : errMsg));
            return;
        } else if (event == LiveEvent.EVENT_PREPARE_JOIN) {
            // Joining restarts the countdown unconditionally, so a join that never reaches ready
            // is closed after three minutes.
            initLiveCover();
            showPlayerTips(true, (data instanceof String ? (String) data : errMsg));
            showLiveSurfaceView(false);
            postSpeedEvent();
            return;
        }

        if (event == LiveEvent.EVENT_READY) {
            // The controls fade in for every role once the live is ready; the rest of this branch
            // only applies to the anchor.
            if (null != mControllerView) {
                RLYuntxUtils.fadeIn(mControllerView);
            }

            if (LiveService.getInstance().isAnchor()) {
                dismissDialog();
                removeSpeedEvent();

                showLiveSurfaceView(true);

                RLChannel channel = LiveService.getInstance().getChannel();
                if (null == channel) {
                    return;
                }

                if (null != startNowRl) {
                    // The start button is offered only for non-interactive channels; interactive
                    // ones also get a dialog whose only button leaves through closeLiveDialog.
                    startNowRl.showLiveStart(!channel.isInteractiveLive());
                    startNowRl.setText(R.string.ytx_start_now);
                }

                if (channel.isInteractiveLive()) {
                    RXDialogMgr.showDialog(this, R.string.app_tip, R.string.rlytx_not_support_interactive_live, R.string.app_exit, (dialogInterface, i) -> closeLiveDialog());
                }
            }
        } else if (event == LiveEvent.EVENT_START_LIVE_SUC) {
            // A successful push hides the start panel, clears the dialog and the deadline, and
            // shows the local surface, which still depends on the channel's camera flag.
            dismissDialog();
            removeSpeedEvent();
            if (null != startNowRl) {
                startNowRl.setVisibility(View.GONE);
            }
            showLiveSurfaceView(true);
            LiveService.getInstance().startSpecialEffect();
            // When other users are already present, the anchor's layout is rebuilt so the existing
            // participants are shown with the new primary view.
            if (LiveService.getInstance().isAnchor() && null != participantController && LiveService.getInstance().getUsers().size() > 1) {
                participantController.removePrimary();
                participantController.removeAllThumbs();
                participantController.addParticipantViews();
            }
        } else if (event == LiveEvent.EVENT_LIVE_START) {
            if (null != startNowRl) {
                startNowRl.setVisibility(View.GONE);
            }
            dismissDialog();
        } else if (event == LiveEvent.EVENT_LIVE_STOP) {
            if (null != startNowRl) {
                // After a stop the panel shows the stop text with no start button, and the video
                // and thumbnails are cleared.
                startNowRl.showLiveStart(false);
                startNowRl.setText(R.string.rlytx_live_stop);
            }
            dismissDialog();
            showLiveSurfaceView(false);
            if (null != participantController) {
                participantController.removeAllThumbs();
            }
        } else if (event == LiveEvent.EVENT_CONNECT_MIC_OK) {
            dismissDialog();
            removeSpeedEvent();
            if (null != participantController) {
                participantController.addParticipantViews();
                participantController.showLiveSurfaceView(true);
            }
        } else if (event == LiveEvent.EVENT_SIGN) {
            // Only one check-in window at a time; the payload is the end time in epoch
            // milliseconds, and unparseable text becomes -1, which showClockWindows rejects for
            // viewers.
            if (mClockWindow != null) {
                return;
            }
            errMsg = data instanceof String ? (String) data : errMsg;
            long f = BackwardSupportUtil.getLong(errMsg, -1);
            showClockWindows(false, f);
        } else if (event == LiveEvent.EVENT_WHITE_LIST_AUDIT) {
            // The audit window cannot be cancelled; a single instance is kept and not added again
            // while already attached.
            if (mAnchorWindow == null) {
                mAnchorWindow = new RLAnchorWindow();
                mAnchorWindow.setCancelable(false);
            }

            if (mAnchorWindow.isAdded()) return;

            showFragment(mAnchorWindow, RLAnchorWindow.class.getSimpleName());
        } else if (event == LiveEvent.EVENT_SPEAKING) {
            // Only a user payload switches the highlighted speaker; other payload types are
            // ignored.
            if (data instanceof RLLiveUser) {
                RLLiveUser user = (RLLiveUser) data;
                if (null == user) {
                    return;
                }
                if (participantController != null) {
                    participantController.switchSpeakerMember(user);
                }
            }
            return;
        } else if (event == LiveEvent.EVENT_SCREEN_SHARE_OPEN || event == LiveEvent.EVENT_SCREEN_SHARE_CLOSE) {
            // 16 开始屏幕共享，17 结束屏幕共享
            if (null != participantController && data instanceof RLLiveUser) {
                participantController.notifyScreenShare((RLLiveUser) data, event == LiveEvent.EVENT_SCREEN_SHARE_OPEN ? true : false);
            }
            return;
        } else if (event == LiveEvent.EVENT_INVITE_OPEN_CAMERA) {
            RXAlertDialog dialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip), getString(R.string.rlytx_invite_open_camera_tips),
                    getString(R.string.rlytx_invite_tips_open_camera),
                    getString(R.string.rlytx_invite_tips_open_camera_later), (dialogInterface, i) -> {
                        LiveService.getInstance().publishVideo();
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LiveService.getInstance().rejectInviteOpenCamera((ECAccountInfo) data);
                        }
                    });

            if (dialog != null) {
                dialog.setCancelable(false);
            }
            return;
        } else if (event == LiveEvent.EVENT_ANCHOR_CAMERA_CHANGE) {
            if (LiveService.getInstance().isPullLive()) {
                // Pull clients show the video only when the payload is "1"; a null or other
                // payload hides it, and the channel's camera flag can still force it off in
                // showLiveSurfaceView.
                showLiveSurfaceView("1".equals(BackwardSupportUtil.nullAsNil(data instanceof String ? (String) data : errMsg)));
            }

            if (participantController != null) {
                participantController.onCameraSwitch();
            }

            return;
        } else if (event == LiveEvent.EVENT_RE_CONNECT_SUC) {
            dismissDialog();
            return;
        } else if (event == LiveEvent.VAR_MEMBER_REFUSE_OPEN_VIDEO) {
            ConfCmdData cmdData = (ConfCmdData) data;
            if (null != cmdData) {
                List<ECAccountInfo> info = cmdData.getAccountInfoList();
                if (null != info && info.size() > 0) {
                    // One dialog is shown per refusing account, named by the nickname found in the
                    // service.
                    for (ECAccountInfo eAccount : info) {
                        RLLiveUser member = LiveService.getInstance().getUserByAccount(eAccount.getAccountId());
                        RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                                getString(R.string.rlytx_member_reject_open_video, member.getNickName()), null);
                    }
                }
            }
        } else if (event == LiveEvent.EVENT_BAND) {
            if (null != mInputFragmentDialog) {
                // A newly banned user loses the open input dialog, and the next open builds a new
                // one.
                mInputFragmentDialog.dismissAllowingStateLoss();
                mInputFragmentDialog = null;
            }
        } else if (event == LiveEvent.EVENT_LECTURER_CHECK_PASSWORD) {
            // The password screen is shown from onCreate for anchors and users with anchor rights;
            // onLecturerAuth removes it again.
            showLecturerPassword(true);
        }

    }

    private void showLecturerPassword(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        if (show) {
            if (mLecturerPassword == null) {
                mLecturerPassword = new LecturerPassword();
            }
            // Replacing the content root puts the password screen over the whole activity;
            // commitAllowingStateLoss lets this run from onCreate and from callbacks.
            transaction.replace(android.R.id.content, mLecturerPassword,
                    LecturerPassword.class.getSimpleName()).commitAllowingStateLoss();
            return;
        }

        // Hiding before the screen was ever shown does nothing.
        if (mLecturerPassword == null) {
            return;
        }
        transaction.remove(mLecturerPassword).commitAllowingStateLoss();
    }

    private void showLiveSurfaceView(boolean show) {
        RLChannel channel = LiveService.getInstance().getChannel();
        if (null != channel) {
            // A closed channel camera always wins: the surface stays hidden even when show is
            // true.
            show = channel.isCameraOpen() && show;
        }

        if (null != participantController) {
            participantController.showLiveSurfaceView(show);
        }
    }

    private void onNetWorkLostNotify(long timeout) {
        ToastUtil.show(R.string.rlytx_net_lost);
    }

    @Override
    public void onPlayerError(int error) {
        // Any player error shows the end-of-live text and leaves the screen.
        ToastUtil.showMessage("直播已结束");
        finish();
    }

    @Override
    public void onJoinChatRoomSuccess(String roomNumber) {
        RLChannel channel = LiveService.getInstance().getChannel();
        if (null == channel) {
            return;
        }
        // The channel owner gets no welcome notice for joining their own room.
        if (channel.getUid().equals(AppMgr.getUserId())) {
            return;
        }

        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        // Sender "1000" is what OnReceiveLiveChatRoomMessage treats as a system notice, so this
        // local message goes to the notice bar and not the chat list.
        msg.setFrom("1000");
        msg.setNickName(AppMgr.getUserName());
        msg.setTo(roomNumber);

        msg.setBody(new ECTextMessageBody(getResources().getString(R.string.ytx_live_str_welcome)));

        String content = getString(R.string.rlytx_welcome_join_live_tips, AppMgr.getUserName());
        // This body replaces the one set just above, so the notice shows the personalised join
        // text.
        msg.setBody(new ECTextMessageBody(content));
        onLiveSystemNotice(msg);

        // The profile header is refreshed from the channel once the room has been joined.
        setProfileChannel(LiveService.getInstance().getChannel());

    }

    public void showPlayerTips(boolean show, int resid) {
        showPlayerTips(show, getString(resid));
    }

    @Override
    public void onReceiveConnectMic(final String voipId, String name) {
        if (BackwardSupportUtil.isNullOrNil(voipId)) {
            return;
        }

        final RXAlertDialog dialog = new RXAlertDialog.Builder(this).setMessage(getString(R.string.rlytx_apply_connect_mic_tips, name)).create();

        // Yes replies with 1 and no with 2; neither button dismisses the dialog on its own, so
        // each callback closes it itself.
        dialog.setPositiveButton(getString(R.string.app_yes), (dialog1, which) -> {
            dialog1.dismiss();
            LiveService.getInstance().replyConnectMic(RLLiveUI.this, voipId, 1);
        }, false);

        dialog.setNegativeButton(getString(R.string.app_no), (dialog12, which) -> {
            dialog12.dismiss();
            LiveService.getInstance().replyConnectMic(RLLiveUI.this, voipId, 2);
        }, false);

        // Cancelling, including the timeout below, sends no reply.
        dialog.setOnCancelListener(dialog13 -> {

        });

        dialog.show();

        if (getInnerHandler() != null) {
            // The request expires after 30 seconds: if the dialog is still open it is cancelled
            // and no answer is sent.
            getInnerHandler().postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }, 30 * 1000);
        }
    }

    private void insertMsgToChatAdapter(ECMessage msg) {
        if (mChatAdapter != null) {
            mChatAdapter.add(msg);
        }
    }

    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage msg) {
        // Messages that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            LogUtil.d(TAG, "OnReceiveLiveChatRoomNotification activity finished.");
            return;
        }

        if (null == msg) {
            return;
        }

        String form = BackwardSupportUtil.nullAsNil(msg.getForm());
        // A null sender becomes an empty string, so only messages from "1000" go to the notice bar
        // and everything else goes to the chat list.
        if (form.equals("1000")) {
            onLiveSystemNotice(msg);
            return;
        }

        insertMsgToChatAdapter(msg);
    }

    /**
     * Forwards participant callbacks from LiveService to the participant views and keeps the local
     * controls in sync.
     */
    private class RemoteParticipantListener implements LiveService.Listener {
        private static final String TAG = "RemoteParticipantListener";

        /**
         * The constructor arguments are not stored; onCreate passes nulls.
         */
        RemoteParticipantListener(ParticipantView primaryView, String thumbnailView) {
        }

        @Override
        public void onParticipantDisconnected(RLLiveUser user) {
            if (null != participantController) {
                participantController.onParticipantDisconnected(user);
            }
        }

        @Override
        public void onParticipantConnected(RLLiveUser... user) {
            if (null != participantController) {
                participantController.onParticipantConnected(user);
            }
        }

        @Override
        public void onParticipantMediaInfoChange(RLLiveUser user) {
            if (null != participantController) {
                participantController.onParticipantMediaInfoChange(user);
            }

            // The self check compares references with the object returned by LiveService.self.
            if (user == LiveService.getInstance().self()) {
                mControllerView.muteVoice(!user.isMicActivated());
                mControllerView.muteCamera(user.isFrameActivated());
            }

            callOnParticipantMediaChange(user);
        }
    }

    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification) {
        if (isFinishing()) {
            LogUtil.d(TAG, "OnReceiveLiveChatRoomNotification activity finished.");
            return;
        }
        // Notices are turned into system messages from "1000" so they share the fade-out notice
        // bar with other system text.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom("1000");
        msg.setTo(notification.getRoomId());
        msg.setNickName(notification.getNickName());

        if (notification.getNoticeType() == ECLiveEnums.ECNoticeType.Join) {
            msg.setBody(new ECTextMessageBody(getString(R.string.rlytx_welcome_join_live_tips, notification.getNickName())));
        } else if (notification.getNoticeType() == ECLiveEnums.ECNoticeType.Exit) {
            // Exit notices get a body but return before it is shown, so only join notices reach
            // the notice bar; any other type leaves the body null and shows nothing.
            msg.setBody(new ECTextMessageBody(getString(R.string.ytx_live_str_exit, msg.getNickName())));
            return;
        }

        if (msg.getBody() != null) {
            onLiveSystemNotice(msg);
        }
    }

    private void callOnParticipantMediaChange(RLLiveUser user) {
        // The members list is updated for every user, while the controller buttons follow only the
        // local user.
        if (mMembersFragment != null) {
            mMembersFragment.onParticipantMediaInfoChange(user);
        }

        if (user != LiveService.getInstance().self()) {
            return;
        }

        if (mControllerView != null) {
            mControllerView.muteVoice(!user.isMicActivated());
            mControllerView.muteCamera(user.isFrameActivated());
        }
    }

    /**
     * Set while a countdown is running; onFinish acts only when it is true and then clears it.
     */
    private boolean isTimeCountDown = false;
    CountDownTimer countDownTimer;

    public void startClockTimer(long millisUntilFinished) {

        // The argument is an absolute end time. Example: an end time 60000 ms ahead gives a 60000
        // ms countdown with about 60 one-second ticks.
        long temp = millisUntilFinished - System.currentTimeMillis();
        if (temp <= 0) {
            LogUtil.e(TAG, "Check-in time is illegal");
            return;
        }

        // An existing timer is reused and keeps the duration it was built with; cancelClockTimer
        // nulls it, so the next start builds one with the new remaining time.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(temp, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isTimeCountDown = true;
                    if (mClockWindow != null) {
                        mClockWindow.onSignTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // When the count ends, the anchor's window restarts and shows the statistics,
                    // while a viewer's window closes and its reference is cleared.
                    if (isTimeCountDown) {
                        if (mClockWindow != null) {
                            if (LiveService.getInstance().isAnchor()) {
                                mClockWindow.onStart();
                                mClockWindow.onStatiscal();
                            } else {
                                mClockWindow.dismissAllowingStateLoss();
                                mClockWindow = null;
                            }
                        }
                        isTimeCountDown = false;
                    }
                }
            };
        }

        isTimeCountDown = true;
        countDownTimer.start();
    }

    @Override
    public void onTimerStart(long time) {
        startClockTimer(time);
    }

    @Override
    public void onTimerStop() {
        // Stops the timer first, then closes and forgets the window, so a later sign event can
        // open a new one.
        cancelClockTimer();
        if (mClockWindow != null) {
            mClockWindow.dismissAllowingStateLoss();
            mClockWindow = null;
        }
    }

    public void cancelClockTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the flag and the reference keeps onFinish from acting, and makes the next start
        // build a new timer.
        isTimeCountDown = false;
        countDownTimer = null;
    }

    @Override
    public void onTimerHide() {
        // Hides the window without cancelling the timer; the ticks keep updating the stopped
        // window.
        if (mClockWindow != null) {
            mClockWindow.onStop();
        }
    }

    @Override
    public void onFileOpen(RLLiveFile file) {
        // The file browser is dismissed once a file is opened, but its reference stays until
        // dismissFragment clears it.
        if (null != mFileBrowserFragment) {
            mFileBrowserFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String orientationStr = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        LogUtil.i(TAG, "onKeyboardHeightChanged in pixels: " + height + " " + orientationStr);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onLecturerAuth(String password) {
        // The password screen is removed before entering connect-mic mode. The password is stored
        // on the channel and also passed to onUICreate; with no channel nothing is started.
        hideSoftKeyboard();
        showLecturerPassword(false);
        RLChannel channel = LiveService.getInstance().getChannel();
        if (null == channel) {
            return;
        }
        channel.setLecturerPassword(password);
        LiveService.getInstance().onUICreate(this, LiveService.InteractMode.CONNECT_MIC, password);
    }

    @Override
    public void onLeave() {
        // Leaving the password screen goes through the usual close flow, including the anchor's
        // confirmation dialog.
        hideSoftKeyboard();
        closeLiveDialog();
    }

    @Override
    public String getCommentText() {
        return "";
    }

    @Override
    public void setCommentText(String content) {

    }
}
