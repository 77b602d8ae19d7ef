/*
 * Plays back a recorded channel rather than a live broadcast. The channel arrives in the intent
 * and is registered with LiveService in PLAYBACK mode; the service then drives the screen through
 * onLiveEvent. ExoPlayer state changes are turned into the same events or into loading tips, so
 * onLiveEvent is where errors, the cover and the black playback background are handled. In
 * onDestroy the service is told the UI is gone and then releases the live session.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.NetHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.ui.ILiveUIView;

/**
 * 点播/回放 UI
 */
public class RLDemandPlayerUI extends RLAbsLiveActivity implements ILiveUIView, Player.EventListener {

    private static final String TAG = "RLDemandPlayerUI";

    private PlayerView mPlayerView;
    private int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel must carry a non-empty live id; without one the screen closes before
        // registering with LiveService.
        mRLChannel = getIntent().getParcelableExtra("extra_demand_media");
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getLive_id())) {
            LogUtil.e(TAG, "mDemandMedia playUrl params is null.");
            finish();
            return;
        }
        LogUtil.i(TAG, "player url:" + mRLChannel.getRecordUrl());
        setProfileChannel(mRLChannel);
        // Registering in PLAYBACK mode is what leads LiveService to deliver the events handled in
        // onLiveEvent.
        LiveService.getInstance().onUICreate(this, LiveService.InteractMode.PLAYBACK);
        setPatchOnTouchEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_playback_layout;
    }

    @Override
    public void onCloseChannelPress() {
        finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mOrientation = getResources().getConfiguration().orientation;
        mPlayerView = (PlayerView) findViewById(R.id.rlytx_exo_play_view);
        // The channel is applied again once this screen's views have been found.
        setProfileChannel(mRLChannel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveService.getInstance().onDestroy();
        LiveService.getInstance().releaseLive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in landscape returns to portrait first and consumes the key; only a back press in
        // portrait closes the screen. Repeats from a held key go to the superclass.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            mOrientation = getResources().getConfiguration().orientation;
            LogUtil.e(TAG, "keyDown back, mOrientation:" + mOrientation);
            if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onJoinChatRoomSuccess(String roomNo) {

    }

    @Override
    public void setHostLiveView(View localWindow) {
        // Only a PlayerView is accepted; any other view leaves mPlayerView unchanged.
        if (localWindow instanceof PlayerView) {
            mPlayerView = (PlayerView) localWindow;
        }
    }

    @Override
    public View buildHostLiveView() {
        // Returns null if called before initViews has found the player view.
        return mPlayerView;
    }

    @Override
    public void onLiveEvent(int event, Object object) {
        super.onLiveEvent(event, object);
        String errMsg = null;
        // An error shows its message when that message is a non-empty string, and closes the
        // screen in every case.
        if (event == LiveEvent.EVENT_ERROR) {
            if (object instanceof String) {
                errMsg = (String) object;
            }
            if (!BackwardSupportUtil.isNullOrNil(errMsg)) {
                ToastUtil.showMessage(errMsg);
            }
            finish();
            return;
        }

        // Ready: take the channel the service now holds and start the player.
        if (event == LiveEvent.EVENT_READY) {
            // 切换端播放直播UI
            setProfileChannel(LiveService.getInstance().getChannel());
            initializePlayer();
            return;
        }

        // Before joining, show the cover and the tips, using the event's text when it is a string.
        if (event == LiveEvent.EVENT_PREPARE_JOIN) {
            initLiveCover();
            if (object instanceof String) {
                errMsg = (String) object;
            }
            showPlayerTips(true, errMsg);
            return;
        }

        // Playback has started: drop the loading dialog, paint the player background black and
        // start the service's effects.
        if (event == LiveEvent.EVENT_START_LIVE_SUC) {
            // 播放成功
            dismissDialog();
            if (null != mPlayerView) {
                mPlayerView.setBackgroundColor(Color.BLACK);
            }
            LiveService.getInstance().startSpecialEffect();
        }
    }

    @Override
    public void onSwitchClearScreen(boolean isClearScreen) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Loading shows the loading tip; when loading stops, any dialog is dismissed.
        if (isLoading) {
            showPlayerTips(true, getString(R.string.rlytx_live_loading));
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // READY counts as playback started. ENDED while still set to play raises a loading tip,
        // which reads as network lost when there is no connection. ENDED while paused only
        // dismisses the dialog. Buffering and every other state show the loading tip.
        switch (playbackState) {
            case Player.STATE_READY:
                onLiveEvent(LiveEvent.EVENT_START_LIVE_SUC, null);
                break;
            case Player.STATE_ENDED:
                if (playWhenReady) {
                    boolean hasNet = NetHelper.isConnected(this);
                    String text = getString(R.string.rlytx_live_loading);
                    if (!hasNet) {
                        text = getString(R.string.rlytx_net_lost_end_pull);
                    }
                    onLiveEvent(LiveEvent.EVENT_LOADING_TIPS, text);
                } else {
                    dismissDialog();
                }

                break;
            case Player.STATE_BUFFERING:
            default:
                showPlayerTips(true, getString(R.string.rlytx_live_loading));
                break;

        }
    }

    @Override
    protected boolean isLiveBroadcast() {
        return false;
    }

    private void initializePlayer() {
    }

    @Override
    public void onNetWorkChange(int state) {

    }

    @Override
    public void onPlayerError(int error) {

    }

    @Override
    public void onReceiveConnectMic(String account, String sdk_micId) {

    }

    @Override
    public void onServiceConnect(int reason) {

    }

    @Override
    public boolean isPlayBack() {
        return true;
    }

    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage msg) {

    }

    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
