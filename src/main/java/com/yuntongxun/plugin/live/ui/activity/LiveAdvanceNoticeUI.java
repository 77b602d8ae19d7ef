/*
 * Shows a pre-live announcement screen for the channel passed in the launching intent under
 * "extra_channel", with its cover, title, start time, introduction and a countdown to the start.
 * onCreate finishes at once when no channel is passed. Otherwise it asks the server for fresh
 * channel details, whose answer replaces mChannel and reruns initView, then sets up the collapsing
 * toolbar and views and joins the channel's live chat room with this activity as listener. Chat
 * room messages with sMsgType 103 or 104 mark the channel as started or stopped. On start, a
 * dialog offers to enter the live session, and onDestroy leaves the chat room.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.RLStatusBarUtil;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.ui.fragment.SignUpWindow;
import com.yuntongxun.plugin.live.widget.countdown.CountdownView;

import java.util.Date;

/**
 * Listens to live chat room events so it can react when the announced broadcast starts or stops
 * while this screen is open.
 */
public class LiveAdvanceNoticeUI extends AbsRongXinActivity implements OnLiveChatRoomListener {


    private static final String TAG = "LiveAdvanceNoticeUI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rlytx_live_advance_notice_layout);
        // Content is laid out behind a translucent status bar, which is why initAppToolBars later
        // pushes the toolbar down by the status bar height.
        RLStatusBarUtil.setTranslucentForImageView(this, findViewById(R.id.rlytx_content));
        StatusBarCompat.setLightStatusBar(getWindow(), true);
        RLYuntxUtils.setLightNavigationBar(this, true);
        // Every later step reads mChannel, so a missing extra must finish the activity before any
        // view or chat room work runs.
        mChannel = getIntent().getParcelableExtra("extra_channel");
        if (mChannel == null) {
            finish();
            return;
        }
        // The request is asynchronous, so the views are first filled by initView below from the
        // intent's copy and filled again when the server answers.
        getChannel();
        initAppToolBars();
        initView();
        // Needs mChannel.getChatRoom(); registering this activity as listener routes room messages
        // to OnReceiveLiveChatRoomMessage.
        joinChatRoom();
    }

    private void initAppToolBars() {

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.rlytx_collapsing_toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.title_bar_back);
        toolbar.setTitle(mChannel.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without this top margin the toolbar would sit under the status bar, because the layout
        // draws behind it.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = RLStatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);
        final int statusBar = RLStatusBarUtil.getStatusBarHeight(this);
        AppBarLayout appBarLayout = findViewById(R.id.rlytx_app_bar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout12, i) -> {

            LogUtil.d(
                    TAG,
                    "onOffsetChanged i - verticalOffset %d - TotalScrollRange %d , statusBar height %d",
                    Integer.valueOf(i),
                    Integer.valueOf(appBarLayout12.getTotalScrollRange()),
                    Integer.valueOf(statusBar)
            );


            // The offset i is 0 when fully expanded and negative while collapsing, so its absolute
            // value is scaled to 0..255: with a scroll range of 400 and i = -200, alpha = 200 *
            // 255 / 400 = 127, and a fully collapsed i = -400 gives 255.
            ColorStateList black = getResources().getColorStateList(R.color.black);
            int alpha = Math.abs(i) * 255 / appBarLayout12.getTotalScrollRange();
            LogUtil.d(TAG, "onOffsetChanged alpha %d ", alpha);
            collapsingToolbarLayout.setExpandedTitleTextColor(black.withAlpha(alpha));
            // Only the fully expanded state, where the toolbar sits over the cover image, uses the
            // white back icon; any amount of collapse switches to the dark one.
            if (i == 0) {
                toolbar.setNavigationIcon(R.drawable.title_bar_white_back);
            } else {
                toolbar.setNavigationIcon(R.drawable.title_bar_back);
            }
        });


    }


    private CountdownView mTimerDown;
    private View mSignUpLayout;
    private Button mSignUpView;

    private void initView() {

        mTimerDown = findViewById(R.id.rlytx_timer_count_down);
        mSignUpLayout = findViewById(R.id.rlytx_sign_up_ll);
        mSignUpView = findViewById(R.id.rlytx_sign_up);
        mSignUpView.setOnClickListener(mSignUpClickListener);
        // The sign-up row is hidden here, so its click listener only matters if some other code
        // shows the row again.
        mSignUpLayout.setVisibility(View.GONE);
        // The countdown gets the milliseconds left until the start time, for example 90000 when
        // the start is 90 seconds away; if the start time cannot be parsed into a Date, no
        // countdown is started.
        Date date = RLYuntxUtils.formatDate(mChannel.getStarttime());

        if (date != null) {
            mTimerDown.start(date.getTime() - System.currentTimeMillis());
        }


        TextView title = findViewById(R.id.ytx_live_ad_title);
        title.setText(mChannel.getTitle());
        TextView time = findViewById(R.id.ytx_live_ad_time);
        time.setText(RLYuntxUtils.getTime(mChannel.getStarttime()));
        final TextView desc = findViewById(R.id.ytx_live_ad_desc);
        desc.setText(mChannel.getIntroduce());

        final ImageView cover = findViewById(R.id.rlytx_cover);

        // The default cover drawable is passed along for display while the image loads or when it
        // cannot be shown.
        RLGlideHelper.displayImage(this, mChannel.getCoverImg(), cover, R.drawable.rlytx_live_cover_default);

        View share = findViewById(R.id.rlytx_share);

        share.setOnClickListener((v) -> {

            LiveService.getInstance().shareTo(this, mChannel);

        });


    }

    /**
     * Kept so that a "live stopped" message can dismiss a start prompt that is still open.
     */
    RXAlertDialog mAlertDialog;

    /**
     * The three setContentView overrides only pass each call through to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    RLChannel mChannel;

    /**
     * Opens the sign-up window as a dialog fragment, tagged with its class's simple name in the
     * fragment manager.
     */
    private View.OnClickListener mSignUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SignUpWindow window = new SignUpWindow();

            window.show(getSupportFragmentManager(), SignUpWindow.class.getSimpleName());

        }
    };


    /**
     * Fetches the channel by live id; on success the returned object replaces mChannel and
     * initView runs again so every view and the countdown reflect server data, while a failure
     * leaves the intent's copy in place.
     */
    private void getChannel() {

        if (mChannel == null) {
            return;
        }

        RLLiveHelper.getInstance().getLiveInfo(mChannel.getLive_id(), null, new RLLiveHelper.OnResponseListener<RLChannel>() {
            @Override
            public void onRequestResult(RLChannel data) {
                mChannel = data;
                initView();
            }

            @Override
            public boolean onRequestFailure(int status, String reason) {
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Leaving the room before super.onDestroy also clears this activity as chat room listener,
        // so no message arrives after destruction.
        exitChatRoom();
        super.onDestroy();
    }

    /**
     * Returns silently when the SDK gives no chat room manager; the member info is built from the
     * user name and the user id suffixed with ":infoext", and notifications are switched off.
     */
    private void joinChatRoom() {
        ECLiveChatRoomManager liveChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (liveChatRoomManager == null) {
            return;
        }
        liveChatRoomManager.setOnLiveChatRoomListener(this);
        final ECLiveChatRoomMemberInfoBuilder builder = new ECLiveChatRoomMemberInfoBuilder(com.yuntongxun.plugin.common.AppMgr.getUserName(),
                com.yuntongxun.plugin.common.AppMgr.getUserId() + ":infoext");
        final ECLiveNotifyWrapper listener = new ECLiveNotifyWrapper(com.yuntongxun.plugin.common.AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_OFF);
        liveChatRoomManager.joinLiveChatRoom(mChannel.getChatRoom(), builder, listener, new ECLiveCallBack.OnEnterLiveChatRoomListener() {
            @Override
            public void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember myInfo) {
                // The enter result is only logged; a failed join is not retried.
                LogUtil.d(TAG, "onEnterResult error:" + error + ",liveChatRoom:" + liveChatRoom);
            }
        });
    }

    private void exitChatRoom() {
        ECLiveChatRoomManager liveChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (liveChatRoomManager == null) {
            return;
        }
        // The listener is cleared before the room check so that even without a room to leave no
        // further messages reach this activity.
        liveChatRoomManager.setOnLiveChatRoomListener(null);
        if (mChannel == null || TextUtil.isEmpty(mChannel.getChatRoom())) {
            return;
        }
        final ECLiveNotifyWrapper listener = new ECLiveNotifyWrapper(com.yuntongxun.plugin.common.AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_OFF);
        liveChatRoomManager.exitLiveChatRoom(mChannel.getChatRoom(), listener, (ECError error) -> LogUtil.i(TAG, "exitChatRoom onResult " + error));
    }


    /**
     * Only CMD and TXT messages are considered, and their user data must contain both "sMsgType"
     * and "channelId" before it is parsed as JSON; the channelId value itself is not read.
     */
    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage message) {
        if (message == null) {
            return;
        }
        if (message.getType() != ECMessage.Type.CMD && message.getType() != ECMessage.Type.TXT) {
            return;
        }

        String userData = message.getUserData();
        if (!BackwardSupportUtil.isNullOrNil(userData) && userData.contains("sMsgType") && userData.contains("channelId")) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(userData);
                int smsgt = jsonObject.getInteger("sMsgType");

                // 103 sets status "1" and prompts the user to join; 104 sets status "0", closes
                // any open start prompt and shows the stop toast.
                if (smsgt == 103) {
                    if (mChannel != null) {
                        mChannel.setStatus("1");
                    }
                    showLiveStartWarning();
                } else if (smsgt == 104) {
                    mChannel.setStatus("0");

                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    ToastUtil.showMessage(R.string.rlytx_live_stop_tips);
                }
            } catch (JSONException e) {
                LogUtil.printErrStackTrace(TAG, e, "getJSONException");
            }
        }
    }

    /**
     * Chat room notifications are deliberately ignored on this screen.
     */
    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification eCLiveChatRoomNotification) {

    }

    /**
     * The confirm button leaves the chat room before starting the live chat and finishing this
     * screen; if mChannel is missing or not living at click time, only an error toast is shown and
     * the screen stays. Cancel has no listener.
     */
    private void showLiveStartWarning() {

        mAlertDialog = RXDialogMgr.showDialog(this, getString(R.string.rlytx_live_start_title), getString(R.string.rlytx_live_start_trailer_tips),
                getString(R.string.rlytx_in_live), getString(R.string.app_cancel), (DialogInterface.OnClickListener) (dialog, which) -> {

                if (mChannel != null && mChannel.isLiving()) {
                    exitChatRoom();
                    LiveService.getInstance().startLiveChat(LiveAdvanceNoticeUI.this, mChannel);
                    finish();
                } else {
                    ToastUtil.showMessage(R.string.rlytx_join_live_error);
                }
            }, null);

    }


}
