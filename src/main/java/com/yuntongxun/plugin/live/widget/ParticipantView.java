/*
 * A tile showing one participant's video through an ECTextureViewRenderer, with a portrait and
 * select overlay covering it until video arrives. Frames come in through onFrame and go to the
 * renderer. The renderer's first-frame callback hides the overlay. When the identity changes, a
 * runnable scheduled for 1500 ms later brings the overlay back and clears the image, unless a
 * frame arrives first and cancels it. Mirror and scale type are cached so a renderer swapped in by
 * setRendererView picks them up. initLayout only finds children, so subclasses inflate their
 * layout before calling it.
 */
package com.yuntongxun.plugin.live.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.core.gl.IVideoRenderer;
import com.yuntongxun.ecsdk.core.media.VideoScaleType;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.video.ECTextureViewRenderer;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.core.LiveService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.webrtc.VideoFrame;

/**
 * 参与者Layout 类 <p>
 *
 * 用于会议参会者视频画组，
 * 可单独设置成员镜像以及缩放类型。
 *
 */
public class ParticipantView extends FrameLayout
        implements IVideoRenderer.Listener, IVideoRenderer {
    private static final String TAG = "RLLive.ParticipantView";

    /**
     * Picks the anchor or guest nickname format. It must be set before setIdentity for the label
     * to use it.
     */
    boolean isAnchor = false;
    /**
     * When true, each frame syncs mirroring from LiveService.
     */
    boolean isSelfPreview = false;
    String identity = "";
    /**
     * Starts as NO_VIDEO. setState ignores a value equal to the current one.
     */
    int state = State.NO_VIDEO;
    boolean mirror = false;
    /**
     * Holds an ordinal of VideoScaleType. A value outside the range of values() throws when
     * indexed in setScaleType or setRendererView.
     */
    int scaleType = VideoScaleType.ASPECT_FIT.ordinal();

    private ECTextureViewRenderer mRenderer;

    private FrameLayout mRootView;
    private ImageView mPortraitView;
    private TextView mNickView;
    private RelativeLayout mSelectView;
    ImageView audioToggle;

    private LinearLayout nickRootView;

    /**
     * Runs from every constructor. The renderer reports first-frame events back to this view.
     */
    public void initLayout() {

        mRootView = findViewById(R.id.participant_background);
        mRenderer = findViewById(R.id.participant_video);
        mRenderer.setListener(this);
        mPortraitView = findViewById(R.id.participant_stub_image);
        mSelectView = findViewById(R.id.participant_selected_layout);
        mNickView = findViewById(R.id.rlytx_nick_name);
        audioToggle = findViewById(R.id.rlytx_participant_no_audio);
        nickRootView = findViewById(R.id.rlytx_select_layout);
    }

    public ParticipantView(Context context) {
        super(context);
        initLayout();
    }

    public ParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ParticipantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public ParticipantView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void setSelf(boolean selfPreview) {
        isSelfPreview = selfPreview;
    }

    public void setIdentity(String identity) {
        setIdentity(identity, false);
    }

    public void setNickLayoutMargin(int leftMargin, int bottomMargin) {
        if (nickRootView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nickRootView.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            layoutParams.bottomMargin = bottomMargin;
            nickRootView.setLayoutParams(layoutParams);
        }
    }

    public void setIdentity(String identity, boolean createShare) {
        // Skips work for a destroyed Activity, because Glide.with rejects destroyed activities.
        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        // The 1500 ms overlay runnable is scheduled only on a real change. Going from "a" to "b"
        // schedules it, but setting "b" twice does not.
        if (!BackwardSupportUtil.nullAsNil(this.identity).equals(BackwardSupportUtil.nullAsNil(identity))) {
            ECHandlerHelper.postDelayedRunnOnUI(mPortraitVisibility, 1500);
        }
        this.identity = identity;
        if (mNickView != null) {
            // createShare takes priority over isAnchor when choosing the format string.
            mNickView.setText(createShare ? getResources().getString(R.string.rlytx_share_nick, identity) : isAnchor ? getResources().getString(R.string.rlytx_thumb_role_anchor, identity) : getResources().getString(R.string.rlytx_thumb_role_guest, identity));
        }
        if (mPortraitView != null && !BackwardSupportUtil.isNullOrNil(identity)) {

            LogUtil.d(TAG, "setIdentity %s ", identity);

            TextDrawable textDrawable = RLGlideHelper.getBlurBackground(identity , identity);
            // The identity string is the Glide model, and the same text drawable serves as
            // placeholder and error image.
            Glide.with(getContext()).load(identity).placeholder(textDrawable).error(textDrawable).into(mPortraitView);
        }
    }

    public void setRendererView(View rendererView) {
        if (rendererView == null) {
            return;
        }
        // A view can have only one parent, so adding it without detaching it first would throw.
        if (rendererView.getParent() != null) {
            ((ViewGroup) rendererView.getParent()).removeView(rendererView);
        }

        if (mRenderer != null) {
            // The old renderer is removed even if the new view is rejected below.
            mRootView.removeView(mRenderer);
        }

        if (rendererView instanceof  IVideoRenderer) {
            if (rendererView instanceof ECTextureViewRenderer) {
                mRenderer = (ECTextureViewRenderer) rendererView;
                mRenderer.setMirror(mirror);
                mRenderer.setVideoScalingType(VideoScaleType.values()[scaleType]);
                mRenderer.setListener(this);
                // Index 0 keeps the video beneath the overlay children.
                mRootView.addView(mRenderer, 0);
            }
        } else {
            LogUtil.e(TAG, "setRendererView fail ,view not IVideoRenderer ");
            return;
        }

    }

    /**
     * With no renderer the call returns early, and the new value is not stored.
     */
    public void setScaleType(int scaleType) {
        if (mRenderer == null) {
            return;
        }

        if (this.scaleType != scaleType) {
            // Clears the last frame only when the type actually changes.
            mRenderer.clearImage();
        }
        this.scaleType = scaleType;
        final VideoScaleType type = VideoScaleType.values()[this.scaleType];
        mRenderer.setVideoScalingType(type);
        LogUtil.d(TAG, "setScaleType %s", type);
    }

    public void setMuted(boolean muted) {

        if (audioToggle == null) {
            return;
        }

        audioToggle.setVisibility(View.VISIBLE);
        // Always makes the indicator visible, even when unmuted.
        audioToggle.setImageResource(!muted ? R.mipmap.rlytx_audio_mic_close : R.mipmap.rlytx_audio_mic_open);
    }

    public void setMirror(boolean isMirror) {

        if (this.mirror == isMirror) {
            return;
        }

        // Stored before the renderer check, so a renderer added later by setRendererView gets this
        // value.
        this.mirror = isMirror;

        if (mRenderer == null) {
            return;
        }

        mRenderer.setMirror(this.mirror);

        LogUtil.d(TAG, "setMirror before %b - after %b ", isMirror, this.mirror);

    }

    public void setState(int state) {

        if (this.state == state) {
            return;
        }

        this.state = state;
        // VIDEO only reveals the renderer. The overlay is hidden later by onFirstFrameRendered
        // once a frame is drawn.
        switch (state) {
            case State.VIDEO:
                mRenderer.setVisibility(View.VISIBLE);
                break;
            case State.NO_VIDEO:
            case State.SELECTED:
                mRenderer.setVisibility(View.GONE);
                mSelectView.setVisibility(View.VISIBLE);
                break;
        }
        if (mRenderer != null) {
            // Re-arms the first-frame notification so the next frame hides the overlay again.
            mRenderer.resetNotifyFirstFrameRendered();
        }
    }

    /**
     * Scheduled by setIdentity and cancelled by onFrame. It shows the overlay and re-arms the
     * first-frame notification.
     */
    private Runnable mPortraitVisibility = new Runnable() {
        @Override
        public void run() {
            if (mSelectView == null) {
                return;
            }

            mSelectView.setVisibility(View.VISIBLE);
            mRenderer.clearImage();
            mRenderer.resetNotifyFirstFrameRendered();
        }
    };

    @Override
    public void onFirstFrameRendered() {
        LogUtil.d(TAG, "onFirstFrameRendered");
        // Posted so the visibility change runs on the UI thread through this view's queue.
        post(() -> {
            if (mSelectView != null) {
                mSelectView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        LogUtil.d(TAG, "onFrameResolutionChanged videoWidth %d , videoHeight %d , rotation %d  ",
                videoWidth, videoHeight, rotation);
    }

    @Override
    public void onFrame(VideoFrame frame) {

        if (isSelfPreview) {
            // setMirror returns early when the value is unchanged, so calling it every frame costs
            // little.
            setMirror(LiveService.getInstance().isMirror());
        }
        // A frame arriving cancels the pending overlay from setIdentity.
        ECHandlerHelper.removeCallbacksRunnOnUI(mPortraitVisibility);
        if (mRenderer != null) {
            mRenderer.onFrame(frame);
        }
    }

    /**
     * Plain int constants for setState, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int VIDEO = 0;
        int NO_VIDEO = 1;
        int SELECTED = 2;
    }

}
