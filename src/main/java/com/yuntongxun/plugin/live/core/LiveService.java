/*
 * Runs one live-streaming room session as a process-wide singleton. It fetches channel details and
 * push/pull addresses through RLLiveHelper, then takes one of four InteractMode paths: a viewer
 * pulling RTMP into ExoPlayer, playback of a recorded address, an anchor pushing a single stream,
 * or a "connect mic" session built on the SDK conference manager. A UI attaches through onUICreate
 * and receives progress as ILiveUIView.onLiveEvent codes, while the activity lifecycle callbacks
 * create and release the player. SDK callbacks, ConfListenerImpl and the chat room listener all
 * update shared state: the channel, mode, mute and ban flags, the screen-share owner and the
 * conference member list. startLiveChat and startLiveDemand call releaseLive before storing a new
 * channel, so each session starts from reset fields.
 */
package com.yuntongxun.plugin.live.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceVideoInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.V3Media;
import com.yuntongxun.ecsdk.conference.ECConferenceCmdNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMemberInfoNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceQuitNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceSpeakingMembersNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.video.ECTextureViewRenderer;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.NetHelper;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.common.RoomAudioDeviceEvent;
import com.yuntongxun.plugin.live.common.RoomViewEvent;
import com.yuntongxun.plugin.live.common.SortedList;
import com.yuntongxun.plugin.live.common.YHCConferenceHelper;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.model.ConfCmdData;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;
import com.yuntongxun.plugin.live.model.LiveTransCode;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.model.RLLiveUser;
import com.yuntongxun.plugin.live.model.RLSpecialEffects;
import com.yuntongxun.plugin.live.model.StreamType;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.net.model.ScreenMode;
import com.yuntongxun.plugin.live.ui.ILiveUIView;
import com.yuntongxun.plugin.live.ui.ILiveUIView.LiveEvent;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.activity.RLDemandPlayerUI;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;
import com.yuntongxun.plugin.live.ui.live.StartLivingUI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.webrtc.VideoSink;

public class LiveService {

    private static final int AUTO_CLOSE = 0;

    /**
     * Values sent as the "sMsgType" field of message user data. onInterceptArrivedMsg reads that
     * field as an integer and dispatches on 100 to 104, so every sender and receiver has to use
     * these exact numbers.
     */
    public static final int TYPE_APPLY_MIC = 100;
    public static final int TYPE_REPLY_MIC = 101;
    public static final int TYPE_SIGN = 102;
    public static final int TYPE_LIVE_START = 103;
    public static final int TYPE_LIVE_STOP = 104;
    public static final int TYPE_WBSS_START = 105;
    public static final int TYPE_WBSS_STOP = 106;
    /**
     * Intent extra keys. The same channel object is put under EXTRA_CHANNEL for the live, notice
     * and settings screens, and under EXTRA_DEMAND_MEDIA for the on-demand player.
     */
    public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String EXTRA_LIVE_START_NOW = "extra_live_start_now";
    public static final String EXTRA_DEMAND_MEDIA = "extra_demand_media";
    /**
     * Flag values. SCREEN_SHARING (32) is tested against a conference state in dealWithConference.
     * WHITE_SHARING (16) is the UI event code that dealWithScreenShare sends when a screen share
     * opens, and WHITE_SHARING + 1 (17) is sent when it closes.
     */
    public static final int SCREEN_SHARING = 32;
    public static final int WHITE_SHARING = 16;
    public static final int WHITE_OPERATE_LOCK = 8;
    public static final int WHITE_SHARE_LOCK = 4;
    /**
     * Offset of 30 000 ms that sendSignMsg and the TYPE_SIGN handler add to the current time to
     * get a sign-in deadline.
     */
    public static final long CLOCK_TIME_INTERVAL = 30000;
    /**
     * Window of 31 000 ms. It throttles repeated mic applications in sendApplyConnectMicLiveMsg
     * and is also the delay before the "anchor did not respond" toast runs.
     */
    public static final long MIC_NO_RESPONSE_TIME = 31 * 1000;

    private static final String TAG = "RLYTXLive.LiveService";
    /**
     * Passed unchanged to the SDK's joinConference call in joinConference.
     */
    private static final int CONF_MODE = 1;
    private static final int MEDIA_TYPE = 1;
    private static final int INVITE_TYPE = 2;

    /**
     * Created lazily on the first getInstance call. All session state lives in this one instance,
     * and releaseLive resets it rather than replacing it.
     */
    private static LiveService mInstance;
    /**
     * Handle returned by ECLiveStreamManager.createLiveStream. Zero means no stream exists yet:
     * playLive and pushLive create one only while it is 0, and releaseLive stops and releases the
     * stream, then sets it back to 0.
     */
    private long mLiveStreamId;
    /**
     * The current channel. Most methods return early when it is null. onLivePrepare replaces it
     * with the server's copy, and releaseLive clears it.
     */
    private RLChannel mRLChannel;
    /**
     * Built by enterLiveRoom as the server push_url plus the live id. pushLive and LivePusher use
     * it, and isPushing tests whether it is set.
     */
    private String mPushUrl;
    private String mPlayUrl;
    /**
     * Host video view. It is a PlayerView for a pulling viewer, an ECTextureViewRenderer for local
     * camera modes, or whatever view the UI returns from buildHostLiveView. Code that needs a
     * PlayerView checks the type first.
     */
    private View mSurfaceView;
    /**
     * Exists only while a pull or playback is active. initializePlayer creates it, and
     * releaseMediaPlayer releases it and sets it back to null.
     */
    private SimpleExoPlayer mExoPlayer;
    private MediaSource mMediaSource;
    private DefaultTrackSelector trackSelector;
    private ILiveUIView mLiveUIView;
    /**
     * Last position of the floating small window, kept across UI instances so the window can be
     * put back where it was.
     */
    private Point mSmallViewLastPoint = null;
    private RLLruCacheList<ECMessage> mChatDataList;
    private ECLiveStreamManager mLiveStreamManager;
    private ECLiveChatRoomManager mChatRoomManager;
    /**
     * UI context taken in onUICreate. String lookups, toasts and ExoPlayer construction all depend
     * on it being set first.
     */
    private Context mActivity;
    /**
     * Set only when a join reports code 200 and cleared only in the exit callback. joinChatRoom
     * and exitChatRoom use it to avoid a second join or a pointless exit.
     */
    private boolean mEnteredChatRoom = false;
    /**
     * Camera index used only on the stream-manager path of switchCamera, where it alternates
     * between 1 and 0.
     */
    private int mCurrentCameraIndex = 1;
    private LivePusher mLivePusher;
    private ExoPlayerListener mExoPlayerListener;
    private ConfListenerImpl mConfListenerImpl;
    private boolean mCanPlayer = true;
    /**
     * Preferred audio route, true meaning speaker. trySwitchSpeaker updates it,
     * trySwitchSpeakerPreStatus reapplies it, and releaseLive resets it to true.
     */
    private boolean mSpeakerPhone = true;
    /**
     * Current session mode. onUICreate, onLiveHostConnectMic, exitConnectMic and closeLive set it,
     * and it decides whether the player, local preview or conference calls take effect.
     */
    private InteractMode mInteractMode = InteractMode.NORMAL;
    /**
     * Chooses between DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON and OFF when the player
     * is built.
     */
    private boolean useExtensionRenderers = true;
    /**
     * isAllMute follows the last successful whole-conference voice control, isAllBand follows
     * room-wide chat bans, and isCurrentBand is this user's own chat ban. Chat room notifications
     * and server callbacks update them.
     */
    private boolean isAllMute;
    private boolean isAllBand;
    private boolean isCurrentBand;
    /**
     * Set from onUICreate when a non-empty session id is passed in. It makes isAnchor() true
     * whatever the channel's owner fields say. releaseLive clears it.
     */
    private boolean isAnchor;
    /**
     * Audio routing helper, created lazily by initAudioDeviceSelector. releaseLive stops it and
     * drops it.
     */
    private RoomAudioDeviceEvent roomAudioDeviceEvent;
    /**
     * One-minute heartbeat timer for a running broadcast. startLiveTimer creates it and
     * releaseLive stops it.
     */
    LiveTimerHandler timerHandler;

    /**
     * Lazy singleton accessor, so the first caller creates the instance.
     */
    public static LiveService getInstance() {
        if (mInstance == null) {
            mInstance = new LiveService();
        }
        return mInstance;
    }

    /**
     * @param canPlayer 能否播放
     */
    public void setCanPlayer(boolean canPlayer) {
        LogUtil.i(TAG, "setCanPlayer:" + canPlayer);
        this.mCanPlayer = canPlayer;
    }

    public RLChannel getChannel() {
        return mRLChannel;
    }

    /**
     * 是否是主持人
     *
     * @return
     */
    public boolean isAnchor() {
        // True when onUICreate was given a session id, when the channel marks the user as owner,
        // or when the channel uid equals the logged-in user id. nullAsNil guards that comparison
        // against a null uid.
        if (isAnchor) {
            return true;
        }
        if (mRLChannel != null) {
            return mRLChannel.isOwner() || (BackwardSupportUtil.nullAsNil(mRLChannel.getUid()).equals(AppMgr.getUserId()));
        }
        return false;
    }

    /**
     * 是否关闭全员语音
     *
     * @return
     */
    public boolean isAllMute() {
        return isAllMute;
    }

    /**
     * 是否开启全员禁言
     *
     * @return
     */
    public boolean isAllBand() {
        return isAllBand;
    }

    /**
     * 是否开启禁言
     *
     * @return
     */
    public boolean isBand() {
        return isCurrentBand;
    }

    /**
     * 是否是拉流状态
     *
     * @return
     */
    public boolean isPullLive() {
        // NORMAL mode means this client only watches by pulling the RTMP stream.
        return mInteractMode == InteractMode.NORMAL;
    }

    /**
     * 是否是连麦状态
     *
     * @return
     */
    public boolean isConnectMic() {
        return mInteractMode == InteractMode.CONNECT_MIC;
    }

    /**
     * 是回放状态
     *
     * @return
     */
    public boolean isPlayback() {
        return mInteractMode == InteractMode.PLAYBACK;
    }

    public InteractMode getInteractMode() {
        return mInteractMode;
    }

    /**
     * Fixed answer; no orientation state is checked.
     */
    public boolean isLandscape() {
        return true;
    }

    /**
     * Chooses the host view for the current mode. A non-null view from the UI always wins.
     * Otherwise an anchor gets a mirrored local renderer only in CONNECT_MIC or PUSH_LIVE, a
     * connected viewer gets the same renderer, and a plain viewer or playback gets a PlayerView.
     * The mode has to be final before this is called.
     */
    private void initHostLiveView(Context context) {
        if (mLiveUIView != null) {
            View buildHostLiveView = mLiveUIView.buildHostLiveView();
            if (buildHostLiveView != null) {
                mSurfaceView = buildHostLiveView;
                return;
            }
        }
        if (isAnchor()) {
            // An anchor in NORMAL or PLAYBACK gets no new view here, so mSurfaceView keeps
            // whatever value it already had.
            if (!isConnectMic() && mInteractMode != InteractMode.PUSH_LIVE) {
                return;
            }
            ECTextureViewRenderer localRender = new ECTextureViewRenderer(context);
            localRender.setMirror(true);
            localRender.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mSurfaceView = localRender;
        } else {
            if (isConnectMic()) {
                ECTextureViewRenderer localRender = new ECTextureViewRenderer(context);
                localRender.setMirror(true);
                localRender.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                mSurfaceView = localRender;
                return;
            }
            // Pull and playback render through ExoPlayer's PlayerView. It starts INVISIBLE, and
            // the UI decides when to show it.
            mSurfaceView = new PlayerView(context);
            mSurfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lighter attach that keeps the mode and does not start joining. It only stores the UI and
     * starts audio routing, for screens that use the existing session.
     */
    public void onUICreate(ILiveUIView uiView) {
        mLiveUIView = uiView;
        initAudioDeviceSelector();
    }

    public void onUICreate(ILiveUIView uiView, InteractMode mode) {
        onUICreate(uiView, mode, null);
    }

    /**
     * Entry point for the live screen. It fixes the mode and anchor flag, checks that a channel
     * was set earlier (startLiveChat stores it), shows a loading tip, restores audio routing, then
     * runs onLivePrepare. Its callback picks the anchor path (chat room and local capture) or the
     * viewer path (password prompt or RTMP pull).
     */
    public void onUICreate(ILiveUIView uiView, final InteractMode mode, String sessionId) {
        mLiveUIView = uiView;
        mInteractMode = mode;
        // Only the anchor's screen passes a session id. That id also becomes the "passwordInvite"
        // value when the anchor joins the chat room.
        isAnchor = !BackwardSupportUtil.isNullOrNil(sessionId);
        LogUtil.i(TAG, "uiView:" + uiView + ", mCanPlayer:" + mCanPlayer + "," + "mChannel:" + mRLChannel);
        // Without a UI, a channel or a context nothing can be built. The UI, if present, gets
        // EVENT_ERROR so it can close.
        if (mLiveUIView == null || mRLChannel == null || mLiveUIView.getContext() == null) {
            LogUtil.e(TAG, "onUICreate setUp error,because params is null.");
            if (mLiveUIView != null) {
                mLiveUIView.onLiveEvent(LiveEvent.EVENT_ERROR, null);
            }
            return;
        }
        mActivity = mLiveUIView.getContext();
        mLiveUIView.onLiveEvent(LiveEvent.EVENT_PREPARE_JOIN, mActivity.getString(R.string.ytx_live_str_get_push_url_loading));
        // Audio routing is started, and the saved speaker or earpiece choice put back, before any
        // media starts playing.
        initAudioDeviceSelector();
        trySwitchSpeakerPreStatus();

        onLivePrepare((error, errorMsg) -> {
            // 频道是空的话，直接返回
            if (mRLChannel == null) {
                // onLivePrepare replaces mRLChannel asynchronously, so it is checked again inside
                // the callback. A missing channel is reported with the same 404 that onLivePrepare
                // uses.
                postLiveJoinError(404);
                return;
            }
            if (error == 200) {
                // An anchor first becomes CONNECT_MIC, so the shut-live test below applies to it
                // too. The anchor is moved on to PUSH_LIVE further down if the channel does not
                // allow live connect.
                if (isAnchor() && mInteractMode != InteractMode.PLAYBACK) {
                    mInteractMode = InteractMode.CONNECT_MIC;
                }

                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_LIVE_INFO, null);
                }

                // A channel already closed on the server stops the session at once for a viewer or
                // a conferencing anchor. Playback and push modes go on.
                if (mRLChannel.isLiveShut() && (mInteractMode == InteractMode.CONNECT_MIC || mInteractMode == InteractMode.NORMAL)) {
                    onLiveStopByAnchor();
                    LogUtil.d(TAG, "The live broadcast is over.");
                    return;
                }

                if (isAnchor() && !mRLChannel.isLiveConnect()) {
                    // 主持人单向推流直播
                    mInteractMode = InteractMode.PUSH_LIVE;
                }
                // 初始化画面
                initHostLiveView(uiView.getContext());

                // The view from initHostLiveView is handed over together with the final mode, so
                // the UI lays out for anchor or viewer in one step.
                if (mLiveUIView != null) {
                    mLiveUIView.setHostLiveView(mSurfaceView);
                    mLiveUIView.setLiveMode(isAnchor(), getInteractMode());
                }

                // Anchor path: join the chat room unless chat is limited, start local capture or
                // the player through onStart in the two camera modes, then report EVENT_READY. The
                // anchor never pulls RTMP.
                if (!isPlayback() && isAnchor()) {
                    if (!mRLChannel.isChatLimit()) {
                        joinChatRoom(sessionId);
                    }
                    if (isConnectMic() || mInteractMode == InteractMode.PUSH_LIVE) {
                        onStart();
                    }
                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_READY, null);
                    }
                    return;
                }
                // For a protected channel onLivePrepare returned 200 without fetching stream
                // addresses. The UI asks for the password and checkPassword fetches them;
                // otherwise the addresses are ready and pulling starts.
                if (mRLChannel.isCheckPassword()) {
                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_INPUT_PASSWORD, null);
                    }
                } else {
                    startRTMPPull();
                }
            } else {
                postLiveJoinError(error, errorMsg);
            }
        });
    }

    /**
     * 加入直播前的准备，即去检查并获取频道信息和生成拉流信息；
     *
     * @param listener 入会监听
     */
    private void onLivePrepare(OnLiveListener listener) {
        // Refreshes the channel from the server with getLiveInfo, then either stops early with 200
        // (viewer of a password-protected channel) or goes on to enterLiveRoom to get stream
        // addresses. Every outcome, including a server failure, is reported through the listener
        // as an (error, message) pair where 200 means success.
        if (mRLChannel == null) {
            if (listener != null) {
                listener.onLiveEvent(404, "");
            }
            return;
        }
        RLLiveHelper.getInstance().
                getLiveInfo(mRLChannel.getLive_id(), "0", new RLLiveHelper.OnResponseListener<RLChannel>() {
                    @Override
                    public void onRequestResult(RLChannel data) {
                        // The server copy replaces the local channel, so later checks read server
                        // values for owner, password, chat limit and meeting number.
                        mRLChannel = data;
                        // 1.检查频道是否有密码
                        if (!isAnchor() && mRLChannel.isCheckPassword()) {
                            if (listener != null) {
                                listener.onLiveEvent(200, null);
                            }
                        } else {
                            enterLiveRoom(listener);
                        }
                    }

                    @Override
                    public boolean onRequestFailure(int error, String errorMsg) {
                        if (listener != null) {
                            listener.onLiveEvent(error, errorMsg);
                        }
                        return false;
                    }
                });
    }

    /**
     * 加入直播之后的一个回调，即获取相应的推拉流
     *
     * @param listener
     */
    private void enterLiveRoom(OnLiveListener listener) {
        // Asks the server for stream addresses and builds them from the response: push_url plus
        // live id becomes mPushUrl, pull_url plus live id becomes mPlayUrl. Each "https:" in the
        // pull address is replaced with "rtmp:", and the code of the default transcoding entry,
        // when "trans_codes" is present, is appended to the end.
        RLLiveHelper.getInstance().getChannelPushUrl(mRLChannel, new RLLiveHelper.OnResponseListener<JSONObject>() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                mPushUrl = jsonObject.getString("push_url") + mRLChannel.getLive_id();
                mPlayUrl = jsonObject.getString("pull_url") + mRLChannel.getLive_id();
                // ExoPlayer's RTMP data source needs an rtmp: address, so an https: pull address
                // is rewritten. String.replace changes every occurrence, not only the scheme at
                // the start.
                if (!BackwardSupportUtil.isNullOrNil(mPlayUrl) && mPlayUrl.startsWith("https:")) {
                    mPlayUrl = mPlayUrl.replace("https:", "rtmp:");
                }
                // With transcoding the pull address gains a suffix. For live id "42" and default
                // codec code "_hd", the address ends in "42_hd".
                if (jsonObject.containsKey("trans_codes")) {
                    LiveTransCode transCode = new LiveTransCode();
                    transCode.setCodecParam(jsonObject.getJSONArray("trans_codes"));
                    if (transCode.getDefaultCodec() != null) {
                        mPlayUrl = mPlayUrl + transCode.getDefaultCodec().code;
                    }
                }
                if (listener != null) {
                    listener.onLiveEvent(200, null);
                }
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onLiveEvent(errorCode, errorMsg);
                }
                return false;
            }
        });
    }

    /**
     * 本端开始预览
     */
    private void startPreview() {
        // Starts the local camera preview through the conference video engine. It does nothing if
        // the setup manager or engine is unavailable.
        ECVoIPSetupManager callMgr = ECDevice.getECVoIPSetupManager();
        if (callMgr == null) {
            return;
        }
        V3Media engine = callMgr.getV3RtcEngine();
        if (engine != null) {
            engine.startPreview();
        }
    }

    /**
     * 是否使用前置摄像头
     *
     * @return
     */
    public boolean isMirror() {
        // In PUSH_LIVE the answer comes from LivePusher. Otherwise it is true only while the
        // engine is previewing and using the front camera, and false when nothing is previewing.
        if (mInteractMode == InteractMode.PUSH_LIVE) {
            return mLivePusher != null && mLivePusher.isFrontCamera();
        }
        ECVoIPSetupManager callMgr = ECDevice.getECVoIPSetupManager();
        if (callMgr == null) {
            return false;
        }

        V3Media engine = callMgr.getV3RtcEngine();
        if (engine != null) {
            if (engine.isCameraPreviewing()) {
                return engine.isFrontCamera();
            }
        }
        return false;
    }

    /**
     * 关闭预览
     */
    private void stopCapture() {
        stopCapture(false);
    }

    /**
     * The release flag is passed on to stopPreview. closeLive, exitConference, destroyConference
     * and onLiveStopByAnchor pass true, while onStop passes false. Nothing is called unless a
     * preview is running.
     */
    private void stopCapture(boolean release) {
        ECVoIPSetupManager callMgr = ECDevice.getECVoIPSetupManager();
        if (callMgr == null) {
            return;
        }

        V3Media engine = callMgr.getV3RtcEngine();
        if (engine != null) {
            if (engine.isCameraPreviewing()) {
                engine.stopPreview(release);
            }
        }
    }


    /**
     * 响应Activity onStart状态时的回调
     */
    public void onStart() {
        // Local preview starts only in CONNECT_MIC. On API 24 and above the player is created here
        // and released in onStop, which keeps video alive while the activity is visible but not
        // focused. On API 23 and below onResume and onPause handle it.
        if (isConnectMic()) {
            startPreview();
        }
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (mSurfaceView != null && mSurfaceView instanceof PlayerView) {
                ((PlayerView) mSurfaceView).onResume();
            }
        }
    }

    /**
     * 响应Activity onResume状态时的回调
     */
    public void onResume() {
        // Also builds the player when it is still null on newer APIs, for example when onStart ran
        // before the host view existed.
        if (Util.SDK_INT <= 23 || mExoPlayer == null) {
            initializePlayer();
            if (mSurfaceView != null && mSurfaceView instanceof PlayerView) {
                ((PlayerView) mSurfaceView).onResume();
            }
        }
    }

    /**
     * 响应Activity onPause状态时的回调
     */
    public void onPause() {
        // Mirror of onResume. On API 23 and below the player is released here, and onStop does it
        // on newer APIs.
        if (Util.SDK_INT <= 23) {
            if (mSurfaceView != null && mSurfaceView instanceof PlayerView) {
                ((PlayerView) mSurfaceView).onPause();
            }
            releaseMediaPlayer();
        }
    }

    /**
     * 响应Activity onStop状态时的回调
     */
    public void onStop() {
        // The camera preview is always stopped without release, so it can start again in onStart.
        // The player is released only on API 24 and above.
        stopCapture();
        if (Util.SDK_INT > 23) {
            if (mSurfaceView != null && mSurfaceView instanceof PlayerView) {
                ((PlayerView) mSurfaceView).onPause();
            }
            releaseMediaPlayer();
        }
    }

    /**
     * 打开关闭扬声器
     *
     * @param isSpeaker
     */
    public void onSwitchSpeaker(boolean isSpeaker) {
        // Applies only to the ExoPlayer pull path. Media usage plays like normal media, while
        // voice-communication usage lets the system route audio as for a call.
        if (mExoPlayer == null) {
            return;
        }
        if (isSpeaker) {
            mExoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA).build());
        } else {
            mExoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(C.USAGE_VOICE_COMMUNICATION).build());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The resize and scaling mode follows the orientation. Portrait fixes the width and
            // crops to fit, while landscape fixes the height and scales to fit without cropping.
            if (mSurfaceView != null && (mSurfaceView instanceof PlayerView) && mExoPlayer != null) {
                PlayerView playerView = (PlayerView) mSurfaceView;
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    mExoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    mExoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                }
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getException");
        }
    }

    /**
     * 响应Activity onDestroy状态时的回调
     */
    public void onDestroy() {
        // Only cancels the pending "no response" mic toast and detaches the UI. The player,
        // conference and chat room stay alive until releaseLive, so a small floating window can
        // keep the session going.
        if (mOnConnectMicNoOperation != null) {
            ECHandlerHelper.removeCallbacksRunnOnUI(mOnConnectMicNoOperation);
        }
        mLiveUIView = null;
    }

    /**
     * Builds the default message from the error code, for example "...404..." for a missing
     * channel.
     */
    private void postLiveJoinError(int errorCode) {
        postLiveJoinError(errorCode, RongXinApplicationContext.getContext().getString(R.string.ytx_live_str_get_push_url, errorCode));
    }

    private void postLiveJoinError(int errorCode, String errorMsg) {
        if (mLiveUIView != null) {
            // An empty message is replaced with the generic "live stopped" tip, or with an empty
            // string when no activity context is stored.
            if (BackwardSupportUtil.isNullOrNil(errorMsg)) {
                errorMsg = mActivity != null ? mActivity.getString(R.string.rlytx_live_stop_tips) : "";
            }
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_ERROR, errorMsg);
        }
    }

    /**
     * Checks the password on the server. On success it stores the password on the channel, fetches
     * the stream addresses that onLivePrepare skipped, and starts pulling. A wrong password sends
     * EVENT_INPUT_PASSWORD_ERROR so the UI can ask again.
     */
    public void checkPassword(final String password) {
        if (mRLChannel == null) {
            return;
        }
        RLLiveHelper.getInstance().checkRoomPwd(mRLChannel.getLive_id(), password, new RLLiveHelper.OnResponseListener<Integer>() {
            @Override
            public void onRequestResult(Integer data) {
                if (mRLChannel != null) {
                    mRLChannel.setPassword(password);
                }
                enterLiveRoom((error, errorMsg) -> {
                    if (error == 200) {
                        startRTMPPull();
                    } else {
                        postLiveJoinError(error, errorMsg);
                    }
                });
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_INPUT_PASSWORD_ERROR, errorMsg);
                }
                return false;
            }
        });
    }

    /**
     * Builds the ExoPlayer once per session and prepares it with the current media source. It runs
     * only in NORMAL or PLAYBACK and only once a host view exists. If neither a pull address nor a
     * record address is available, it returns without building a player.
     */
    private void initializePlayer() {
        if (!isPullLive() && !isPlayback()) {
            LogUtil.e(TAG, "Non-viewing side and non-playback mode, ignore");
            return;
        }

        if (mSurfaceView == null) {
            LogUtil.e(TAG, "The preview control is not yet ready");
            return;
        }

        // An existing player is reused. The source is built only together with a new player, so a
        // changed address takes effect only after releaseMediaPlayer.
        if (mExoPlayer == null) {
            mMediaSource = createTopLevelMediaSource();
            if (mMediaSource == null) {
                return;
            }
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            int extensionRendererMode = useExtensionRenderers ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                    : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mActivity, extensionRendererMode);
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(mActivity, renderersFactory, trackSelector);
            mExoPlayerListener = new ExoPlayerListener();
            mExoPlayer.addListener(mExoPlayerListener);
            // Only a PlayerView can show the player. A UI-supplied view of another type gets audio
            // but no video through this path.
            if (mSurfaceView instanceof PlayerView) {
                ((PlayerView) mSurfaceView).setPlayer(mExoPlayer);
            }
            // The second argument makes the player handle audio focus itself.
            mExoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Live pulling starts playing as soon as it is ready, while playback waits for an
            // explicit playLive.
            mExoPlayer.setPlayWhenReady(isPullLive());
        }
        // prepare runs on every call, so a later onResume calls prepare again on an existing
        // player with the stored source.
        mExoPlayer.prepare(mMediaSource);
    }

    /**
     * Chooses the source by mode. NORMAL with a pull address becomes an RTMP extractor source.
     * PLAYBACK with a record address becomes an HTTP extractor source whose user agent is built
     * from the package name. Any other case returns null.
     */
    private MediaSource createTopLevelMediaSource() {
        LogUtil.d(TAG, "createTopLevelMediaSource %s ", getInteractMode());
        MediaSource mediaSource;
        if (isPullLive() && !BackwardSupportUtil.isNullOrNil(mPlayUrl)) {
            // 采用rtmp直播模式拉流播放
            LogUtil.d(TAG, "MediaSource %s ", mPlayUrl);
            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            mediaSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory)
                    .createMediaSource(Uri.parse(mPlayUrl));

        } else if (mRLChannel != null && isPlayback() && !BackwardSupportUtil.isNullOrNil(mRLChannel.getRecordUrl())) {
            // 采用HTTP点播模式播放
            LogUtil.d(TAG, "MediaSource %s ", mRLChannel.getRecordUrl());
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(mActivity, Util.getUserAgent(mActivity,
                    RongXinApplicationContext.getPackageName()));
            Uri uri = Uri.parse(mRLChannel.getRecordUrl());
            mediaSource = new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri);
        } else {
            LogUtil.d(TAG, "MediaSource nil");
            return null;
        }
        return mediaSource;
    }

    /**
     * Viewer and playback start. It joins the chat room unless chat is limited (the
     * mEnteredChatRoom guard stops a second join), builds or re-prepares the player, sets
     * play-when-ready for live only, and reports EVENT_READY. In other modes it does nothing, so
     * callers must switch to NORMAL first.
     */
    private void startRTMPPull() {
        if (mRLChannel == null) {
            LogUtil.e(TAG, "startRTMPPull fail , Channel nil ");
            return;
        }
        LogUtil.d(TAG, "startRTMPPull InteractMode %s ", getInteractMode());

        if (isPlayback() || isPullLive()) {
            if (!mRLChannel.isChatLimit()) {
                joinChatRoom();
            }
            initializePlayer();
            if (mExoPlayer != null)
                mExoPlayer.setPlayWhenReady(isPullLive());
            if (mLiveUIView != null) {
                mLiveUIView.onLiveEvent(LiveEvent.EVENT_READY, null);
            }
        }
    }

    /**
     * Gets the anchor into a conference and starts the server-side push. An existing meeting
     * number is joined directly; otherwise createConference makes one, stores its id and joins it.
     * Only after a 200 join is pushConferenceLive called and 200 sent to the listener, and
     * failures pass the SDK code through.
     */
    private void joinConferenceAndPushLive(final OnPushLiveListener listener) {
        if (mRLChannel == null) {
            if (listener != null) {
                listener.onPushLiveEvent(404);
            }
            return;
        }
        if (!BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            joinConference(errorCode -> {
                LogUtil.e(TAG, "onPushLiveEvent errorCode %d", errorCode);
                if (errorCode == 200) {
                    pushConferenceLive();
                    if (listener != null) {
                        listener.onPushLiveEvent(200);
                    }
                } else {
                    if (listener != null) {
                        listener.onPushLiveEvent(errorCode);
                    }
                }
            });
        } else {
            createConference(errorCode -> {
                LogUtil.e(TAG, "onPushLiveEvent errorCode %d", errorCode);
                if (errorCode == 200) {
                    pushConferenceLive();
                    if (listener != null) {
                        listener.onPushLiveEvent(200);
                    }
                } else {
                    if (listener != null) {
                        listener.onPushLiveEvent(errorCode);
                    }
                }
            });
        }

        // This log runs as soon as the request is sent, before either callback, so the meeting
        // number may still be empty at this point.
        LogUtil.d(TAG, "The host opens the live stream of the meeting %s", this.mRLChannel.getMeetingNo());

    }

    public String getMeetingNo() {
        return mRLChannel != null ? mRLChannel.getMeetingNo() : null;
    }

    public String getWhiteboard() {
        return mRLChannel != null ? mRLChannel.getWhiteboardId() : null;
    }

    public void setWhiteboard(String wbss) {
        if (mRLChannel != null) {
            mRLChannel.setWhiteboardId(wbss);
        }
    }

    public void setSmallViewPoint(Point point) {
        this.mSmallViewLastPoint = point;
    }

    public Point getSmallViewPoint() {
        return this.mSmallViewLastPoint;
    }

    /**
     * 获取聊天室消息列表
     *
     * @return
     */
    public RLLruCacheList<ECMessage> getChatRoomMsgList() {
        // Message buffer created on first use and shared by the chat UI. It is given a capacity of
        // 200 and a per-delete size of 1, and its remove callback only logs the current size.
        if (mChatDataList == null) {
            mChatDataList = new RLLruCacheList<>(200, message -> {
                if (mChatDataList != null) {
                    LogUtil.d(TAG, "preRemoveCallback size %d ", mChatDataList.size());
                }
            });
            mChatDataList.setPerDeleteSize(1);
        }

        return mChatDataList;
    }

    /**
     * 清空聊天室消息
     */
    public void clearChatRoomMsg() {
        if (mChatDataList != null) {
            mChatDataList.clear();
        }
    }

    /**
     * 加入直播聊天室
     */
    public void joinChatRoom(String password) {

        // Chat-limited channels never join. After that, mEnteredChatRoom (set only when a join
        // succeeds) stops a second join, and the SDK manager, channel and UI must all be present.
        if (mRLChannel.isChatLimit()) {
            return;
        }

        LogUtil.i(TAG, "joinChatRoom");
        if (mEnteredChatRoom) {
            LogUtil.w(TAG, "joinChatRoom mEnteredChatRoom is true.");
            return;
        }

        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mRLChannel == null || mChatRoomManager == null || mLiveUIView == null) {
            LogUtil.e(TAG, "joinChatRoom need params is null.");
            return;
        }

        LogUtil.d(TAG, "joinChatRoom mChatRoomManager:" + mChatRoomManager + ",mRoomId:" + mRLChannel.getChatRoom());
        if (mChatRoomManager != null && !TextUtil.isEmpty(mRLChannel.getChatRoom())) {
            // The listener is set before joining, so notifications that arrive while the join is
            // in progress are not lost.
            mChatRoomManager.setOnLiveChatRoomListener(new InnerOnLiveChatRoomListener());
            mLiveUIView.showPostingDialog(R.string.ytx_live_str_join_live_chat_loading);
            // Member profile sent with the join as a JSON string. It holds the invite password,
            // photo address, identity value, speak flag from isBannedWord and user id. The
            // identity value is sent unchanged.
            JSONObject json = new JSONObject();
            json.put("passwordInvite", password);
            json.put("photourl", UserManager.getClientInfo().getPhoto());
            json.put("identity", "3");
            json.put("isSpeak", mRLChannel.isBannedWord());
            json.put("uid", AppMgr.getUserId());
            ECLiveChatRoomMemberInfoBuilder memberBuilder = new ECLiveChatRoomMemberInfoBuilder(AppMgr.getUserName(), json.toJSONString());
            // Join notifications are switched on and sent under the current user's id.
            ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
            mChatRoomManager.joinLiveChatRoom(mRLChannel.getChatRoom(), memberBuilder, notify, new ECLiveCallBack.OnEnterLiveChatRoomListener() {

                @Override
                public void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember member) {
                    LogUtil.d(TAG, "onEnterResult error:" + error + ",liveChatRoom:" + liveChatRoom);

                    // Only code 200 counts as joined. The user's own mute state and the room's
                    // online count are taken from the result before the UI hears of success.
                    if (error.errorCode == 200) {
                        mEnteredChatRoom = true;
                        if (mLiveUIView != null && liveChatRoom != null) {
                            // The per-user ban flag starts from the server's member state, so a
                            // user banned before joining cannot post.
                            isCurrentBand = member.isMute();
                            notifyChatRoomMemberChange(liveChatRoom.onLineCount);
                            mLiveUIView.onJoinChatRoomSuccess(liveChatRoom.roomId);
                        }
                    }
                }
            });
        }

    }

    /**
     * Viewer join with no invite password.
     */
    public void joinChatRoom() {
        joinChatRoom("");
    }

    /**
     * 退出直播聊天室
     */
    public void exitChatRoom() {
        // Leaves only when a join succeeded. Buffered messages are cleared before the exit
        // request. mEnteredChatRoom is reset in the callback whatever error is reported, so a
        // later join is allowed again.
        LogUtil.i(TAG, "exitChatRoom mEnteredChatRoom:" + mEnteredChatRoom);
        if (!mEnteredChatRoom) {
            LogUtil.w(TAG, "exitChatRoom , not in the chat room. because mEnteredChatRoom is false");
            return;
        }

        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mRLChannel == null || mChatRoomManager == null) {
            LogUtil.e(TAG, "exitChatRoom need params is null.");
            return;
        }

        LogUtil.d(TAG, "exitChatRoom mChatRoomManager:" + mChatRoomManager + ",mRoomId:" + mRLChannel.getChatRoom());
        if (mChatRoomManager != null && !TextUtil.isEmpty(mRLChannel.getChatRoom())) {
            clearChatRoomMsg();
            mChatRoomManager.exitLiveChatRoom(mRLChannel.getChatRoom(),
                    new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON),
                    error -> {
                        LogUtil.i(TAG, "exitChatRoom onResult " + String.valueOf(error));
                        mEnteredChatRoom = false;
                    });
        }
    }

    /**
     * 发送文本消息到直播聊天室
     */
    public void sendTextToChatRoom(String text, ECLiveCallBack.OnSendLiveChatRoomMessageListener listener) {
        // Sends a text message to the chat room as the current user. Empty text, a missing channel
        // or a missing room id are dropped with only a log. The result is passed on to the
        // caller's listener unchanged.
        LogUtil.i(TAG, "sendTextToChatRoom text:" + text + ",mChannel:" + mRLChannel);
        if (TextUtil.isEmpty(text) || mRLChannel == null || TextUtil.isEmpty(mRLChannel.getChatRoom())) {
            LogUtil.e(TAG, "sendTextToChatRoom error,because params null.");
            return;
        }
        // Length limit: 2047 characters go through, while 2048 or more show a toast and are not
        // sent.
        if (text.length() >= 2048) {
            ToastUtil.showMessage(R.string.ytx_live_str_input_text_limit);
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(mRLChannel.getChatRoom());
        msg.setNickName(AppMgr.getUserName());
        msg.setBody(new ECTextMessageBody(text));
        // The manager is looked up again on each send, so a session that never joined the room
        // still sends if the SDK provides one.
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mChatRoomManager == null) {
            LogUtil.e(TAG, "sendTextToChatRoom error, mChatRoomManager is null.");
            return;
        }
        mChatRoomManager.sendLiveChatRoomMessage(msg, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError error, ECMessage message) {
                LogUtil.i(TAG, "onSendResult error:" + error);
                if (listener != null) {
                    listener.onSendResult(error, message);
                }
            }
        });
    }

    private void getLiveRoomInfo() {

    }

    /**
     * Receives chat room traffic for the session. Messages are filtered and passed on to the UI;
     * notifications are sent to the UI first, then turned into changes to viewer count, ban flags
     * or player state.
     */
    private class InnerOnLiveChatRoomListener implements OnLiveChatRoomListener {
        @Override
        public void OnReceiveLiveChatRoomMessage(ECMessage msg) {
            // Messages that carry app commands (mic apply or reply, sign-in, live start or stop)
            // are handled by onInterceptArrivedMsg and never shown as chat.
            if (onInterceptArrivedMsg(msg)) {
                LogUtil.d(TAG, "onInterceptArrivedMsg true");
                return;
            }
            if (msg.getBody() instanceof ECTextMessageBody) {
                ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
                // Empty text bodies and the literal text "null" are dropped before reaching the
                // UI.
                if (BackwardSupportUtil.isNullOrNil(body.getMessage())
                        || "null".equals(body.getMessage())) {
                    return;
                }
            }
            if (mLiveUIView != null) {
                mLiveUIView.OnReceiveLiveChatRoomMessage(msg);
            }
        }

        @Override
        public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification) {
            if (mLiveUIView != null) {

                mLiveUIView.OnReceiveLiveChatRoomNotification(notification);
            }
            // Kick: the viewer count is lowered locally and never reported below 1. With viewerNum
            // 1 the count becomes 0 and is shown as 1. If the kicked member is this user,
            // EVENT_ERROR with the "removed from room" tip closes the screen.
            if (notification.noticeType == ECLiveEnums.ECNoticeType.KickMember) {
                String member = notification.getMember();
                if (mRLChannel != null) {
                    final int viewerNum = mRLChannel.getViewerNum() - 1;
                    notifyChatRoomMemberChange(viewerNum <= 0 ? 1 : viewerNum);
                }
                if (!BackwardSupportUtil.isNullOrNil(member) && member.equals(AppMgr.getUserId())) {
                    String tips = mActivity != null ? mActivity.getString(R.string.rlytx_by_remove_room) : null;
                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_ERROR, tips);
                    }
                }
                return;
            }

            // Personal mute and unmute change isCurrentBand only when the notice names this user,
            // but every such notice sends EVENT_BAND so the UI can refresh member badges.
            if (notification.noticeType == ECLiveEnums.ECNoticeType.MemberMute) {
                if (BackwardSupportUtil.nullAsNil(notification.getMember()).equals(AppMgr.getUserId())) {
                    // 如果是本人，提示被禁言
                    ToastUtil.show(R.string.rlytx_net_banned_words);
                    isCurrentBand = true;
                }

                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_BAND, null);
                }
                return;
            }

            if (notification.noticeType == ECLiveEnums.ECNoticeType.CancelMemberMute) {

                if (BackwardSupportUtil.nullAsNil(notification.getMember()).equals(AppMgr.getUserId())) {
                    // 如果是本人，提示被解禁
                    ToastUtil.show(R.string.rlytx_net_cancel_banned_words);
                    isCurrentBand = false;
                }

                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_BAND, null);
                }
                return;
            }

            // A room-wide ban also sets the personal flag, and lifting it clears both. An earlier
            // personal ban is therefore cleared as well.
            if (notification.noticeType == ECLiveEnums.ECNoticeType.AllMute) {
                isAllBand = true;
                isCurrentBand = true;

                ToastUtil.show(R.string.rlytx_net_all_banned_words);
                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_BAND, null);
                }
                return;
            }

            if (notification.noticeType == ECLiveEnums.ECNoticeType.CancelAllMute) {
                isAllBand = false;
                isCurrentBand = false;

                ToastUtil.show(R.string.rlytx_net_cancel_all_banned_words);
                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_BAND, null);
                }
                return;
            }

            // When the channel owner leaves the room, viewers get EVENT_PLAYER_ERROR because the
            // stream is about to end. The count always comes from the notice itself.
            if (notification.noticeType == ECLiveEnums.ECNoticeType.Exit) {
                String member = BackwardSupportUtil.nullAsNil(notification.getMember());
                if (mRLChannel != null && member.equals(mRLChannel.getUid())) {

                    // 如果是主持人，
                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_PLAYER_ERROR, null);
                    }
                }
                notifyChatRoomMemberChange(notification.memberCount);

                return;
            }
            if (notification.noticeType == ECLiveEnums.ECNoticeType.Join) {
                if (mRLChannel == null) {
                    return;
                }

                // The anchor's own join notice leaves the viewer count alone; other joins update it.
                String member = BackwardSupportUtil.nullAsNil(notification.getMember());
                if (!member.equals(mRLChannel.getUid())) {
                    notifyChatRoomMemberChange(notification.memberCount);
                }
                // When the anchor joins again (another device, or after a drop), a plain viewer
                // restarts pulling. The anchor's own client and viewers in a conference ignore it.
                if (member.equals(mRLChannel.getUid())) {
                    if (member.equals(AppMgr.getUserId())) {
                        return;
                    }
                    if (!isConnectMic()) {
                        if (mLiveUIView != null) {
                            mLiveUIView.onLiveEvent(LiveEvent.EVENT_PREPARE_JOIN, null);
                        }
                        startRTMPPull();
                    }
                }
            }
        }
    }

    /**
     * 初始化设备音频管理器
     */
    private void initAudioDeviceSelector() {
        // The helper is built once with the application context so it outlives activities. onStart
        // and the activate request are sent on every call, including repeat calls from onUICreate.
        if (roomAudioDeviceEvent == null) {
            roomAudioDeviceEvent = new RoomAudioDeviceEvent(RongXinApplicationContext.getContext());
        }
        roomAudioDeviceEvent.onStart();
        toggleAudioDevice(true);
    }

    public RoomAudioDeviceEvent getRoomAudioDeviceEvent() {
        return roomAudioDeviceEvent;
    }

    /**
     * 激活或停用语音设备管理器
     */
    private void toggleAudioDevice(boolean active) {
        // Sends an activate or deactivate event to the device manager. Before
        // initAudioDeviceSelector has run there is no manager and the call does nothing.
        if (roomAudioDeviceEvent == null) {
            return;
        }
        roomAudioDeviceEvent.processInput(active ? RoomViewEvent.ActivateAudioDevice.INSTANCE : RoomViewEvent.DeactivateAudioDevice.INSTANCE);
    }

    /**
     * 释放ExoPlayer对象
     */
    public void releaseMediaPlayer() {
        // Tears the player down in a fixed order. The listener is removed first so that stop and
        // release cannot call back into onPlayerStateChanged, whose STATE_ENDED branch would
        // restart the pull. The source and track selector are dropped, so the next
        // initializePlayer rebuilds them from the current address.
        LogUtil.d(TAG, "releaseExoPlayer");
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mExoPlayerListener);
            mExoPlayerListener = null;
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.stop();
            mExoPlayer.seekTo(0);
            mExoPlayer.setVideoSurfaceView(null);
            mExoPlayer.release();
            mExoPlayer = null;
            mMediaSource = null;
            trackSelector = null;
            LogUtil.d(TAG, "releaseExoPlayer END");
        }
    }

    /**
     * 结束直播间
     */
    public void releaseLive() {
        // Full session reset, run before each new channel. The chat room exit, live stream stop,
        // member video cancels and conference exit all read mRLChannel, so they run before the
        // fields are cleared at the end. mInteractMode and mEnteredChatRoom are not set here:
        // onUICreate sets the mode again, and the chat exit callback clears the flag.
        LogUtil.i(TAG, "releaseLive mMediaPlayer:" + mExoPlayer);
        this.isAnchor = false;
        startTime = -1;
        exitChatRoom();
        mSpeakerPhone = true;
        if (timerHandler != null && !timerHandler.stopped()) {
            timerHandler.stopTimer();
            timerHandler = null;
        }
        // Stops the stream and then releases it, so the handle is free before the id goes back to
        // 0.
        if (mLiveStreamManager != null && mLiveStreamId != 0) {
            mLiveStreamManager.stopLiveStream(mLiveStreamId);
            mLiveStreamManager.releaseLiveStream(mLiveStreamId);
            mLiveStreamId = 0;
        }

        if (mLiveUsers != null) {
            mLiveUsers.clear();
            mLiveUsers = null;
        }

        // Detaching makes the listener ignore any later conference notifications. It may stay
        // registered with the SDK, but it no longer reaches this service.
        if (mConfListenerImpl != null) {
            mConfListenerImpl.setService(null);
            mConfListenerImpl = null;
        }

        // exitConference acts only in CONNECT_MIC and with a meeting number, which is why it runs
        // here before the channel is cleared.
        cancelAllMemberVideo();
        stopNetSpeedTimer();
        exitConference();
        releaseMediaPlayer();

        mSpecialEffect = null;
        if (roomAudioDeviceEvent != null) {
            roomAudioDeviceEvent.onStop();
            roomAudioDeviceEvent = null;
        }

        isAllBand = false;
        isCurrentBand = false;
        mSurfaceView = null;
        mRLChannel = null;
        mPushUrl = null;
        mPlayUrl = null;
        mChatDataList = null;
        mLiveStreamManager = null;
        mChatRoomManager = null;
        mLiveUIView = null;
        mSmallViewLastPoint = null;
        mCanPlayer = true;
    }

    /**
     * 视频播放暂停
     */
    public void pauseLive() {
        // Pauses only the ExoPlayer path. Play-when-ready goes false and the source stays
        // prepared.
        LogUtil.i(TAG, "pauseLive");
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * 取消非主播成员的视频流
     */
    private void cancelUnAnchorVideoStream() {
        // In CONNECT_MIC, stops receiving video from every member whose account does not contain
        // the channel nickname. Matching accounts are taken to be the anchor and keep streaming.
        if (mRLChannel == null || !isConnectMic()) {
            return;
        }
        List<RLLiveUser> users = getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        for (RLLiveUser user : users) {
            if (!BackwardSupportUtil.isNullOrNil(mRLChannel.getNickname())
                    && user.getAccount().contains(mRLChannel.getNickname())) {
                LogUtil.d(TAG, "There is no need to cancel the anchor member video stream %s ", mRLChannel.getNickname());
                continue;
            }
            cancelMemberVideo(user);
        }
    }

    /**
     * Matches on account only, whatever the device type.
     */
    public RLLiveUser getUserByAccount(String account) {
        return getUserByAccount(account, null);
    }

    /**
     * 通过账号 帐户类型获取相应的联会用户
     *
     * @param account
     * @param deviceType
     * @return
     */
    public RLLiveUser getUserByAccount(String account, ECDeviceType deviceType) {
        // Linear search of the member list that returns the first match in list order. A null or
        // UN_KNOW device type matches any device, so one account logged in on two devices returns
        // whichever entry sorts first.
        List<RLLiveUser> users = getUsers();
        if (users == null || users.isEmpty()) {
            return null;
        }
        for (RLLiveUser user : users) {
            boolean match_account = user.getAccount().equals(account);
            boolean match_type = deviceType == null || deviceType == ECDeviceType.UN_KNOW || deviceType == user.getDeviceType();
            if (match_account && match_type) {
                return user;
            }
        }
        return null;
    }

    /**
     * Resyncs a connect-mic session after the SDK service reconnects. It confirms the conference
     * still exists, applies its state, and compares a snapshot of members against a fresh query.
     * Members who vanished are dispatched as disconnected, video is republished if the user had it
     * on, every current member is dispatched as connected, and the UI gets EVENT_RE_CONNECT_SUC.
     */
    public void onServiceConnected() {
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            LogUtil.e(TAG, "The live broadcast is over.");
            return;
        }

        if (!isConnectMic()) {
            LogUtil.e(TAG, "Non - Connect Mic mode, Ignore.");
            return;
        }
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi != null && mRLChannel != null) {
            confApi.getConference(mRLChannel.getMeetingNo(), (ecError, info) -> {
                if (ecError.errorCode != 200) {
                    LogUtil.e(TAG, "The live broadcast is over. Ignore");
                    return;
                }
                dealWithConference(info);

                // The snapshot is taken before querying, because dealWithConferenceMembers clears
                // and refills the same list object.
                List<RLLiveUser> copy = new ArrayList<>(getUsers());

                queryConferenceMembers(ecError1 -> {
                    if (ecError1 != 200) {
                        return;
                    }
                    if (mRLChannel != null) {
                        // removeAll uses RLLiveUser equality, so what is left is exactly the
                        // members missing from the new list.
                        copy.removeAll(getUsers());
                        if (copy.size() > 0) {
                            for (RLLiveUser member : copy) {

                                // If this user's own Android phone entry is gone, the server
                                // dropped the user from the conference. A 404 error is posted and
                                // no more members are processed.
                                if (BackwardSupportUtil.nullAsNil(member.getAccount()).equals(AppMgr.getUserId())
                                        && member.getDeviceType() == ECDeviceType.ANDROID_PHONE) {
                                    postLiveJoinError(404);
                                    return;
                                }

                                dispatchParticipantDisconnected(member);
                            }
                        }

                        // self() adds a synthesized entry for this user when the refreshed list
                        // has none.
                        boolean frameActivated = self().isFrameActivated();
                        if (frameActivated) {
                            publishVideo(false);
                        }

                        for (RLLiveUser member : getUsers()) {
                            dispatchParticipantConnected(member);
                        }
                    }

                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_RE_CONNECT_SUC, null);
                    }
                });
            });
        } else {
            LogUtil.e(TAG, "pushConferenceLive fail , mgr nil.");
        }
    }

    /**
     * Before telling the listener, each member is checked so that a screen share they no longer
     * hold is closed.
     */
    private void dispatchParticipantConnected(RLLiveUser... members) {
        for (RLLiveUser member : members) {
            whetherTurnOffScreenShare(member);
        }
        if (getListener() != null) {
            getListener().onParticipantConnected(members);
        }
    }

    /**
     * If the leaving member owned the active screen share, the share is closed in the UI before
     * the listener hears of the disconnect.
     */
    private void dispatchParticipantDisconnected(RLLiveUser member) {
        if (member == null) return;
        RLLiveUser user = mScreenAccount;
        if (user != null && user.equals(member)) {
            dealWithScreenShare(ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen, mScreenAccount);
        }
        if (getListener() != null) {
            getListener().onParticipantDisconnected(member);
        }
    }

    private void dispatchParticipantMediaInfoChange(RLLiveUser member) {
        if (member == null) return;
        whetherTurnOffScreenShare(member);
        if (getListener() != null) {
            getListener().onParticipantMediaInfoChange(member);
        }
    }

    /**
     * 判断视频播放是否开始
     *
     * @return
     */
    public boolean isPlaying() {
        // Reports the requested state, not actual playback, so it is true while buffering after
        // setPlayWhenReady(true).
        LogUtil.i(TAG, "isPlaying");
        return mExoPlayer != null && mExoPlayer.getPlayWhenReady();
    }

    /**
     * 判断是否已经开启推流
     *
     * @return
     */
    public boolean isPushing() {
        // True whenever a host view and a push address both exist. No stream state is checked.
        return mSurfaceView != null && !TextUtil.isEmpty(mPushUrl);
    }

    /**
     * 停止视频播放
     */
    public void stopLive() {
        // Stops the stream-manager stream if one exists and pauses the ExoPlayer if it is set to
        // play. The stream handle is kept for a later playLive.
        LogUtil.i(TAG, "stopLive mMediaPlayer:" + mExoPlayer);

        if (mLiveStreamManager != null && mLiveStreamId != 0) {
            mLiveStreamManager.stopLiveStream(mLiveStreamId);
        }

        if (isPlaying()) {
            pauseLive();
        }
    }

    /**
     * 视频播放播放
     */
    public void playLive(ECOpenGlView surfaceView) {
        // Stream-manager pull into an SDK GL view. The stream is created once and reused, and with
        // no pull address only the handle is created.
        if (mLiveStreamManager != null && surfaceView != null) {
            if (mLiveStreamId == 0) {
                mLiveStreamId = mLiveStreamManager.createLiveStream();
            }

            if (!TextUtil.isEmpty(mPlayUrl)) {
                mLiveStreamManager.setLiveStream(mLiveStreamId, surfaceView);
                mLiveStreamManager.playLiveStream(mLiveStreamId, mPlayUrl);
            }
        }

    }

    /**
     * 视频播放播放
     */
    public void playLive() {
        // Resumes a paused ExoPlayer. When playback had reached STATE_ENDED, it seeks to 0 first
        // so that playing again restarts the source.
        LogUtil.i(TAG, "playView by mMediaPlayer:" + mExoPlayer);
        if (mExoPlayer != null && !mExoPlayer.getPlayWhenReady()) {
            LogUtil.i(TAG, "mMediaPlayer#start.");
            if (mExoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                mExoPlayer.seekTo(0);
            }
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Channel owner pushes and everyone else plays, both through the stream manager.
     */
    public void autoLive(ECOpenGlView surfaceView) {
        if (mRLChannel == null) {
            return;
        }
        if (mRLChannel.getUid().equals(AppMgr.getUserId())) {
            pushLive(surfaceView);
        } else {
            playLive(surfaceView);
        }
    }

    /**
     * 尝试把音频通道切换成之前的状态
     */
    private void trySwitchSpeakerPreStatus() {
        // Reapplies the saved speaker preference only when the device returned for "not speaker"
        // is missing or is the earpiece. When that device has some other name, the current routing
        // is kept.
        if (roomAudioDeviceEvent == null) {
            return;
        }
        RoomViewEvent.SelectAudioDevice earphone = roomAudioDeviceEvent.getSelectAudioDevice(false);
        if (earphone != null && !"Earpiece".equals(earphone.getDevice().getName())) {
            return;
        }
        trySwitchSpeaker(mSpeakerPhone);
    }

    /**
     * Toggles the route. The toast reads mSpeakerPhone after trySwitchSpeaker(boolean) has updated
     * it, so it names the new route.
     */
    public void trySwitchSpeaker() {
        trySwitchSpeaker(!mSpeakerPhone);
        if (mSpeakerPhone) {
            ToastUtil.show(R.string.rlytx_play_via_speaker);
        } else {
            ToastUtil.show(R.string.rlytx_play_via_earpiece);
        }
    }

    /**
     * 指定切换到某个音频通道上
     *
     * @param speakerPhone
     */
    public void trySwitchSpeaker(boolean speakerPhone) {
        // Looks up the device for the requested route and selects it if one exists. mSpeakerPhone
        // is updated even when no device was found, so the preference is kept for next time.
        if (roomAudioDeviceEvent == null) {
            return;
        }
        RoomViewEvent.SelectAudioDevice earphone = roomAudioDeviceEvent.getSelectAudioDevice(speakerPhone);
        if (earphone != null) {
            roomAudioDeviceEvent.processInput(earphone);
        }
        mSpeakerPhone = speakerPhone;
    }

    /**
     * 开始直播
     */
    public void startLive() {
        // Anchor's "go live" request. After the server accepts, a connect-mic anchor joins or
        // creates the conference, starts the server push, publishes voice, and starts the
        // heartbeat and network-speed timers. A single-stream anchor starts LivePusher with the
        // push address and only the heartbeat. Failures are passed to dealWithAnchorPermission.
        if (mLiveUIView != null) {
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_LOADING_TIPS, null);
        }
        RLLiveHelper.getInstance().startLive(mRLChannel, new RLLiveHelper.OnResponseListener<RLChannel>() {
            @Override
            public void onRequestResult(RLChannel data) {
                // The session may have been released while the request was running, so a missing
                // channel is reported through the same failure path as a 404.
                if (mRLChannel == null) {
                    onRequestFailure(404, "");
                    return;
                }
                // The user who started the broadcast becomes the channel uid, which later decides
                // anchor status and which messages pass isSentByAnchor.
                mRLChannel.setUid(AppMgr.getUserId());
                if (isConnectMic()) {
                    joinConferenceAndPushLive(errorCode -> {
                        if (errorCode != 200) {
                            // Conference failures reuse onRequestFailure with the live id as the
                            // message, so the UI goes back to ready and the permission codes are
                            // checked.
                            onRequestFailure(errorCode, mRLChannel.getLive_id());
                        } else {
                            // Recorded only on the conference path. isLiveBroadcastMoreThanMinute
                            // reads it, and closeLive and releaseLive set it back to -1.
                            startTime = System.currentTimeMillis();
                            mRLChannel.setStatus("1");
                            // publishVoice(false) publishes voice with failure toasts turned off.
                            publishVoice(false);
                            startLiveTimer();
                            startNetSpeedTimer();
                            onPushLiveEvent(LiveEvent.EVENT_START_LIVE_SUC, mRLChannel.getLive_id());
                        }
                    });
                    // 主持人开启会议直播
                    LogUtil.d(TAG, "The host opens the live stream of the meeting %s", mRLChannel.getMeetingNo());
                } else {
                    if (mLivePusher != null) {
                        mLivePusher.startLive(mPushUrl);
                    }
                    mRLChannel.setStatus("1");

                    LogUtil.d(TAG, "Single-phase live");
                    startLiveTimer();
                    onPushLiveEvent(LiveEvent.EVENT_START_LIVE_SUC, data.getLive_id());
                }
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                // Network loss gets an explicit toast. EVENT_READY always returns the UI to its
                // pre-start state, and the return value reports whether dealWithAnchorPermission
                // handled the error.
                if (!NetHelper.isConnected(mActivity)) {
                    ToastUtil.show(R.string.rlytx_start_live_fail);
                }
                onPushLiveEvent(LiveEvent.EVENT_READY, errorMsg);
                return dealWithAnchorPermission(errorCode, errorMsg);
            }
        });
    }

    /**
     * -1 means no conference broadcast has started.
     */
    private long startTime = -1;

    /**
     * True only after a start has been recorded and more than DELAY_MILLIS (60 000 ms) has passed.
     * A start 90 s ago gives true, and a start 59 s ago gives false.
     */
    public boolean isLiveBroadcastMoreThanMinute() {
        return startTime > 0 && System.currentTimeMillis() - startTime > DELAY_MILLIS;
    }

    private void onPushLiveEvent(int what, String message) {
        if (mLiveUIView == null) {
            return;
        }

        mLiveUIView.onLiveEvent(what, message);
    }

    /**
     * Repeating timer: the handler runs timerCallBack every minute for as long as the callback
     * returns true.
     */
    private void startLiveTimer() {
        timerHandler = new LiveTimerHandler(timerCallBack, true);
        timerHandler.startTimer(DELAY_MILLIS);
    }

    /**
     * Each minute it sends a server heartbeat for the live id and retries fetching the special
     * effect. When the channel is gone it returns false, which stops the timer.
     */
    private LiveTimerHandler.CallBack timerCallBack = new LiveTimerHandler.CallBack() {
        @Override
        public boolean onTimerExpired() {
            if (mRLChannel == null) {
                return false; // false stop timer
            }
            RLLiveHelper.getInstance().heartLive(mRLChannel.getLive_id(), new RLLiveHelper.OnResponseListener<String>() {
                @Override
                public void onRequestResult(String data) {
                    LogUtil.d(TAG, "Live heart: onTimerExpired %b ", true);
                }

                @Override
                public boolean onRequestFailure(int errorCode, String errorMsg) {
                    return false;
                }
            });

            startSpecialEffect();
            return true; // true restart
        }
    };

    /**
     * Runs getNetSpeed on a two-thread scheduler, first after 400 ms and then 300 ms after each
     * run ends. A scheduler that already exists is left running, so repeated calls do not stack.
     */
    private void startNetSpeedTimer() {
        if (timer == null) {
            timer = Executors.newScheduledThreadPool(2);
            timer.scheduleWithFixedDelay(mNetSpeedCallBack, 400, 300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Logging is only the trigger. getNetSpeed updates the byte counters and sends
     * EVENT_NETWORK_CHANGE, and it runs on the scheduler thread, not the main thread.
     */
    private Runnable mNetSpeedCallBack = () -> {
        LogUtil.v(TAG, "onTimerExpired %s ", getNetSpeed());
    };

    /**
     * Shutdown stops new runs, and clearing the field lets startNetSpeedTimer create a fresh
     * scheduler later.
     */
    private void stopNetSpeedTimer() {
        if (timer != null && !timer.isShutdown()) {
            timer.shutdown();
            timer = null;
        }
    }

    /**
     * One minute. It is both the heartbeat period and the threshold in
     * isLiveBroadcastMoreThanMinute.
     */
    private static final long DELAY_MILLIS = 1000L * 60;
    private ScheduledExecutorService timer;

    /**
     * 直播推流
     */
    public void pushLive(ECOpenGlView surfaceView) {
        // Stream-manager push from the local camera. The GL view is set as the display window, the
        // stream is created once, then it is configured, bound to the view and pushed to mPushUrl.
        // Configuration values are passed as literals, and the 270-degree frame rotation is set
        // both in the config and again after the push starts.
        if (mLiveStreamManager != null && surfaceView != null) {
            if (mLiveStreamId == 0) {
                mLiveStreamId = mLiveStreamManager.createLiveStream();
            }
            ECVoIPSetupManager voipSetupManager = ECDevice.getECVoIPSetupManager();
            voipSetupManager.setGlDisplayWindow(surfaceView, null);
            if (!TextUtils.isEmpty(mPushUrl)) {
                mLiveStreamManager.setLiveStreamConfig(mLiveStreamId, 1, 25, false, 2,
                        ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);
                mLiveStreamManager.setLiveStream(mLiveStreamId, surfaceView);
                mLiveStreamManager.pushLiveStream(mLiveStreamId, mPushUrl);
                mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);
            }
        }
    }

    /**
     * 推流会议直播
     */
    public void pushConferenceLive() {

        // Asks the conference server to start relaying the conference to the push address. It
        // posts a JSON body to a fixed REST path through conferenceCommonByPath, and the result is
        // only logged. If the JSON build fails, the partial body is still sent.
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "pushConferenceLive fail , mgr nil.");
            return;
        }
        JSONObject param = new JSONObject();

        try {
            param.put("confId", mRLChannel.getMeetingNo());
            param.put("userId", AppMgr.getUserId());
            param.put("appId", AppMgr.getPluginUser().getAppKey());
            param.put("model", "auto");
            param.put("pushUrl", mPushUrl);
            param.put("sessionId", mRLChannel.getSessionId());
            // Portrait channels send "51" for resolutionIdx and layoutIdx, and all others send
            // "50". The server gives these values their meaning.
            if (mRLChannel.getScreenMode() == ScreenMode.PORTRAIT) {
                param.put("resolutionIdx", "51");
                param.put("layoutIdx", "51");
            } else {
                param.put("resolutionIdx", "50");
                param.put("layoutIdx", "50");
            }
            param.put("deviceType", "1");
        } catch (JSONException e) {
            LogUtil.printErrStackTrace(TAG, e, "getJSONException");
        }

        String url = "/REST/Conference/Live/Start?source=SDK";

        confApi.conferenceCommonByPath(url, param.toString(), (error, data) -> {

            LogUtil.d(TAG, "%d %s , \n%s", error.errorCode, data, param.toString());
        });

    }

    /**
     * Stops and releases the local capture once the anchor's close request succeeds.
     */
    public void destroyConference() {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "pushConferenceLive fail , mgr nil.");
            return;
        }

        stopCapture(true);
        ECConferenceInfo conf = new ECConferenceInfo();
        conf.setConferenceId(mRLChannel.getMeetingNo());

    }

    /**
     * 跳转到直播预告界面
     *
     * @param context
     * @param channel
     */

    public void gotoLiveAdvance(Context context, RLChannel channel) {
        // Opens the advance-notice screen with the channel as an extra. A null context does
        // nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveAdvanceNoticeUI.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        context.startActivity(intent);
    }

    /**
     * 跳转到直播设置界面
     *
     * @param context
     * @param channel
     */

    public void gotoLiveInfo(Context context, RLChannel channel) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The component is named by class name within the caller's own package. The channel extra
        // is optional, so a null channel opens the screen for creating a new live.
        intent.setClassName(context.getPackageName(), StartLivingUI.class.getName());
        if (channel != null) {
            intent.putExtra(EXTRA_CHANNEL, channel);
        }
        context.startActivity(intent);
    }

    public void startLiveChat(Context context, Channel channel) {
    }

    /**
     * 跳转到直播界面
     *
     * @param context
     * @param channel
     */
    public void startLiveChat(Context context, RLChannel channel) {
        startLiveChat(context, channel, false);
    }

    /**
     * 跳转到直播界面
     *
     * @param context
     * @param channel
     */
    public void startLiveChat(Context context, RLChannel channel, boolean showLivePublish) {
        // Starts a live session. The old session is released first and the new channel stored, so
        // onUICreate finds it when the live screen opens. FLAG_ACTIVITY_NEW_TASK allows a
        // non-activity context to start the screen.
        if (channel == null) {
            return;
        }
        releaseLive();
        mRLChannel = channel;
        Intent intent = new Intent(context, RLLiveUI.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_LIVE_START_NOW, showLivePublish);
        context.startActivity(intent);
    }

    /**
     * 点播播放
     *
     * @param context
     * @param channel
     */
    public void startLiveDemand(Context context, RLChannel channel) {
        // Same reset-then-store order as startLiveChat, but for the on-demand player screen.
        if (channel == null) {
            return;
        }
        releaseLive();
        mRLChannel = channel;
        LogUtil.d(TAG, "startLiveDemand %s", channel);
        Intent intent = new Intent(context, RLDemandPlayerUI.class);
        intent.putExtra(EXTRA_DEMAND_MEDIA, channel);
        context.startActivity(intent);
    }

    /**
     * 从小窗口恢复到大窗口
     */
    public void startLiveChatFromSmallView() {
        // Reopens the full live screen for the session already running. Nothing is released, so
        // the player, conference and chat room continue.
        if (mLiveUIView == null) {
            return;
        }
        if (mLiveUIView.getContext() == null || mRLChannel == null) {
            return;
        }
        Intent intent = new Intent(mLiveUIView.getContext(), RLLiveUI.class);
        intent.putExtra(EXTRA_CHANNEL, mRLChannel);
        mLiveUIView.getContext().startActivity(intent);
    }

    /**
     * 处理主播的权限
     *
     * @param errorCode
     * @param errorMsg
     */
    private boolean dealWithAnchorPermission(int errorCode, String errorMsg) {
        // Maps live-start failure codes to an anchor permission level stored through UserManager.
        // Codes 800 and 802 set level 2, 804 sets 3 and 805 sets 0, each followed by
        // EVENT_WHITE_LIST_AUDIT. Codes 801 and 803 set level 1 and send EVENT_START_LIVE_SUC.
        // Returns true when the code was one of these, and false otherwise or when no UI is
        // attached.
        if (mLiveUIView == null) {
            return false;
        }

        // 根据错误码更新主播权限状态
        if (errorCode == 800 || errorCode == 802 || errorCode == 804 || errorCode == 805) {
            if (errorCode == 800 || errorCode == 802) {
                UserManager.updateAnchor(2);
            } else if (errorCode == 804) {
                UserManager.updateAnchor(3);
            } else {
                UserManager.updateAnchor(0);
            }
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_WHITE_LIST_AUDIT, errorMsg);
            return true;
        } else if (errorCode == 801 || errorCode == 803) {

            UserManager.updateAnchor(1);
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_START_LIVE_SUC, errorMsg);

            return true;
        }


        return false;
    }

    /**
     * 特效配置
     */
    private RLSpecialEffects mSpecialEffect;

    public RLSpecialEffects getSpecialEffect() {
        return mSpecialEffect;
    }

    /**
     * Fetches the watermark or effect settings for the anchor's organisation once per session. A
     * cached result skips the request, and a null reply leaves it unset so the heartbeat tries
     * again a minute later. releaseLive and closeLive clear it.
     */
    public void startSpecialEffect() {
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getAnchorOrgId())) {
            LogUtil.e(TAG, "startSpecialEffect fail , userAgent nil.");
            return;
        }

        if (mSpecialEffect != null) {
            return;
        }
        RLLiveHelper.getInstance().getVwatermark(mRLChannel.getAnchorOrgId(), new RLLiveHelper.OnResponseListener<RLSpecialEffects>() {
            @Override
            public void onRequestResult(RLSpecialEffects data) {
                if (data == null) {
                    LogUtil.e(TAG, "startSpecialEffect fail , No configuration.");
                    return;
                }

                mSpecialEffect = data;
                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_SPECIAL_EFFECT_READY, null);
                }
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "startSpecialEffect fail , errorCode %d , errorMsg %s .", errorCode, errorMsg);
                return false;
            }
        });
    }

    /**
     * Time of the last successful mic application. -1 means none yet, so the first application is
     * never throttled.
     */
    private long mMicTimeMillis = -1;

    /**
     * 发送申请连麦消息
     *
     * @param context
     */
    public boolean sendApplyConnectMicLiveMsg(Context context) {
        // Viewer asks the anchor to connect mic by sending a CMD message with sMsgType "100" to
        // the channel account. It returns false when throttled or when the chat manager is
        // missing, and true once the send has started. The time is stored only if the send
        // succeeds, and after that the "no response" toast runs 31 s later unless a reply cancels
        // it.
        if (context == null || mRLChannel == null) {
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long time = currentTimeMillis - mMicTimeMillis;
        // Throttle check. The remaining time is shown from a 30 s base: 12 000 ms since the last
        // application shows 18, and 30 500 ms shows 0 because of the absolute value.
        if (time <= MIC_NO_RESPONSE_TIME) {
            ToastUtil.showMessage
                    (mActivity.getString(R.string.rlytx_mic_frequent_tips, "" + (Math.abs(30000 - time) / 1000)));
            return false;
        }

        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager == null) {
            LogUtil.e(TAG, "apply connect mic failed ,mgr nil");
            return false;
        }
        RLChannel channel = mRLChannel;
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setFrom(AppMgr.getUserId());
        // Mic applications go to the channel account as a one-to-one command message, not to the
        // chat room.
        msg.setTo(channel.getAccount());

        try {
            JSONObject json = new JSONObject();
            json.put("sMsgType", "100");
            json.put("uid", AppMgr.getUserId());
            json.put("channelId", channel.getLive_id());
            json.put("nickName", AppMgr.getUserName());
            msg.setUserData(json.toString());
        } catch (JSONException e) {
            LogUtil.printErrStackTrace(TAG, e, "getJSONException");
        }

        ECCmdMessageBody body = new ECCmdMessageBody(context.getString(R.string.ytx_live_str_apply_connect_mic_live, AppMgr.getUserName()));
        msg.setBody(body);
        chatManager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                if (error.errorCode == 200) {
                    mMicTimeMillis = System.currentTimeMillis();
                    // Posted on the UI thread. A reply of type TYPE_REPLY_MIC or onDestroy removes
                    // it before it runs.
                    ECHandlerHelper.postDelayedRunnOnUI(mOnConnectMicNoOperation, MIC_NO_RESPONSE_TIME);
                    ToastUtil.showMessage(R.string.ytx_live_str_apply_success);
                } else {
                    ToastUtil.showMessage(R.string.ytx_live_str_apply_fail);
                }
            }

            @Override
            public void onProgress(String msg, int totalByte, int progressByte) {
            }
        });
        return true;
    }

    /**
     * Anchor starts a sign-in round by sending a chat room text with sMsgType "102" and an endTime
     * 30 s ahead. Returns that deadline in milliseconds, for example now=1 000 000 gives 1 030
     * 000, or -1 when there is no context or channel. The message is built before the manager
     * lookup, so it is dropped without notice when the manager is missing.
     */
    public long sendSignMsg(Context context) {
        if (context == null || mRLChannel == null) {
            return -1;
        }
        RLChannel channel = mRLChannel;
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(mRLChannel.getChatRoom());
        long timeMillis = System.currentTimeMillis() + CLOCK_TIME_INTERVAL;
        try {
            JSONObject json = new JSONObject();
            json.put("sMsgType", "102");
            json.put("uid", channel.getUid());
            json.put("channelId", channel.getLive_id());
            json.put("endTime", timeMillis + "");
            msg.setUserData(json.toString());
        } catch (JSONException e) {
            LogUtil.printErrStackTrace(TAG, e, "getJSONException");
        }
        ECTextMessageBody body = new ECTextMessageBody(context.getString(R.string.rlytx_title_anchor_start_clock));
        msg.setBody(body);
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mChatRoomManager != null) {
            mChatRoomManager.sendLiveChatRoomMessage(msg, null);
        }
        return timeMillis;
    }

    /**
     * Anchor answers a mic application with a CMD message of type "101" that carries the meeting
     * number and status. Receivers treat 1 as agreed, 2 as refused and 3 as no action.
     */
    public void replyConnectMic(Context context, String to, int status) {
        // CMD 消息
        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager == null) {
            LogUtil.e(TAG, "apply connect mic failed ,mgr nil");
            return;
        }
        if (context == null || mRLChannel == null) {
            return;
        }
        RLChannel channel = mRLChannel;
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(to);
        try {
            // The applicant is recorded first, so when they later appear in a conference join,
            // removeRespond posts the welcome line for them.
            putLiveRespond(to);
            JSONObject json = new JSONObject();
            json.put("sMsgType", "101");
            json.put("uid", channel.getUid());
            json.put("channelId", channel.getLive_id());
            json.put("confNo", channel.getMeetingNo());
            json.put("status", status);
            msg.setUserData(json.toString());
        } catch (JSONException e) {
            LogUtil.printErrStackTrace(TAG, e, "getJSONException");
        }
        ECCmdMessageBody body = new ECCmdMessageBody(context.getString(R.string.ytx_live_str_reply_connect_mic_live));
        msg.setBody(body);
        chatManager.sendMessage(msg, null);
    }

    /**
     * 分享到第三方
     */
    public void shareTo() {
        // Shares the current channel, using the stored activity context.
        shareTo(mActivity, mRLChannel);
    }

    public void shareTo(Context context, RLChannel channel) {
        if (context == null || channel == null) {
            LogUtil.e(TAG, "shareTo fail.");
            return;
        }
        // Builds a share text from the user name, channel title, formatted open time, share
        // address and live id, and puts it on the clipboard. Any clipboard failure is caught and
        // logged.
        RLUserAgent agent = UserManager.getClientInfo();
        String contentX = context.getString(R.string.rlytx_copy_to_share_content, AppMgr.getUserName(), channel.getTitle(), RLYuntxUtils.getTime(channel.getOpenTime()), agent.getShareurl(), channel.getLive_id());
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", contentX);

            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show(R.string.rlytx_copy_to_share);
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getException");
        }
    }

    public void closeLive() {
        closeLive(false, false, false);
    }

    /**
     * 是否一开始开启直播
     *
     * @return
     */

    public boolean isStartNow() {
        // True while the channel reports it is live. No channel gives false.
        return mRLChannel != null ? mRLChannel.isLiving() : false;
    }

    /**
     * Leaves the live screen. It always stops the speed timer, leaves the conference and clears
     * members, then drops the effect and returns to NORMAL. Only an anchor asking to close a
     * channel that is live calls stopChannel on the server. The UI always ends with
     * closeLiveComplete, whose boolean reports whether the server close worked.
     */
    public void closeLive(boolean errorRecording, boolean defaultPlayback, boolean isCloseLive) {
        LogUtil.i(TAG, "closeLive mChannel:" + mRLChannel);
        if (mLiveUIView != null) {
            mLiveUIView.showPostingDialog(R.string.ytx_live_str_close_live_loading);
        }
        stopNetSpeedTimer();
        // Runs before the mode is reset, because exitConference does nothing outside CONNECT_MIC.
        exitConference();
        if (mLiveUsers != null) {
            mLiveUsers.clear();
        }
        mSpecialEffect = null;
        mInteractMode = InteractMode.NORMAL;
        // isStartNow reads the channel's live status, which startLive and the TYPE_LIVE_START
        // message set to "1".
        if (isAnchor() && isCloseLive && isStartNow()) {// 只有主持人可以关闭直播
            if (mRLChannel == null) {
                return;
            }
            RequestChannel requestChannel = new RequestChannel();
            requestChannel.setUid(AppMgr.getUserId());
            // The two flags are sent with the request: errorRecording sets status 1, and
            // defaultPlayback becomes 1 or 0.
            if (errorRecording) {
                requestChannel.setStatus(1);
            }
            requestChannel.setIsDefaultPlayback(defaultPlayback ? 1 : 0);
            requestChannel.setChannelId(mRLChannel.getLive_id());
            RLLiveHelper.getInstance().stopChannel(requestChannel, new RLLiveHelper.OnResponseListener<RequestChannel>() {
                @Override
                public void onRequestResult(RequestChannel data) {
                    // On success the channel is marked stopped, capture is released and the UI is
                    // told to close.
                    startTime = -1;
                    if (mRLChannel != null) {
                        mRLChannel.setStatus("0");
                        destroyConference();
                        if (mLiveUIView != null) {
                            mLiveUIView.closeLiveComplete(true, mRLChannel);
                        }
                    }
                }

                @Override
                public boolean onRequestFailure(int errorCode, String errorMsg) {
                    if (mLiveUIView != null) {
                        mLiveUIView.closeLiveComplete(false, mRLChannel);
                    }
                    // Returning true reports the failure as handled here after
                    // closeLiveComplete(false, ...).
                    return true;
                }
            });
        } else {
            // Viewers, or anchors not closing the channel, finish at once without a server call.
            if (mLiveUIView != null) {
                mLiveUIView.closeLiveComplete(true, mRLChannel);
            }
        }
    }

    /**
     * 开启麦管
     */
    public void startMuteVoice() {
        // Toggle based on this user's member entry. A mic flag that is set leads to
        // cancelPublishVoice, otherwise publishVoice. The flag comes from the latest member list
        // or notifications, not from the request itself.
        boolean micActivated = self().isMicActivated();
        if (micActivated) {
            cancelPublishVoice();
        } else {
            publishVoice();
        }
    }

    /**
     * 开启摄像头
     */
    public void startPublishCamera() {
        // Video toggle with the same logic as startMuteVoice, using the frame-activated flag.
        boolean frameActivated = self().isFrameActivated();
        if (frameActivated) {
            cancelPublishVideo();
        } else {
            publishVideo();
        }
    }

    /**
     * 全员静音或取消全员静音
     *
     * @param isMute 是否全员禁言
     */
    public void startMuteAllMembers(boolean isMute, boolean ignore) {
        // true closes speech for everyone and false opens it again. ignore is forwarded to set the
        // changeable flag.
        startMuteAllMembers(isMute ?
                ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak : ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak, ignore);
    }

    /**
     * 开启全员禁言
     *
     * @param action
     * @param ignore
     */
    public void startMuteAllMembers(ECConferenceEnums.ECControlMediaAction action, boolean ignore) {
        // Whole-conference control passes isAllMember=2 with this user's own entry as the list.
        // The changeable flag is 1 unless ignore is set.
        List<ECConferenceMemberInfo> list = new ArrayList<>();
        RLLiveUser user = self();
        list.add(user.getMemberInfo());
        startMediaControlMember(action, 2, !ignore ? 1 : 0, list);
    }

    /**
     * 对某个用户采取闭麦特定操作
     *
     * @param action 开启闭麦动作
     * @param member 特定成员
     */
    public void switchMuteMediaMembers(ECConferenceEnums.ECControlMediaAction action, RLLiveUser member) {
        // Single-member control: isAllMember=0 and changeable=1 for just the given member.
        List<ECConferenceMemberInfo> list = new ArrayList<>();
        list.add(member.getMemberInfo());
        startMediaControlMember(action, 0, 1, list);
    }

    /**
     * 开启禁媒体相关的操作
     *
     * @param operateAction 操作动作
     * @param isAllMember   是否全员操作
     * @param stated        可变更标志
     */
    public void startMediaControlMember(ECConferenceEnums.ECControlMediaAction operateAction, int isAllMember, int stated, List<ECConferenceMemberInfo> members) {

        // Sends a media-control command for the conference. On 200 it sets isAllMute for
        // whole-conference actions (true only for CloseSpeak, false for any other action) and
        // shows the toast for the action. Other codes show a generic failure toast with the code.
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "startMediaControlMember fail , mgr nil.");
            return;
        }
        // A null member list is sent as an empty list, not null.
        List<ECConferenceMemberInfo> memberList = members == null ? new ArrayList<>() : members;
        LogUtil.d(TAG, "startMediaControlMember action %s , isAll %d  , changable %d ", operateAction, isAllMember, stated);
        confApi.conferenceMediaControl(operateAction, mRLChannel.getMeetingNo(), isAllMember, stated, memberList, error -> {

            if (error.errorCode == 200) {
                if (isAllMember > 0) {
                    isAllMute = operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak;
                    if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak) {
                        ToastUtil.show(R.string.rlytx_all_mute_suc);
                    } else if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak) {
                        ToastUtil.show(R.string.rlytx_all_cancel_mute_suc);
                    }
                } else {
                    if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak) {
                        ToastUtil.show(R.string.rlytx_mute_suc);
                    } else if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak) {
                        ToastUtil.show(R.string.rlytx_cancel_mute_suc);
                    } else if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_StopPublish) {
                        ToastUtil.show(R.string.rlytx_mute_video_suc);
                    } else if (operateAction == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_PublishVideo) {
                        ToastUtil.show(R.string.rlytx_invite_open_video_suc);
                    }
                }
            } else {
                if (mActivity != null) {
                    ToastUtil.show(mActivity.getString(R.string.rlytx_operation_failed, error.errorCode));
                }
                LogUtil.d(TAG, "startMuteAllMembers isMute %b , result %d ", stated, error.errorCode);
            }

        });
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {

        // Three switching paths. The conference engine flips its own camera in CONNECT_MIC,
        // LivePusher handles PUSH_LIVE, and otherwise the stream manager is used if a stream
        // exists.
        if (isConnectMic()) {
            // 连接模式时候的切换
            ECVoIPSetupManager callMgr = ECDevice.getECVoIPSetupManager();
            if (callMgr != null) {
                V3Media engine = callMgr.getV3RtcEngine();
                if (engine != null) {
                    engine.switchCamera();
                }
            }
            return;
        }

        // 单向推流直播
        if (mInteractMode == InteractMode.PUSH_LIVE) {
            if (mLivePusher != null) {
                mLivePusher.switchCamera();
            }
        } else {
            // 单向拉流
            if (mLiveStreamManager != null && mLiveStreamId != 0) {
                // Alternates the index and the frame rotation together. Starting from index 1, the
                // first call sets 0 with 90 degrees and the next sets 1 with 270 degrees.
                if (mCurrentCameraIndex == 0) {
                    mCurrentCameraIndex = 1;
                    mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);
                } else if (mCurrentCameraIndex == 1) {
                    mCurrentCameraIndex = 0;
                    mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_90);
                }
                mLiveStreamManager.switchLiveStreamCamera(mLiveStreamId, mCurrentCameraIndex);
            }


        }

    }

    /**
     * 更新当前直播间的摄像头状态
     */
    public void updateCameraStatus(int status) {
        // Reports the anchor's camera status string to the server. Non-anchors and a missing
        // channel send nothing, and both outcomes are only logged.
        if (!isAnchor()) {
            LogUtil.e(TAG, "Non-hosts do not need to update their studio media status");
            return;
        }

        if (mRLChannel == null) {
            return;
        }
        RLLiveHelper.getInstance().updateCameraStatus(mRLChannel.getLive_id(), String.valueOf(status), new RLLiveHelper.OnResponseListener<JSONObject>() {
            @Override
            public void onRequestResult(JSONObject data) {
                LogUtil.d(TAG, data != null ? data.toJSONString() : "");
            }

            @Override
            public boolean onRequestFailure(int errorCode, String errorMsg) {
                LogUtil.d(TAG, "errorCode %d , errorMsg %s ", errorCode, errorMsg);
                return false;
            }
        });
    }

    /**
     * Conference members sorted by RLLiveUser.compareTo. getUsers creates it on first use.
     * Notification handlers, queries and self() all change this same list, while getLiveUserBySid
     * reads the field directly and returns null before it exists.
     */
    private List<RLLiveUser> mLiveUsers;

    /**
     * Returns this user's interacting entry from the member list. If there is none, it builds an
     * entry with state flags 4 and 64 added to the default state, the user name (or the id when
     * the name is empty) and device ANDROID_PHONE, and adds it to the list. Calling this can
     * therefore grow mLiveUsers. It shares the instance lock with dealWithConferenceMembers.
     */
    public synchronized RLLiveUser self() {
        getUsers();
        for (RLLiveUser member : mLiveUsers) {
            // Entries for this account that are not interacting are skipped, so a new entry is
            // made in that case.
            if (!member.isInteract()) {
                continue;
            }
            if (!member.getAccount().equals(AppMgr.getUserId())) {
                continue;
            }
            return member;
        }
        ECConferenceMemberInfo selfMember = new ECConferenceMemberInfo();
        int state = RLListUtils.setFlags(selfMember.getState(), 4, 64);
        selfMember.setState(state);
        selfMember.setUserName(BackwardSupportUtil.isNullOrNil(AppMgr.getUserName()) ? AppMgr.getUserId() : AppMgr.getUserName());
        ECAccountInfo accountInfo = new ECAccountInfo();
        accountInfo.setAccountId(AppMgr.getUserId());
        accountInfo.setUserName(AppMgr.getUserName());
        accountInfo.setDeviceType(ECDeviceType.ANDROID_PHONE);
        selfMember.setMember(accountInfo);
        RLLiveUser user = new RLLiveUser(selfMember);
        mLiveUsers.add(user);
        return user;
    }

    /**
     * Looks a member up by sid with both sides passed through nullAsNil. It does not create the
     * list.
     */
    public RLLiveUser getLiveUserBySid(String sid) {
        String searchSid = BackwardSupportUtil.nullAsNil(sid);
        if (mLiveUsers == null || mLiveUsers.size() == 0) {
            return null;
        }
        for (RLLiveUser user : mLiveUsers) {
            String target = BackwardSupportUtil.nullAsNil(user.getSid());
            if (target.equals(searchSid)) {
                return user;
            }
        }
        return null;
    }

    /**
     * 退出连麦
     */
    public void exitConnectMic() {
        // Leaves the conference and becomes a plain viewer again. exitConference runs before the
        // mode changes because it works only in CONNECT_MIC. The host view is rebuilt as a
        // PlayerView, any screen share is closed (state 8 has no 32 screen-sharing flag), and the
        // RTMP pull restarts.
        exitConference();
        mInteractMode = InteractMode.NORMAL;

        if (mLiveUIView != null) {
            initHostLiveView(mLiveUIView.getContext());
            mLiveUIView.setHostLiveView(mSurfaceView);
            dealWithConference(8);
            mLiveUIView.setLiveMode(isAnchor(), getInteractMode());

        }

        startRTMPPull();
    }

    /**
     * Creates a temporary conference titled after the channel, using the existing meeting number
     * as the id when there is one, with voice and video join state and up to 25 members. The
     * remaining arguments are literals passed unchanged. On 200 the returned id is stored as the
     * channel meeting number and joinConference continues. The local code 170000 reports a missing
     * manager or channel, as in joinConference and queryConferenceMembers.
     */
    protected void createConference(final OnPushLiveListener listener) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "createConference fail , mgr nil.");
            if (listener != null) {
                listener.onPushLiveEvent(170000);
            }
            return;
        }

        ECConferenceInfo conf = new ECConferenceInfo();
        conf.setConfName(mRLChannel.getTitle());
        conf.setOwnerPassword("");

        if (!BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            conf.setConferenceId(mRLChannel.getMeetingNo());
        }

        conf.setJoinState(getJoinState(true, true));
        conf.setChatInConf(false);
        conf.setAppData("网络会议");
        conf.setMaxMember(25);
        conf.setVoiceMode(ECConferenceEnums.ECConferenceVoiceMode.ECConferenceVoiceMode_None);
        conf.setConfType(ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary);
        conf.setVersion(-1);
        // The result reaches the callback asynchronously, which is why the channel is checked
        // again before storing the new id.
        confApi.createConference(conf, 1, 0, "", "", "",
                -1, -1, 0, 3,
                -1, 1, 0,
                (error, data) -> {
                    LogUtil.d(TAG, "createConference %d , %s ", error.errorCode, data.getConferenceId());
                    if (mRLChannel != null && error.errorCode == 200) {
                        mRLChannel.setMeetingNo(data.getConferenceId());
                        joinConference(listener);
                    } else {
                        if (listener != null) {
                            listener.onPushLiveEvent(error.errorCode);
                        }
                    }
                });
    }

    /**
     * Joins the channel's meeting. One listener object is registered and reused, auto media and
     * voice control are switched on, and the join state is getJoinState(true, true) plus 0x80. On
     * 200 it applies the conference state, publishes video with toasts off and queries members,
     * and the listener result comes from that query. On an error the listener gets the join error
     * code.
     */
    public void joinConference(final OnPushLiveListener listener) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "joinConference fail , mgr nil.");
            if (listener != null) {
                listener.onPushLiveEvent(170000);
            }
            return;
        }

        if (mConfListenerImpl == null) {
            mConfListenerImpl = new ConfListenerImpl(this);
        }

        // Set on every join, so the SDK always has the listener even after another component
        // replaced it.
        confApi.setConferenceListener(mConfListenerImpl);
        confApi.setConferenceAutoMediaControl(true);
        confApi.setConferenceAutoVoiceControl(true);
        ECConferenceJoinInfo joinInfo = new ECConferenceJoinInfo();
        joinInfo.setConferenceId(mRLChannel.getMeetingNo());
        joinInfo.setUserName(AppMgr.getUserName());
        joinInfo.setJoinState(getJoinState(true, true) + 0x80);
        confApi.joinConference(joinInfo, INVITE_TYPE, CONF_MODE, (error, data) -> {
            LogUtil.d(TAG, "joinConference %d , %s ", error.errorCode, mRLChannel != null ? mRLChannel.getMeetingNo() : "");
            if (error.errorCode == 200) {
                dealWithConference(data);
                // Video is published at once, so conference members see the camera without any
                // user action.
                publishVideo(false);
                queryConferenceMembers(listener);
            } else {
                LogUtil.e(TAG, "joinConference failed");
                if (listener != null) {
                    listener.onPushLiveEvent(error.errorCode);
                }
            }
        });
    }


    /**
     * Loads up to 2000 members from index 0 into mLiveUsers. With a non-empty result the listener
     * gets 200. With an empty result the list is cleared and the listener is not called. Errors
     * pass the code through.
     */
    public void queryConferenceMembers(final OnPushLiveListener listener) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "queryConferenceMembers fail , mgr nil.");
            if (listener != null) {
                listener.onPushLiveEvent(170000);
            }
            return;
        }
        ECConferenceFilterInfo filterInfo = new ECConferenceFilterInfo();
        filterInfo.setNumber(0);
        filterInfo.setSize(2000);
        confApi.getMemberListOfConference(mRLChannel.getMeetingNo(), filterInfo, (error, memberList) -> {
            LogUtil.d(TAG, "queryConferenceMembers " + error.errorCode);
            if (error.errorCode == 200) {
                if (memberList != null && !memberList.isEmpty()) {
                    dealWithConferenceMembers(memberList);
                    if (listener != null) {
                        listener.onPushLiveEvent(200);
                    }
                } else {
                    // 查询联会成员为空的时候
                    if (mLiveUsers != null) {
                        mLiveUsers.clear();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPushLiveEvent(error.errorCode);
                }
            }
        });
    }

    /**
     * 处理会议的类型
     *
     * @param confInfo
     */

    private void dealWithConference(ECConferenceInfo confInfo) {
        // Null-safe helper that applies the conference's state flags.
        if (confInfo == null) {
            return;
        }
        dealWithConference(confInfo.getState());
    }

    /**
     * @param state 会议状态，未包含屏幕共享标志时关闭当前屏幕共享
     */

    private void dealWithConference(int state) {
        // A conference state without the SCREEN_SHARING bit closes any screen share still recorded
        // here. A state that has the bit changes nothing, because the sharer is found from member
        // flags.
        boolean boolean_screen_sharing = RLListUtils.isContain(state, SCREEN_SHARING);
        if (!boolean_screen_sharing && mScreenAccount != null) {
            dealWithScreenShare(ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen, mScreenAccount);
        }
    }

    /**
     * Rebuilds the member list from a full query. Only entries with flag 256 (logged as media
     * online) and a known device type are kept. Entries with flag 8 (logged as screen share) also
     * open a screen share through a separate screen-stream copy, after closing a share from a
     * different sid. Synchronized so that self() cannot run during the rebuild.
     */
    private synchronized void dealWithConferenceMembers(List<ECConferenceMemberInfo> memberList) {
        getUsers().clear();
        for (ECConferenceMemberInfo memberInfo : memberList) {
            boolean boolean_media = RLListUtils.isContain(memberInfo.state, 256);

            if (boolean_media && memberInfo.getMember() != null && memberInfo.getMember().getDeviceType() != null && memberInfo.getMember().getDeviceType() != ECDeviceType.UN_KNOW) {
                boolean boolean_camera = RLListUtils.isContain(memberInfo.state, 4);
                boolean boolean_voice = RLListUtils.isContain(memberInfo.state, 64);
                boolean boolean_screen_sharing = RLListUtils.isContain(memberInfo.state, 8);
                LogUtil.d(TAG, "MemberInfo --> Account %s , isVideoOn %b , isMicOn %b  ,isScreenShare %b ， isMediaOnLine %b",
                        memberInfo.getMember().getAccountId(), boolean_camera, boolean_voice, boolean_screen_sharing, boolean_media);
                if (boolean_screen_sharing) {
                    // The list keeps a plain copy of the member, while the screen-stream copy goes
                    // only to the UI, because dealWithScreenShare changes the stream type of the
                    // object it is given.
                    RLLiveUser member = new RLLiveUser(memberInfo);
                    member.setStreamType(StreamType.STREAM_TYPE_SCREEN);
                    if (mScreenAccount != null && !mScreenAccount.getSid().equals(member.getSid())) {
                        dealWithScreenShare(ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen, mScreenAccount);
                    }
                    dealWithScreenShare(ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenScreen, member);
                }
                mLiveUsers.add(new RLLiveUser(memberInfo));
            } else {
                LogUtil.e(TAG, "The members have left the meeting, ignore %s ",
                        memberInfo.getMember() != null ? memberInfo.getMember().getAccountId() : "");
            }
        }
    }

    /**
     * Requests a member's camera video.
     */
    public void requestMemberVideo(RLLiveUser member) {
        requestMemberVideo(member, false);
    }

    /**
     * Subscribes to another member's camera or screen video and renders it into mSurfaceView. This
     * user's own account and members not publishing video are skipped. The return code 171557
     * makes it retry through resetMemberVideoSSRC with the same request.
     */
    public void requestMemberVideo(RLLiveUser member, boolean isSharing) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "requestMemberVideo fail , mgr nil.");
            return;
        }
        boolean isMe = member.getAccount().equals(AppMgr.getUserId());
        if (isMe) {
            return;
        }
        boolean frameActivated = member.isFrameActivated();
        if (!frameActivated) {
            LogUtil.e(TAG, "Member not publish video. %s ", member.getNickName());
            return;
        }
        ECConferenceVideoInfo conf = new ECConferenceVideoInfo();
        conf.setConferenceId(mRLChannel.getMeetingNo());
        conf.multiple = 1;
        conf.setView(mSurfaceView);
        ECAccountInfo account = new ECAccountInfo();
        account.setAccountId(member.getAccount());
        account.setDeviceType(member.getDeviceType());
        conf.setSourceType(isSharing ? ECConferenceEnums.ECConferenceSourceType.ECConferenceSourceType_Screen :
                ECConferenceEnums.ECConferenceSourceType.ECConferenceSourceType_Video);
        conf.setMember(account);
        int ret = confApi.requestMemberVideoSSRC(conf);
        if (ret == 171557) {
            confApi.resetMemberVideoSSRC(conf);
        }

        LogUtil.d(TAG, "requestMemberVideo ret %d , member %s  , isScreenShare %b", ret, member.getNickName(), isSharing);
    }

    /**
     * 停止请求对方的视频
     *
     * @param account
     */
    public void cancelMemberVideo(String account) {
        // Cancels video for the first member whose account matches. Other devices on the same
        // account keep their video.
        if (BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        List<RLLiveUser> users = getUsers();
        if (users != null && users.size() > 0) {
            for (RLLiveUser user : users) {
                if (user.getAccount().equals(account)) {
                    cancelMemberVideo(user);
                    break;
                }
            }
        }

    }

    /**
     * Stops receiving every member's camera video. releaseLive calls it before leaving.
     */
    public void cancelAllMemberVideo() {
        List<RLLiveUser> users = getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        for (RLLiveUser user : users) {
            cancelMemberVideo(user);
        }
    }

    /**
     * 停止请求对方的视频
     *
     * @param member
     */
    public void cancelMemberVideo(RLLiveUser member) {
        cancelMemberVideo(member, false);
    }

    /**
     * 停止请求对方的视频
     *
     * @param member
     */
    public void cancelMemberVideo(RLLiveUser member, boolean isSharing) {
        // Stops receiving a member's camera or screen video for this meeting. The request is built
        // from account and device type only, with the same multiple=1 setting as
        // requestMemberVideo.
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "cancelMemberVideo fail , mgr nil.");
            return;
        }

        if (member == null) {
            return;
        }
        ECConferenceVideoInfo conf = new ECConferenceVideoInfo();
        conf.setConferenceId(mRLChannel.getMeetingNo());
        conf.multiple = 1;
        ECAccountInfo account = new ECAccountInfo();
        account.setAccountId(member.getAccount());
        account.setDeviceType(member.getDeviceType());
        conf.setSourceType(isSharing ? ECConferenceEnums.ECConferenceSourceType.ECConferenceSourceType_Screen :
                ECConferenceEnums.ECConferenceSourceType.ECConferenceSourceType_Video);
        conf.setMember(account);
        confApi.stopRequestMemberVideoSSRC(conf);

        LogUtil.d(TAG, "cancelMemberVideo %s ", member.getNickName());
    }


    /**
     * 发布视频
     */
    public void publishVideo() {
        publishVideo(true);
    }

    /**
     * Publishes local video to the conference. Success turns local capture on through the engine,
     * and failure shows the error code only when showToast is set.
     */
    private void publishVideo(boolean showToast) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "publishVideo fail , mgr nil.");
            return;
        }
        confApi.publishVideoInConference(mRLChannel.getMeetingNo(), errorInfo -> {

            LogUtil.d(TAG, "publishVideo errorCode %d ", errorInfo.errorCode);
            if (errorInfo.errorCode == 200) {
                setLocalVideoEnabled(true);
            } else {
                if (mActivity != null && showToast) {
                    ToastUtil.show(mActivity.getString(R.string.rlytx_operation_failed, errorInfo.errorCode));
                }
                LogUtil.e(TAG, "publishVideo fail ,code %d ", errorInfo.errorCode);
            }
        });

    }


    /**
     * 取消发布视频
     */
    public void cancelPublishVideo() {
        cancelPublishVideo(true);
    }

    /**
     * On success local video is turned off. On failure it is set on again, so the local preview
     * stays matched with what the conference still receives.
     */
    private void cancelPublishVideo(boolean showToast) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "cancelPublishVideo fail , mgr nil.");
            return;
        }

        confApi.cancelVideoInConference(mRLChannel.getMeetingNo(), errorInfo -> {

            if (errorInfo.errorCode == 200) {
                setLocalVideoEnabled(false);
            } else {
                setLocalVideoEnabled(true);
                if (mActivity != null && showToast) {
                    ToastUtil.show(mActivity.getString(R.string.rlytx_operation_failed, errorInfo.errorCode));
                }
                LogUtil.e(TAG, "cancelPublishVideo fail ,code %d ", errorInfo.errorCode);
            }
        });

    }

    /**
     * The argument goes to the engine unchanged: true enables local video and false disables it.
     */
    private void setLocalVideoEnabled(boolean mute) {
        ECVoIPSetupManager setupMgr = ECDevice.getECVoIPSetupManager();
        if (setupMgr != null) {
            V3Media engine = setupMgr.getV3RtcEngine();
            if (engine != null) {
                engine.setLocalVideoEnabled(mute);
            }
        }
    }


    /**
     * 发布语音
     */
    public void publishVoice() {
        publishVoice(true);
    }

    /**
     * Publishes local voice. The code 814005 shows the "no permission" toast instead of the
     * generic failure. Both toasts are suppressed when showToast is false, as they are for the
     * automatic calls after joining.
     */
    private void publishVoice(boolean showToast) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "requestMemberVideo fail , mgr nil.");
            return;
        }

        confApi.publishVoiceInConference(mRLChannel.getMeetingNo(), 0, errorInfo -> {

            if (errorInfo.errorCode != 200) {
                if (errorInfo.errorCode == 814005) {
                    if (showToast) {
                        ToastUtil.show(R.string.rlytx_without_permission);
                    }
                    return;
                }
                if (mActivity != null && showToast) {
                    ToastUtil.show(mActivity.getString(R.string.rlytx_operation_failed, errorInfo.errorCode));
                }
            }
            LogUtil.e(TAG, "publishVoiceInConference ,code %d ", errorInfo.errorCode);

        });
    }


    /**
     * 取消发布语音
     */
    public void cancelPublishVoice() {
        cancelPublishVoice(true);
    }

    /**
     * Stops publishing local voice. Failures show the error code only when showToast is set, and
     * every result is logged.
     */
    private void cancelPublishVoice(boolean showToast) {
        ECConferenceManager confApi = ECDevice.getECConferenceManager();

        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "requestMemberVideo fail , mgr nil.");
            return;
        }

        confApi.cancelVoiceInConference(mRLChannel.getMeetingNo(), 0, errorInfo -> {

            if (errorInfo.errorCode != 200) {
                if (mActivity != null && showToast) {
                    ToastUtil.show(mActivity.getString(R.string.rlytx_operation_failed, errorInfo.errorCode));
                }
            }
            LogUtil.e(TAG, "cancelVoiceInConference ,code %d ", errorInfo.errorCode);

        });
    }

    public void callOnTips(int msgId) {
        ToastUtil.showMessage(msgId);
    }


    /**
     * Leaves the conference only in CONNECT_MIC with a meeting number. It cancels video without
     * toasts, stops and releases capture, then quits. The member list is cleared in the quit
     * callback, so it may still be filled just after this returns.
     */
    public void exitConference() {
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            return;
        }

        if (!isConnectMic()) {
            LogUtil.e(TAG, "Current non - line wheat mode");
            return;
        }

        cancelPublishVideo(false);
        stopCapture(true);
        ECConferenceManager confMgr = ECDevice.getECConferenceManager();

        if (confMgr == null) {
            LogUtil.e(TAG, "exitConference fail , mgr nil.");
            return;
        }

        confMgr.quitConference(mRLChannel.getMeetingNo(), (error, data) -> {
            if (mLiveUsers != null) {
                mLiveUsers.clear();
            }
        });
    }

    /**
     * 入会状态标志
     *
     * @param voice 是否开启语音
     * @param video 是否开启视频
     */
    public int getJoinState(boolean voice, boolean video) {
        // Builds the join state flags. Voice only gives 64 and video only gives 4. Both together
        // are built with setFlags from 128, 64 and 4. Neither gives 0.
        if (voice && video) {
            int state = RLListUtils.setFlags(128, 64, 4);
            LogUtil.d(TAG, "getJoinState %d ", state);
            return state;
        }
        if (voice) {
            return 64;
        }
        if (video) {
            return 4;
        }
        return 0;
    }

    /**
     * 将成员移出会议（断开连麦）
     */
    public void removeMemberFromConference(RLLiveUser member, RLLiveHelper.OnResponseListener<RLLiveUser> listener) {
        // Removes one member from the conference with kickMembers. Failures found before the
        // request, such as a missing manager, channel or member info, reach the listener as error
        // -1 with a null message. SDK results pass their code and message through, and on 200 the
        // listener gets the same member back.
        ECConferenceManager confApi = ECDevice.getECConferenceManager();
        if (confApi == null || mRLChannel == null) {
            LogUtil.e(TAG, "removeMemberFromConference fail , mgr nil.");
            if (listener != null) {
                listener.onRequestFailure(-1, null);
            }
            return;
        }
        if (member == null || member.getMemberInfo() == null) {
            LogUtil.e(TAG, "The disconnected person is empty.");
            if (listener != null) {
                listener.onRequestFailure(-1, null);
            }
            return;
        }
        List<ECConferenceMemberInfo> members = new ArrayList<>();
        members.add(member.getMemberInfo());
        confApi.kickMembers(members, mRLChannel.getMeetingNo(), "", new ECConferenceManager.OnKickMemberListener() {
            @Override
            public void onKickMembers(ECError error) {
                if (error.errorCode == 200) {
                    LogUtil.e(TAG, "Disconnection failed %s ", member.getNickName());
                    if (listener != null) {
                        listener.onRequestResult(member);
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestFailure(error.errorCode, error.errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Removes an account from the chat room through the SDK. The result is only logged.
     */
    public void kickMember(String account) {
        ECLiveChatRoomManager chatManager = ECDevice.getECLiveChatRoomManager();
        if (chatManager == null) {
            LogUtil.e(TAG, "kickMember fail , mgr nil.");
            return;
        }
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        chatManager.kickLiveChatRoomMember(mRLChannel.getChatRoom(), account, notify,
                error -> LogUtil.d(TAG, "kickMember code %d", error.errorCode));
    }

    /**
     * Conference notification handler. It holds the service explicitly and is static, so
     * setService(null) in releaseLive cuts it off. Every notification is filtered by meeting
     * number, then dispatched by type into member-list changes, screen-share changes, speaker
     * changes or UI events.
     */
    private static class ConfListenerImpl implements OnConferenceListener {
        private LiveService mService;

        ConfListenerImpl(LiveService service) {
            mService = service;
            // The constructor also registers with SDKCoreHelper, in addition to
            // setConferenceListener in joinConference.
            SDKCoreHelper.setOnConferenceListener(this);
        }

        public void setService(LiveService service) {
            this.mService = service;
        }

        @Override
        public void onReceivedConferenceNotification(ECConferenceNotification notification) {
            if (mService == null) {
                LogUtil.e(TAG, "onReceivedConferenceNotification mService nil");
                return;
            }

            if (mService.mRLChannel == null) {
                LogUtil.e(TAG, "onReceivedConferenceNotification Channel nil");
                return;
            }

            String lId = notification.conferenceId;
            String rId = mService.mRLChannel.getMeetingNo();

            LogUtil.d(TAG, "onReceivedConferenceNotification receive %s , current %s , %s", lId, rId, notification);

            if (BackwardSupportUtil.isNullOrNil(lId) || BackwardSupportUtil.isNullOrNil(rId)) {
                return;
            }


            // The notification id is compared with endsWith, so an id made of any prefix followed
            // by the current meeting number is accepted.
            if (!notification.conferenceId.endsWith(mService.mRLChannel.getMeetingNo())) {
                LogUtil.e(TAG, "Not the current line ID");
                return;
            }

            // Joins: members not media-online are ignored. A known member is updated in place and
            // a new one is added. If the anchor had approved this account for mic, a welcome line
            // is posted, and then listeners are told.
            if (notification instanceof ECConferenceJoinNotification) {

                List<ECConferenceMemberInfo> joinList = ((ECConferenceJoinNotification) notification).getMembersList();
                if (joinList != null && !joinList.isEmpty()) {
                    for (ECConferenceMemberInfo memberInfo : joinList) {
                        RLLiveUser user = new RLLiveUser(memberInfo);
                        if (!user.isMediaOnline()) {
                            continue;
                        }
                        int index = mService.mLiveUsers.indexOf(user);
                        if (index >= 0) {
                            RLLiveUser liveUser = mService.mLiveUsers.get(index);
                            liveUser.setMemberInfo(memberInfo);
                        } else {
                            mService.mLiveUsers.add(user);
                        }

                        mService.removeRespond(user);
                        if (mService != null) {
                            mService.dispatchParticipantConnected(user);
                        }
                    }
                }
                return;
            }

            // Quits: the member is found by equality, its account info is refreshed, it is removed
            // and then dispatched, so a listener sees the final account data. Unknown members are
            // ignored.
            if (notification instanceof ECConferenceQuitNotification) {
                ECConferenceQuitNotification quitNotification = (ECConferenceQuitNotification) notification;
                RLLiveUser user = new RLLiveUser(quitNotification.member);
                List<RLLiveUser> users = mService.getUsers();
                if (users == null) {
                    return;
                }
                int index = users.indexOf(user);
                if (index >= 0) {
                    RLLiveUser liveUser = users.get(index);
                    liveUser.setAccountInfo(quitNotification.member);
                    users.remove(liveUser);
                    if (mService != null) {
                        mService.dispatchParticipantDisconnected(liveUser);
                    }
                }

                return;
            }
            // A deleted conference means the broadcast ended. The anchor gets an error screen; the
            // null message becomes the default tip. Viewers go through the normal live-stopped
            // handling.
            if (notification instanceof ECConferenceDeleteNotification) {
                // 会议被删除
                if (mService.isAnchor()) {
                    mService.postLiveJoinError(404, null);
                } else {
                    mService.onLiveStopByAnchor();
                }
                return;
            }
            // Kick-outs: matching members are collected, then removed in one batch. If this user
            // is among them, a toast is shown and the user drops back to viewer mode at once, and
            // the remaining kicked members are not dispatched.
            if (notification instanceof ECConferenceKickOutNotification) {
                List<ECConferenceMemberInfo> kickOutList = ((ECConferenceKickOutNotification) notification).kickedMembers;
                List<RLLiveUser> kickOutMembers = new ArrayList<>();
                List<RLLiveUser> allMembers = mService.getUsers();
                if (kickOutList != null && !kickOutList.isEmpty()) {
                    for (ECConferenceMemberInfo memberInfo : kickOutList) {
                        RLLiveUser user = new RLLiveUser(memberInfo);
                        if (allMembers != null) {
                            int index = allMembers.indexOf(user);
                            if (index >= 0) {
                                RLLiveUser liveUser = allMembers.get(index);
                                liveUser.setMemberInfo(memberInfo);
                                kickOutMembers.add(liveUser);
                            }
                        }

                    }
                }

                if (kickOutMembers.size() > 0) {
                    if (allMembers != null) {
                        allMembers.removeAll(kickOutMembers);
                    }
                }

                for (RLLiveUser kicked : kickOutMembers) {
                    if (kicked.equals(mService.self())) {
                        ToastUtil.show(R.string.rlytx_disconnect_mic_by_anchor);
                        mService.exitConnectMic();
                        return;
                    }
                    if (mService != null) {

                        mService.dispatchParticipantDisconnected(kicked);
                    }
                }
                return;
            }

            // Speaker changes use only the first listed speaker. This user and the previous
            // speaker are ignored. The member is refreshed or added to the list before the
            // 5-second throttle check, so the list order follows speech even when the UI event is
            // held back. Example: a new speaker 3 s after the last switch updates the list but
            // sends no EVENT_SPEAKING.
            if (notification instanceof ECConferenceSpeakingMembersNotification) {
                List<ECAccountInfo> speakList = ((ECConferenceSpeakingMembersNotification) notification).speakMembers;
                if (speakList != null && speakList.size() >= 1) {
                    RLLiveUser speakingMember = new RLLiveUser(speakList.get(0));

                    if (mService.self().equals(speakingMember)) {
                        LogUtil.e(TAG, "The speaker is himself, ignore");
                        return;
                    }

                    if (mService.previousSpeaker != null && mService.previousSpeaker.equals(speakingMember)) {
                        LogUtil.e(TAG, "There is no change in the current speaker %s ", speakingMember.getAccount());
                        return;
                    }

                    List<RLLiveUser> member = mService.getUsers();

                    int position = member.indexOf(speakingMember);

                    if (position >= 0) {
                        speakingMember = member.get(position);
                        speakingMember.UpTime();
                    } else {
                        member.add(speakingMember);
                    }

                    // mVoiceIncentiveTime starts at 0, so the first speaker change always passes
                    // the check.
                    if (System.currentTimeMillis() - mVoiceIncentiveTime < 5000) {
                        LogUtil.e(TAG, "The speech excitation switching interval must not be less than 5 seconds");
                        return;
                    }

                    mVoiceIncentiveTime = System.currentTimeMillis();
                    mService.previousSpeaker = speakingMember;

                    LogUtil.d(TAG, "The current member %s is speaking", speakingMember.getAccount());

                    if (mService.mLiveUIView != null) {
                        mService.mLiveUIView.onLiveEvent(LiveEvent.EVENT_SPEAKING, speakingMember);
                    }
                }
                return;
            }

            // 成员信息变更通知
            if (notification instanceof ECConferenceMemberInfoNotification) {
                // Member info changes. Entries without an account or with UN_KNOW device are
                // skipped, and screen open or close actions go straight to dealWithScreenShare.
                // Otherwise a known member is updated, then dispatched as a media change if still
                // online or queued for removal if offline. An unknown member that is online is
                // added and dispatched as connected.
                ECConferenceMemberInfoNotification memberInfoNotify = (ECConferenceMemberInfoNotification) notification;
                ECConferenceEnums.ECControlMediaAction action = memberInfoNotify.getAction();
                List<RLLiveUser> members = new ArrayList<>();
                List<RLLiveUser> allMembers = mService.getUsers();
                LogUtil.d(TAG, "");
                for (ECConferenceMemberInfo memberInfo : memberInfoNotify.members) {
                    if (memberInfo.getMember() != null && memberInfo.getMember().getDeviceType() != ECDeviceType.UN_KNOW) {

                        RLLiveUser user = new RLLiveUser(memberInfo);

                        boolean boolean_media = RLListUtils.isContain(memberInfo.state, 256);
                        boolean boolean_camera = RLListUtils.isContain(memberInfo.state, 4);
                        boolean boolean_voice = RLListUtils.isContain(memberInfo.state, 64);
                        boolean boolean_screen_sharing = RLListUtils.isContain(memberInfo.state, 8);

                        LogUtil.d(TAG,
                                "MemberInfo --> Account %s ,\n isVideoOn %b , \n isMicOn %b  ,\n" +
                                        " isScreenShare %b \n isMediaOnline %b",
                                memberInfo.getMember().getAccountId(),
                                boolean_camera, boolean_voice,
                                boolean_screen_sharing, boolean_media);
                        LogUtil.d(TAG, "Action %s ", action != null ? action.name() : "");
                        if (action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenScreen
                                || action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen) {
                            mService.dealWithScreenShare(action, user);
                        } else {
                            int index = allMembers.indexOf(user);
                            if (index >= 0) {
                                RLLiveUser liveUser = allMembers.get(index);
                                liveUser.setMemberInfo(memberInfo);
                                // Both outcomes depend on a listener being present. Without one, a
                                // known member who went offline stays in the list.
                                if (mService.getListener() != null) {

                                    if (liveUser.isMediaOnline()) {
                                        mService.dispatchParticipantMediaInfoChange(liveUser);
                                    } else {
                                        members.add(liveUser);
                                    }
                                }
                            } else {
                                if (user.isMediaOnline()) {
                                    allMembers.add(user);
                                    if (mService != null) {
                                        mService.dispatchParticipantConnected(user);
                                    }
                                }
                            }
                        }
                    }
                }

                // Offline members are removed in one batch after the loop, then each is dispatched
                // as disconnected.
                if (members.size() > 0) {
                    allMembers.removeAll(members);

                    for (RLLiveUser liveUser : members) {
                        if (mService != null) {
                            mService.dispatchParticipantDisconnected(liveUser);
                        }
                    }
                }
                return;
            }

            // Media-control commands aimed at this user. Commands this user issued are ignored.
            // PublishVideo asks the UI to show a camera invite. StopPublish shows one of two tips
            // depending on getAllMember()==2 and then turns video off. CloseSpeak and OpenSpeak
            // change voice publishing, all without failure toasts.
            if (notification instanceof ECConferenceMediaControlNotification) {
                ECConferenceMediaControlNotification controlNotification = (ECConferenceMediaControlNotification) notification;
                ECAccountInfo operator = controlNotification.getOperator();
                RLLiveUser self = mService.self();
                if (operator == null || self == null) {
                    return;
                }
                if (self.equals(new RLLiveUser(operator))) {
                    return;
                }

                if (controlNotification.action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_PublishVideo) {
                    // 主持人邀请打开视频
                    if (mService.mLiveUIView != null) {
                        mService.mLiveUIView.onLiveEvent(LiveEvent.EVENT_INVITE_OPEN_CAMERA, operator);
                    }
                } else if (controlNotification.action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_StopPublish) {
                    if (controlNotification.getAllMember() == 2) {
                        mService.callOnTips(R.string.rlytx_close_look);
                    } else {
                        mService.callOnTips(R.string.rlytx_close_vedio);
                    }
                    mService.cancelPublishVideo(false);
                } else if (controlNotification.action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak) {
                    mService.callOnTips(R.string.rlytx_you_have_been_muted_by_the_host);
                    mService.cancelPublishVoice(false);
                } else if (controlNotification.action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak) {
                    mService.callOnTips(R.string.rlytx_you_have_been_silenced_by_the_host);
                    mService.publishVoice(false);
                }

            } else if (notification instanceof ECConferenceUpdateNotification) {
                ECConferenceUpdateNotification update = (ECConferenceUpdateNotification) notification;
                // Action 53 passes the new conference state to dealWithConference, which closes a
                // screen share when its flag is gone. For actions 2 and 3, members whose role id
                // is 11 get no toast.
                if (update.getAction() == 2) {
                    // 主持人开启全员静音
                    if (mService.self().getRoleId() != 11) {
                        ToastUtil.show(R.string.rlytx_str_host_open_mute);
                    }
                } else if (update.getAction() == 3) {
                    // 主持人取消全员静音
                    if (mService.self().getRoleId() != 11) {
                        ToastUtil.show(R.string.rlytx_str_host_close_mute);
                    }
                } else if (update.getAction() == 53) {
                    // 会议状态变化
                    mService.dealWithConference(update.getState());
                }
            } else if (notification instanceof ECConferenceCmdNotification) {
                ECConferenceCmdNotification cmd = (ECConferenceCmdNotification) notification;
                // Action 12 is the value rejectInviteOpenCamera sends, so this tells the inviter
                // that the member refused to turn on the camera.
                ConfCmdData confCmd = YHCConferenceHelper.parseCmdData(cmd.getCmdData());
                if (confCmd.getAction() == 12) {

                    if (mService.mLiveUIView != null) {
                        mService.mLiveUIView.onLiveEvent(LiveEvent.VAR_MEMBER_REFUSE_OPEN_VIDEO, confCmd);
                    }
                }
            }
        }

        @Override
        public void onReceiveSharePosition(String infoStr) {

        }

        @Override
        public void onHandleThreeNotification(String notifyType, int event, int version) {

        }

        /**
         * Time of the last speaker switch sent to the UI. It belongs to this listener instance, so
         * a new listener starts the throttle again from zero.
         */
        long mVoiceIncentiveTime;
    }

    /**
     * Held in an AtomicReference so setListener and getListener, called from different threads,
     * always see the latest listener.
     */
    private final AtomicReference<Listener> listenerReference = new AtomicReference<>(null);


    /*===================================== 与Conf 之间的调用 =====================================*/
    public boolean compareLiveUserCategory(PluginUser.LiveUserCategory category) {
        // True only when a plugin user exists and its live user category equals the given one.
        PluginUser pluginUser = AppMgr.getPluginUser();
        return pluginUser != null && pluginUser.getLiveUserCategory() == category;
    }

    /**
     * Returns the shared live list, not a copy, and creates an empty SortedList on first use.
     * Callers that change the result change mLiveUsers.
     */
    public List<RLLiveUser> getUsers() {
        List<RLLiveUser> users = mLiveUsers;
        if (users == null) {
            users = new SortedList<>(RLLiveUser::compareTo);
            mLiveUsers = users;
        }
        return users;
    }

    /**
     * Accounts the anchor approved for mic that have not yet joined the conference. One account
     * can appear more than once.
     */
    private List<String> mMicUser;

    public void putLiveRespond(String account) {
        if (mMicUser == null) {
            mMicUser = new ArrayList<>();
        }
        mMicUser.add(account);
    }

    /**
     * Removes one recorded approval for the user's account. If one was found, a local welcome line
     * is posted for that user.
     */
    public void removeRespond(RLLiveUser user) {
        if (mMicUser == null || user == null) {
            return;
        }
        if (BackwardSupportUtil.isNullOrNil(user.getAccount())) {
            return;
        }
        if (mMicUser.remove(user.getAccount())) {
            sendOnConnectMicMessage(user);
        }

    }

    /**
     * Viewer's side after the anchor agrees. It starts the camera preview and joins the
     * conference. On 200 it stops the RTMP pull completely, switches to CONNECT_MIC, rebuilds the
     * host view as a local renderer, publishes voice silently and shows its own welcome line. The
     * code 814011 shows the "mic limit reached" toast, and other failures are only logged.
     */
    public void onLiveHostConnectMic() {
        startPreview();
        joinConference(errorCode -> {
            if (errorCode == 200) {
                // Pull and player must stop before the mode changes, because releaseMediaPlayer
                // and the speed timer belong to the viewer path.
                pauseLive();
                stopNetSpeedTimer();
                releaseMediaPlayer();
                mInteractMode = InteractMode.CONNECT_MIC;
                if (mLiveUIView != null) {
                    initHostLiveView(mLiveUIView.getContext());
                    mLiveUIView.setHostLiveView(mSurfaceView);
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_CONNECT_MIC_OK, null);
                    mLiveUIView.setLiveMode(isAnchor(), getInteractMode());
                }
                publishVoice(false);
                sendOnConnectMicMessage(self());
            } else {
                if (errorCode == 814011) {
                    ToastUtil.showMessage(R.string.rlytx_mic_num_limit);
                }
                LogUtil.e(TAG, "Connect mic fail,");
            }
        });
    }

    public void setListener(Listener listener) {
        listenerReference.set(listener);
    }

    protected Listener getListener() {
        return listenerReference.get();
    }

    /**
     * Sets as primary the first member whose account matches.
     */
    public void setPrimaryMember(String account) {
        if (BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        List<RLLiveUser> all = getUsers();
        for (RLLiveUser user : all) {
            if (user.getAccount().equals(account)) {
                setPrimaryMember(user);
                break;
            }
        }
    }

    /**
     * Last speaker shown in the UI. Speaking notifications for this same user are skipped as no
     * change.
     */
    private RLLiveUser previousSpeaker;

    /**
     * Marks the given user as the current speaker, so voice activity from that user does not
     * trigger another EVENT_SPEAKING.
     */
    public void setPrimaryMember(RLLiveUser user) {
        previousSpeaker = user;
    }

    /**
     * Toast shown when the anchor has not answered a mic application within MIC_NO_RESPONSE_TIME.
     */
    private Runnable mOnConnectMicNoOperation = () -> ToastUtil.showMessage(R.string.rlytx_mic_not_operating);

    /**
     * 处理屏幕共享的开启与关闭
     *
     * @param action
     * @param member
     */
    public void dealWithScreenShare(ECConferenceEnums.ECControlMediaAction action, RLLiveUser member) {
        // Opens or closes the screen-share view. The given member is marked as a screen stream,
        // which changes the object passed in. Open records it as the sharer and sends event 16,
        // close clears it and sends 17. The nickname is copied from the member list entry when one
        // exists. Any other action returns after marking the stream type, without sending an
        // event.
        member.setStreamType(StreamType.STREAM_TYPE_SCREEN);
        int code;
        if (action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenScreen) {
            mScreenAccount = member;
            code = LiveService.WHITE_SHARING;
        } else if (action == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen) {
            mScreenAccount = null;
            code = LiveService.WHITE_SHARING + 1;
        } else {
            return;
        }
        RLLiveUser user = getUserByAccount(member.getAccount());
        if (user != null) {
            member.setNickName(user.getNickName());
        }
        if (mLiveUIView != null) {
            mLiveUIView.onLiveEvent(code, member);
        }
    }

    /**
     * The member whose screen share is shown right now, or null.
     */
    private RLLiveUser mScreenAccount = null;

    /**
     * Uses RLLiveUser equality, so a fresh object for the same member matches.
     */
    public boolean isPreviousScreenShare(RLLiveUser member) {
        return mScreenAccount != null && mScreenAccount.equals(member);
    }

    /**
     * 成员已不再共享屏幕而之前在共享时，关闭屏幕共享
     *
     * @param member
     */
    public void whetherTurnOffScreenShare(RLLiveUser member) {
        // Closes the share when a member no longer flags screen sharing but is still recorded as
        // the sharer. A copy is passed, because dealWithScreenShare would otherwise change the
        // list entry's stream type.
        if (member != null && !member.isScreenShare()) {
            if (isPreviousScreenShare(member)) {
                RLLiveUser copyUser = new RLLiveUser(member.getMemberInfo());
                copyUser.setStreamType(StreamType.STREAM_TYPE_SCREEN);
                dealWithScreenShare(ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseScreen, copyUser);
                LogUtil.e(TAG, "Join members are sharing. then Close %s ", member.getNickName());
            }
        }
    }


    public RLLiveUser getScreenShareUser() {
        return mScreenAccount;
    }

    /**
     * Tells the inviting member that this user refuses to open the camera. It sends conference
     * command 12, which ConfListenerImpl on the other side turns into
     * VAR_MEMBER_REFUSE_OPEN_VIDEO. Nothing is sent when the inviter is not in the member list.
     */
    public void rejectInviteOpenCamera(ECAccountInfo rejectMember) {
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            return;
        }
        RLLiveUser user = LiveService.getInstance().getUserByAccount(rejectMember.getAccountId());
        if (user != null) {
            List<RLLiveUser> receives = new ArrayList<>();
            receives.add(user);
            String cmdData = YHCConferenceHelper.getCmdData(12, mRLChannel.getMeetingNo(), self());
            conferenceSendCmd(false, receives, cmdData);
        }
    }

    /**
     * Sends conference command data to the given members. The receiver list is serialized by
     * YHCConferenceHelper, and an empty string is sent when it returns null. The result is only
     * logged.
     */
    public void conferenceSendCmd(boolean notify, List<RLLiveUser> receives, String cmdData) {
        if (mRLChannel == null || BackwardSupportUtil.isNullOrNil(mRLChannel.getMeetingNo())) {
            return;
        }
        ECConferenceManager confMgr = ECDevice.getECConferenceManager();
        if (confMgr == null) {
            return;
        }
        JSONObject receiveCmd = YHCConferenceHelper.getCmdJson(receives);
        confMgr.confserenceSendCmd(mRLChannel.getMeetingNo(), notify, receiveCmd == null ? "" : receiveCmd.toJSONString(), cmdData, error -> {
            LogUtil.d(TAG, "conferenceSendCmd code %d \n %s \n %s ", error.errorCode, receiveCmd.toJSONString(), cmdData);
        });
    }

    /**
     * Prefix match: a sid counts as the anchor's when it starts with the channel uid or with this
     * user's id. For uid "u1", sid "u1-screen" matches.
     */
    public boolean isAnchor(String sid) {
        if (!BackwardSupportUtil.isNullOrNil(sid) && mRLChannel != null) {
            return sid.startsWith(BackwardSupportUtil.nullAsNil(mRLChannel.getUid())) || sid.startsWith(AppMgr.getUserId());
        }
        return false;
    }

    /**
     * Receives member changes in the conference, set through setListener.
     */
    public interface Listener {
        /**
         * 有成员连接到会议。
         */
        void onParticipantConnected(RLLiveUser... members);

        void onParticipantDisconnected(RLLiveUser member);

        void onParticipantMediaInfoChange(RLLiveUser member);
    }

    /**
     * Result of the join steps. 200 means success, and any other value is an error code, with 404
     * for a missing channel.
     */
    public interface OnLiveListener {
        void onLiveEvent(int errorCode, String errorMsg);
    }

    /**
     * Result of conference steps. 200 means success. 170000 is the local code for a missing
     * manager or channel, and other values come from the SDK.
     */
    public interface OnPushLiveListener {
        void onPushLiveEvent(int errorCode);
    }

    /**
     * The wire value is ordinal() + 1 (BANNED 1, CANCEL_BANNED 2, BLACKLIST 3, CANCEL_BLACKLIST
     * 4), so reordering the constants changes what the server receives.
     */
    public enum MemberOperation {
        BANNED, CANCEL_BANNED, BLACKLIST, CANCEL_BLACKLIST
    }

    /**
     * 直播显示的几种状态
     */
    public enum InteractMode {
        /**
         * 普通开启直播，仅拉流相关操作
         */
        NORMAL,

        /**
         * 连麦状态,摄像头工作为推流状态
         */
        CONNECT_MIC,
        /**
         * 回放状态
         */
        PLAYBACK,

        /**
         * 单纯推流直播状态
         */
        PUSH_LIVE
    }

    /**
     * Inner class so its callbacks reach the service's player and UI state. Loading changes become
     * the loading dialog, state changes go to onPlayerStateChanged, and errors either resume or
     * rebuild the pull. Other callbacks only log.
     */
    private class ExoPlayerListener implements Player.EventListener {

        private static final String TAG = "LiveService.ExoPlayerListener";

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            LogUtil.d(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            LogUtil.d(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            LogUtil.d(TAG, "onLoadingChanged isLoading %b", isLoading);
            LiveService.this.showLoading(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LogUtil.d(TAG, "onPlayerStateChanged playWhenReady %b  , playbackState %d", playWhenReady, playbackState);
            LiveService.this.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            LogUtil.d(TAG, "onRepeatModeChanged repeatMode %d", repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            LogUtil.d(TAG, "onShuffleModeEnabledChanged shuffleModeEnabled %b", shuffleModeEnabled);
        }

        /**
         * When the playhead has fallen behind the live window, the error goes to playLive. Any
         * other error stops the speed timer, reports EVENT_PLAYER_ERROR, releases the player and
         * starts the pull again, so a viewer keeps retrying for as long as errors arrive.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            LogUtil.d(TAG, "onPlayerError error %d", error.type);
            LogUtil.printErrStackTrace(TAG, error, "getPlayerError");
            if (LiveService.isBehindLiveWindow(error)) {
                LiveService.this.playLive();
            } else {
                LiveService.this.stopNetSpeedTimer();
                if (LiveService.this.mLiveUIView != null) {
                    LiveService.this.mLiveUIView.onLiveEvent(LiveEvent.EVENT_PLAYER_ERROR, error.getMessage());
                }
                LiveService.this.releaseMediaPlayer();
                LiveService.this.startRTMPPull();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            LogUtil.d(TAG, "onPositionDiscontinuity reason %d", reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            LogUtil.d(TAG, "onPlaybackParametersChanged ");
        }

        @Override
        public void onSeekProcessed() {
            LogUtil.d(TAG, "onSeekProcessed");
        }
    }

    /**
     * Byte and time counters from the previous getNetSpeed sample.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private int speedCount = 0;

    private void showLoading(boolean loading) {
        if (mLiveUIView == null) {
            return;
        }
        if (loading) {
            mLiveUIView.showPostingDialog(R.string.rlytx_live_loading);
        } else {
            mLiveUIView.dismissDialog();
        }
    }

    /**
     * Received-bytes rate since the last sample. The byte difference times 1000 is divided by the
     * elapsed milliseconds. Example: 600 bytes over 300 ms gives 2000, which is above 1024 and
     * goes through RLYuntxUtils.getM with a "MB/s" label. 300 bytes over 300 ms gives 1000, shown
     * as "1000 kb/s". Every computed value is also sent to the UI.
     */
    private String getNetSpeed() {
        if (mActivity == null) {
            return "";
        }
        long nowTotalRxBytes = RLYuntxUtils.getTotalRxBytes(mActivity);
        long nowTimeStamp = System.currentTimeMillis();
        long calculationTime = (nowTimeStamp - lastTimeStamp);
        // With zero elapsed time a fixed string is returned, and the counters stay unchanged for
        // the next sample.
        if (calculationTime == 0) {// 避免除以零
            return "1 kb/s";
        }
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (calculationTime));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        String netSpeed;
        if (speed > 1024) {
            netSpeed = new DecimalFormat("######0.0").format(RLYuntxUtils.getM(speed)) + " MB/s";
        } else {
            netSpeed = speed + " kb/s";
        }
        notifyNetBadNetwork(speed);
        return netSpeed;
    }

    /**
     * The raw rate goes to the UI as a string, and the UI decides what counts as a bad network.
     */
    private void notifyNetBadNetwork(long speed) {
        if (mLiveUIView != null) {
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_NETWORK_CHANGE, String.valueOf(speed));
        }
    }

    /**
     * Turns ExoPlayer states into UI feedback. READY hides loading, starts the speed timer and
     * reports EVENT_START_LIVE_SUC. BUFFERING, IDLE and unknown states show loading. ENDED while
     * the player should be playing counts as an interrupted live stream, so it shows a tip (the
     * "network lost" one when offline), releases the player and restarts the pull. ENDED while
     * paused just hides loading.
     */
    private void onPlayerStateChanged(boolean playWhenReady,
                                      int playbackState) {
        if (mLiveUIView == null) {
            return;
        }
        switch (playbackState) {
            case Player.STATE_READY:
                showLoading(false);
                startNetSpeedTimer();

                if (mLiveUIView != null) {
                    mLiveUIView.onLiveEvent(LiveEvent.EVENT_START_LIVE_SUC, String.valueOf(playbackState));
                }
                break;
            case Player.STATE_BUFFERING:
                showLoading(true);
                break;
            case Player.STATE_IDLE:
                showLoading(true);
                break;
            case Player.STATE_ENDED:
                if (playWhenReady) {
                    showLoading(true);
                    String endTips = mActivity.getString(R.string.rlytx_live_loading);
                    if (!NetHelper.isConnected(mActivity)) {
                        endTips = mActivity.getString(R.string.rlytx_net_lost_end_pull);
                    }
                    if (mLiveUIView != null) {
                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_LOADING_TIPS, endTips);
                    }
                    releaseMediaPlayer();
                    startRTMPPull();
                } else {
                    showLoading(false);
                }
                break;
            default:
                showLoading(true);
                break;
        }
    }

    /**
     * True only for source errors whose cause chain contains BehindLiveWindowException. It walks
     * getCause() until it finds one or reaches null.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Bans or unbans chat for the whole room on the server, with an empty uid and a final argument
     * of 1. isAllBand changes only when the server reports success. Failures show the code and
     * message.
     */
    public void startBandAllMembers(boolean isBand) {
        if (mRLChannel == null) {
            LogUtil.e(TAG, "startBandAllMembers fail , mgr nil");
            return;
        }
        MemberOperation operate = isBand ? MemberOperation.BANNED : MemberOperation.CANCEL_BANNED;
        RLLiveHelper.getInstance().updateUserState(mRLChannel.getLive_id(),
                operate.ordinal() + 1, "", 1, new RLLiveHelper.OnResponseListener<String>() {
                    @Override
                    public void onRequestResult(String data) {
                        isAllBand = isBand;
                        if (mActivity == null) {
                            return;
                        }
                        if (isAllBand) {
                            ToastUtil.show(mActivity.getString(R.string.rlytx_all_band_success_tips));
                        } else {
                            ToastUtil.show(mActivity.getString(R.string.rlytx_cancel_all_band_success_tips));
                        }
                    }

                    @Override
                    public boolean onRequestFailure(int errorCode, String errorMsg) {
                        if (mActivity != null) {
                            ToastUtil.show(mActivity.getString(R.string.rlytx_operation_code_failed, errorCode, errorMsg));
                        }

                        LogUtil.d(TAG, "startBandAllMembers isMute %b , result %d ", isBand, errorCode);
                        return false;
                    }
                });
    }

    /**
     * 在网络直播中禁言。
     *
     * @param member
     * @param operate
     * @param onResponseListener
     */
    public void forbidLiveChatRoomMember(LiveChatRoomMember member, MemberOperation operate, RLLiveHelper.OnResponseListener<String> onResponseListener) {
        // Server-side ban, unban, blacklist or unblacklist for one member, with the member uid and
        // a final argument of 0. The caller's listener gets the result. If the member or channel
        // is missing, nothing is sent and the listener is not called.
        if (member == null || mRLChannel == null) {
            LogUtil.e(TAG, "forbidLiveChatRoomMember fail , mgr nil");
            return;
        }
        RLLiveHelper.getInstance().updateUserState(mRLChannel.getLive_id(), operate.ordinal() + 1, member.getUid(), 0, onResponseListener);
    }

    /**
     * 移出聊天室
     *
     * @param member
     * @param onResponseListener
     */
    public void kickChatRoomMember(LiveChatRoomMember member, RLLiveHelper.OnResponseListener<String> onResponseListener) {
        // Server-side removal of one member from the chat room, with the result sent to the
        // caller's listener.
        if (member == null || mRLChannel == null) {
            LogUtil.e(TAG, "forbidLiveChatRoomMember fail , mgr nil");
            return;
        }
        RLLiveHelper.getInstance().kick(mRLChannel.getLive_id(), member.getUid(), onResponseListener);
    }

    /**
     * SDK-level mute of one chat room member. The control option passes 100 with the mute state,
     * and the notification goes to that member. The result is only logged.
     */
    public void forbidLiveChatRoomMember(ECLiveChatRoomMember member) {
        ECLiveChatRoomManager chatManager = ECDevice.getECLiveChatRoomManager();
        if (chatManager == null || mRLChannel == null) {
            LogUtil.e(TAG, "forbidLiveChatRoomMember fail , mgr nil");
            return;
        }
        ECLiveControlOption control = new ECLiveControlOption(100, ECLiveEnums.ECState.EC_STATE_Mute);
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper(member.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        chatManager.forbidLiveChatRoomMember(mRLChannel.getChatRoom(), member.getUserId(), control, notify, error -> LogUtil.e(TAG, "forbidLiveChatRoomMember code %d ", error.errorCode));
    }

    /**
     * SDK-level kick of one chat room member, with the notification sent to that member. The
     * result is only logged.
     */
    public void kickChatRoomMember(ECLiveChatRoomMember member) {
        ECLiveChatRoomManager chatManager = ECDevice.getECLiveChatRoomManager();
        if (chatManager == null || mRLChannel == null) {
            LogUtil.e(TAG, "forbidLiveChatRoomMember fail , mgr nil");
            return;
        }
        ECLiveNotifyWrapper notify = new ECLiveNotifyWrapper(member.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        chatManager.kickLiveChatRoomMember(mRLChannel.getChatRoom(), member.getUserId(), notify, error -> LogUtil.e(TAG, "forbidLiveChatRoomMember code %d ", error.errorCode));
    }

    /**
     * Builds a chat line saying the member joined the mic and hands it to the UI as if it had been
     * received. It is never sent over the network, so only this client shows it. The sender is the
     * fixed id "1000".
     */
    private void sendOnConnectMicMessage(RLLiveUser member) {
        if (mRLChannel == null) {
            return;
        }
        ECMessage sendMsg = ECMessage.createECMessage(ECMessage.Type.TXT);
        sendMsg.setFrom("1000");
        sendMsg.setTo(mRLChannel.getChatRoom());
        sendMsg.setNickName(member.getNickName());
        String content = mActivity.getString(R.string.rlytx_welcome_connect_mic_tips, sendMsg.getNickName());
        sendMsg.setBody(new ECTextMessageBody(content));
        if (mLiveUIView != null) {
            mLiveUIView.OnReceiveLiveChatRoomMessage(sendMsg);
        }
    }

    /**
     * 处理主持人关闭直播的逻辑
     */
    private void onLiveStopByAnchor() {
        // Handles the end of a broadcast on the viewer side. The channel is marked stopped, the
        // speed timer and capture stop, the player is released, and the UI gets EVENT_LIVE_STOP.
        // The chat room and conference are left for closeLive or releaseLive.
        if (mRLChannel != null) {
            mRLChannel.setStatus("0");
        }
        stopNetSpeedTimer();
        stopCapture(true);
        releaseMediaPlayer();
        if (mLiveUIView != null) {
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_LIVE_STOP, null);
        }
    }

    /**
     * notify chat room member info
     *
     * @param currentCount current count of members
     */
    private void notifyChatRoomMemberChange(int currentCount) {
        // Stores the viewer count on the channel and sends EVENT_LIVE_MEMBER_CHANGE. The UI reads
        // the number back from the channel.
        if (mRLChannel != null) {
            mRLChannel.setViewerNum(currentCount);
        }
        if (mLiveUIView != null) {
            mLiveUIView.onLiveEvent(LiveEvent.EVENT_LIVE_MEMBER_CHANGE, null);
        }
    }

    /**
     * 拦截某些CMD消息,即应用层内定义的消息
     *
     * @param message
     * @return
     */
    public boolean onInterceptArrivedMsg(ECMessage message) {
        // Handles app command messages and returns true when it consumed one. Only CMD or TXT
        // messages whose user data mentions both "sMsgType" and "channelId" qualify. A different
        // channel id returns false, so the message is shown as ordinary chat. Any qualifying
        // message for this channel returns true, even with an unknown type or a parse error.
        if (mRLChannel == null) {
            return false;
        }
        if (message == null) {
            return false;
        }
        // CMD消息
        if (message.getType() == ECMessage.Type.CMD
                || message.getType() == ECMessage.Type.TXT) {
            String userData = message.getUserData();
            if (!BackwardSupportUtil.isNullOrNil(userData)
                    && (userData.contains("sMsgType") && userData.contains("channelId"))) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(userData);
                    int sMsgType = jsonObject.getInteger("sMsgType");
                    if (!BackwardSupportUtil.nullAsNil(jsonObject.getString("channelId")).equals(mRLChannel.getLive_id())) {
                        LogUtil.e(TAG, "Non-current live message, ignore");
                        return false;
                    }
                    if (sMsgType == TYPE_APPLY_MIC) {
                        // 连接麦克风
                        ECHandlerHelper.postRunnOnUI(() -> {
                            // Mic applications reach the anchor UI on the main thread. A missing
                            // nickname falls back to the sender id.
                            String nickName = jsonObject.getString("nickName");
                            if (BackwardSupportUtil.isNullOrNil(nickName)) {
                                nickName = message.getForm();
                            }
                            if (mLiveUIView != null) {
                                mLiveUIView.onReceiveConnectMic(message.getForm(), nickName);
                            }
                        });
                    } else if (sMsgType == TYPE_REPLY_MIC) {
                        // Only replies from the channel uid count. A reply cancels the pending
                        // no-response toast, stores the conference number from the reply on the
                        // channel, and then acts on status 1, 2 or 3. Other status values do
                        // nothing.
                        if (!isSentByAnchor(message)) {
                            LogUtil.e(TAG, "Mic reply not sent by the anchor, ignore");
                            return true;
                        }
                        if (mOnConnectMicNoOperation != null) {
                            ECHandlerHelper.removeCallbacksRunnOnUI(mOnConnectMicNoOperation);
                        }
                        int status = jsonObject.getInteger("status");
                        String confNo = jsonObject.getString("confNo");
                        if (mRLChannel != null) {
                            // The meeting number is stored before onLiveHostConnectMic runs,
                            // because joinConference joins the meeting named on the channel.
                            mRLChannel.setMeetingNo(confNo);
                        }
                        switch (status) {
                            case 1:
                                // 同意
                                ToastUtil.showMessage(R.string.rlytx_mic_agreed);
                                onLiveHostConnectMic();
                                break;
                            case 2:
                                ToastUtil.showMessage(R.string.rlytx_mic_refused);
                                break;
                            case 3:
                                ToastUtil.showMessage(R.string.rlytx_mic_not_operating);
                                break;
                        }
                    } else if (sMsgType == TYPE_SIGN) {
                        // The anchor ignores its own sign-in message. Viewers set a local deadline
                        // 30 s from when they receive it, not from the message's endTime. Received
                        // at 2 000 000, the deadline is 2 030 000.
                        if (message.getForm().equals(AppMgr.getUserId())) {
                            return true;
                        }
                        String timeMillis = String.valueOf(System.currentTimeMillis() + CLOCK_TIME_INTERVAL);
                        if (mLiveUIView != null) {
                            mLiveUIView.onLiveEvent(LiveEvent.EVENT_SIGN, timeMillis);
                        }
                    } else if (sMsgType == TYPE_LIVE_START) {
                        //直播开启消息
                        if (!isSentByAnchor(message)) {
                            LogUtil.e(TAG, "Live start not sent by the anchor, ignore");
                            return true;
                        }
                        // Live start: the channel is marked live, and a viewer not already in the
                        // conference shows the joining state and starts pulling again.
                        if (mRLChannel != null) {
                            mRLChannel.setStatus("1");
                            if (!mRLChannel.getUid().equals(AppMgr.getUserId())) {
                                if (!isConnectMic()) {
                                    if (mLiveUIView != null) {
                                        mLiveUIView.onLiveEvent(LiveEvent.EVENT_PREPARE_JOIN, null);
                                    }
                                    startRTMPPull();
                                }
                            }
                        }
                    } else if (sMsgType == TYPE_LIVE_STOP) {
                        if (!isSentByAnchor(message)) {
                            LogUtil.e(TAG, "Live stop not sent by the anchor, ignore");
                            return true;
                        }
                        // Only the channel uid can stop the live for this client.
                        onLiveStopByAnchor();
                    }
                } catch (JSONException e) {
                    LogUtil.printErrStackTrace(TAG, e, "getJSONException");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the channel has a non-empty uid and the message sender equals it, so messages
     * that claim to control the live are checked against the anchor.
     */
    private boolean isSentByAnchor(ECMessage message) {
        if (mRLChannel == null || message == null) {
            return false;
        }
        String anchorUid = mRLChannel.getUid();
        return !BackwardSupportUtil.isNullOrNil(anchorUid) && anchorUid.equals(message.getForm());
    }

    public void setLocalRenderer(VideoSink videoSink) {

    }
}
