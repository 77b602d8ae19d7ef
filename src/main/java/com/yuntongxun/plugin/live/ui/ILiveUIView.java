/*
 * Declares what a live-room screen must provide to the live plugin. It extends the SDK's chat-room
 * listener. It receives numbered events through onLiveEvent and exposes its Context and Resources.
 * It also handles connect-mic requests, the host video view, progress dialogs and player errors.
 */
package com.yuntongxun.plugin.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.IChannel;

public interface ILiveUIView extends OnLiveChatRoomListener {
    /**
     * Integer codes passed as the eventID of onLiveEvent. All values are distinct but not
     * contiguous, and they are grouped in separate ranges, so a new code must be checked against
     * every existing value before it is added.
     */
    class LiveEvent {
        public static final int VAR_MEMBER_REFUSE_OPEN_VIDEO = 21;
        public static final int EVENT_ERROR = -1;
        public static final int EVENT_LIVE_INFO = 0;
        public static final int EVENT_PREPARE_JOIN = 2;
        public static final int EVENT_LOADING_TIPS = 3;
        public static final int EVENT_START_SHARE_WBSS = 19;
        public static final int EVENT_STOP_SHARE_WBSS = 20;
        public static final int EVENT_CONNECT_MIC_OK = 5;
        public static final int EVENT_SIGN = 6;
        public static final int EVENT_INPUT_PASSWORD = 7;
        public static final int EVENT_INPUT_PASSWORD_ERROR = 8;
        public static final int EVENT_SPEAKING = 9;
        public static final int EVENT_SPECIAL_EFFECT_READY = 11; // 特效准备就绪
        public static final int EVENT_LIVE_MEMBER_CHANGE = 10;
        public static final int EVENT_PLAYER_ERROR = 12;
        public static final int EVENT_NETWORK_CHANGE = 13;
        public static final int EVENT_INVITE_OPEN_CAMERA = 14; // 邀请打开摄像头
        public static final int EVENT_ANCHOR_CAMERA_CHANGE = 15; // 主播切换前后号摄像头
        public static final int EVENT_SCREEN_SHARE_OPEN = 16;
        public static final int EVENT_SCREEN_SHARE_CLOSE = 17;
        public static final int EVENT_RE_CONNECT_SUC = 18; // 重新连接成功
        public static final int EVENT_BAND = 22;
        public static final int EVENT_LECTURER_CHECK_PASSWORD = 23;

        public static final int EVENT_LIVE_START = 103;
        public static final int EVENT_LIVE_STOP = 104;

        public static final int EVENT_READY = 200;

        public static final int EVENT_START_LIVE_SUC = 400;
        public static final int EVENT_WHITE_LIST_AUDIT = 402;
    }

    Resources getResources();

    /**
     * The payload is an untyped Object, so whoever fires an event decides its type and the
     * implementer has to cast it to match that eventID.
     */
    void onLiveEvent(int eventID, Object object);

    Context getContext();

    /**
     * 连麦申请回调
     */
    void onReceiveConnectMic(String voipAccount, String respId);

    /**
     * The send flag and the channel are passed through unchanged, so the implementer decides what
     * to do with the channel that was closed.
     */
    void closeLiveComplete(boolean send, IChannel channel);

    void setHostLiveView(View view);

    View buildHostLiveView();

    void setLiveMode(boolean mIsGeneral, LiveService.InteractMode style);

    void dismissDialog();

    void showPostingDialog(int strId);

    void onJoinChatRoomSuccess(String roomId);

    void onPlayerError(int errorType);
}
