/*
 * A bottom control bar for a live room that inflates its button layout into itself and sends each
 * button click through one onClick, matched by view id, to a single OnControllerListener.
 * setToolsView attaches a separate view group. That group's close-doc and clear-screen buttons
 * feed the same dispatcher, and its bottom margin is set to this bar's height whenever the window
 * gains focus. setLiveMode sets which buttons show for the audience, anchor and guest roles. The
 * document-share and clear-screen methods act only on buttons found by setToolsView, so that call
 * must come first.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.live.R;

/**
 * All listeners are bound once in initView, so the buttons stay wired for the life of the view.
 */
public class LiveControllerView extends LinearLayout implements View.OnClickListener {

    /**
     * The only child that receives a listener passed to setOnClickListener on this bar.
     */
    private TextView inputEdit;
    private ImageView connectMicView, muteView, cameraView, settingView;

    private ImageView exceptionalView, giftView, interactiveView;

    /**
     * Null until setToolsView is given a non-null view. Its layout params must be
     * RelativeLayout.LayoutParams because onWindowFocusChanged casts them.
     */
    private ViewGroup mRelyOnView;
    private TextView closeDocView;
    private TextView clearScreenView;

    public LiveControllerView(Context context) {
        super(context);
        initView();
    }

    public LiveControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LiveControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        // The layout is attached to this bar, so the findViewById calls below search this bar's
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.rlytx_live_control_layout, this);
        inputEdit = findViewById(R.id.et_input_text);
        exceptionalView = findViewById(R.id.rlytx_exceptional);
        giftView = findViewById(R.id.rlytx_gift);
        muteView = findViewById(R.id.ytx_mute);
        cameraView = findViewById(R.id.ytx_video);
        interactiveView = findViewById(R.id.ytx_interactive);

        settingView = findViewById(R.id.ytx_setting);
        connectMicView = findViewById(R.id.ytx_connect_mic);

        // Seven buttons share this class as their listener, and onClick tells them apart by id.
        exceptionalView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        connectMicView.setOnClickListener(this);
        interactiveView.setOnClickListener(this);
        // The connect-mic button starts hidden whatever the layout declares.
        connectMicView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        /*根据控制器高度动态计算出
         * 弹幕的高度
         *
         */
        if (hasWindowFocus && mRelyOnView != null) {
            // The cast throws if the tools view does not sit in a RelativeLayout. For example, a
            // bar 120 px tall gives a bottom margin of 120, so the tools view sits just above the
            // bar. The margin is refreshed each time focus returns.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelyOnView.getLayoutParams();
            layoutParams.bottomMargin = getHeight();
            mRelyOnView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null view is ignored and the previous one is kept. The close-doc and clear-screen buttons
     * are looked up in the given view, not in this bar, and either may be missing. showDocShare
     * skips a missing one; switchClearScreen uses the clear-screen button without a null check.
     */
    public void setToolsView(ViewGroup view) {
        if (view == null) {
            return;
        }
        this.mRelyOnView = view;
        closeDocView = mRelyOnView.findViewById(R.id.rlytx_close_doc);
        clearScreenView = mRelyOnView.findViewById(R.id.rlytx_close_screen);
        if (closeDocView != null) {
            closeDocView.setOnClickListener(this);
        }
        if (clearScreenView != null) {
            clearScreenView.setOnClickListener(this);
        }
    }

    /**
     * A listener set on the bar goes to the input text, so tapping elsewhere on the bar does not
     * fire it. The null guard drops calls made before inputEdit is found.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (inputEdit != null) {
            inputEdit.setOnClickListener(l);
        }
    }

    /**
     * The enabled state follows visibility, and the other show methods work the same way.
     */
    public void showMute(boolean isShow) {
        muteView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        muteView.setEnabled(isShow);
    }

    /**
     * Changes only the icon, not visibility or enabled state.
     */
    public void muteVoice(boolean mute) {
        muteView.setImageResource(mute ? R.drawable.rlytx_mic_close : R.drawable.rlytx_mic_open);
    }

    public void showCamera(boolean isShow) {
        cameraView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        cameraView.setEnabled(isShow);
    }

    public void muteCamera(boolean mute) {
        cameraView.setImageResource(mute ? R.drawable.rlytx_video_open : R.drawable.rlytx_video_close);
    }

    public void showSetting(boolean isShow) {
        settingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        settingView.setEnabled(isShow);
    }

    public void showConnectMic(boolean isShow) {
        connectMicView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        connectMicView.setEnabled(isShow);
        connectMicView.setVisibility(View.GONE);
    }

    public void showDocShare(boolean isShow) {
        if (closeDocView != null) {
            closeDocView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (clearScreenView != null) {
            clearScreenView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Changes only the label; showDocShare controls whether the button is shown.
     */
    public void switchClearScreen(boolean open) {
        clearScreenView.setText(open ? R.string.rlytx_clear_screen_on : R.string.rlytx_clear_screen_off);
    }

    /**
     * True shows the disconnect icon, and false restores the selector drawable.
     */
    public void switchConnectMic(boolean isPlatformMasterState) {
        if (isPlatformMasterState) {
            connectMicView.setImageResource(R.drawable.rlytx_disconnect_mic);
        } else {
            connectMicView.setImageResource(R.drawable.rlytx_mic_selector);
        }
    }

    /**
     * Disabling lasts 30 s (30 * 1000 ms), after which the posted runnable re-enables the button.
     * Enabling takes effect at once and leaves any pending re-enable in place.
     */
    public void setConnectMicEnabled(boolean enabled) {
        connectMicView.setEnabled(enabled);
        if (enabled) {
            return;
        }
        this.connectMicView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveControllerView.this.connectMicView != null) {
                    LiveControllerView.this.connectMicView.setEnabled(true);
                }
            }
        }, 30 * 1000);
    }

    /**
     * For example, the audience (true, false) gets the settings and interactive buttons, while
     * mute and camera are hidden. The anchor (false, true) gets mute, camera and the disconnect
     * icon, with interactive hidden. The exceptional and gift buttons end up hidden in every case.
     */
    public void setLiveMode(boolean isAudience, boolean isAnchor) {
        showSetting(true);
        showConnectMic(!isAudience);
        showMute(isAnchor);
        showCamera(isAnchor);
        switchConnectMic(isAnchor);
        if (exceptionalView != null) { //打赏 功能特殊处理
            exceptionalView.setVisibility(isAudience || isAnchor ? GONE : VISIBLE);
        }
        if (giftView != null) {
            giftView.setVisibility(isAudience || isAnchor ? GONE : VISIBLE);
        }
        if (interactiveView != null) {//互动
            interactiveView.setVisibility(isAudience ? VISIBLE : GONE);
        }
        exceptionalView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
    }

    /**
     * Package-private. While it is null, every click is ignored.
     */
    OnControllerListener mOnControllerListener;

    public void setOnControllerListener(OnControllerListener onControllerListener) {
        this.mOnControllerListener = onControllerListener;
    }

    /**
     * Settings and interactive both call onMoreClick and differ only in the boolean. Ids not
     * listed do nothing.
     */
    @Override
    public void onClick(View v) {
        if (null == mOnControllerListener) {
            return;
        }
        if (v.getId() == R.id.ytx_mute) {
            mOnControllerListener.onVoiceClick();
        } else if (v.getId() == R.id.ytx_video) {
            mOnControllerListener.onCameraClick();
        } else if (v.getId() == R.id.ytx_setting) {
            mOnControllerListener.onMoreClick(this, false);
        } else if (v.getId() == R.id.ytx_connect_mic) {
            mOnControllerListener.onConnectMicClick();
        } else if (v.getId() == R.id.rlytx_close_doc) {
            mOnControllerListener.onCloseDocShareClick();
        } else if (v.getId() == R.id.rlytx_close_screen) {
            mOnControllerListener.onClearScreenClick();
        } else if (v.getId() == R.id.rlytx_exceptional) {
            mOnControllerListener.onExceptionalClick();
        } else if (v.getId() == R.id.rlytx_gift) {
            mOnControllerListener.onGiftClick();
        } else if (v.getId() == R.id.ytx_interactive) {
            mOnControllerListener.onMoreClick(this, true);
        }
    }


    /**
     * Callbacks fired from onClick, one per button; both settings and interactive use onMoreClick.
     */
    public static interface OnControllerListener {

        void onConnectMicClick();
        void onCameraClick();
        void onVoiceClick();
        void onMoreClick(View view, boolean isShowInteractive);
        void onCloseDocShareClick();
        void onClearScreenClick();
        void onExceptionalClick();
        void onGiftClick();

    }
}
