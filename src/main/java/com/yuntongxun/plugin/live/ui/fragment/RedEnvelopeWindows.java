/*
 * Window showing a received red envelope for a channel. It shows the channel's avatar and
 * nickname, and tapping the open button calls RLLiveHelper.openRedEnvelope with the channel's live
 * id, with this window as the response listener. A positive integral switches the background and
 * shows the amount; a null or non-positive one shows the empty view. setEnvelopeInfo can be called
 * before or after the views exist: it stores the channel, and onViewCreated applies it again.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;

public class RedEnvelopeWindows extends AbsWindows implements RLLiveHelper.OnResponseListener<Integer> {

    private static final String TAG = "RedEnvelopeWindows";
    private LinearLayout redEnvelopeLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    private ImageView openView;
    private LinearLayout integralLayout;
    private TextView integralView;
    private TextView congratulationTipsView;
    private RLChannel rlChannel;
    private View emptyView;

    public RedEnvelopeWindows() {
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        this.redEnvelopeLayout = (LinearLayout) root.findViewById(R.id.rlytx_new_red_envelope);
        this.avatarView = (ImageView) root.findViewById(R.id.rlytx_avatar);
        this.nickNameView = (TextView) root.findViewById(R.id.rlytx_nickname);
        this.openView = (ImageView) root.findViewById(R.id.rlytx_click);
        this.openView.setOnClickListener((view) -> {
            // The window is its own response listener, so the server's answer comes back to
            // onRequestResult.
            RLLiveHelper.getInstance().openRedEnvelope(this.rlChannel.getLive_id(), RedEnvelopeWindows.this);
        });
        this.integralLayout = (LinearLayout) root.findViewById(R.id.rlytx_integral_ll);
        this.integralView = (TextView) root.findViewById(R.id.rlytx_integral);
        this.congratulationTipsView = (TextView) root.findViewById(R.id.rlytx_congratulation_tips);
        this.emptyView = root.findViewById(R.id.rlytx_integral_empty);
        // Applies a channel set before the view existed; if none was set, setEnvelopeInfo returns
        // at once.
        setEnvelopeInfo(this.rlChannel);
    }

    /**
     * Resets to the unopened state: envelope shown, integral and empty views hidden, default
     * background. A null channel is ignored and the previous one is kept.
     */
    public void setEnvelopeInfo(RLChannel rlChannel) {
        if (rlChannel == null) {
            return;
        }
        this.rlChannel = rlChannel;
        if (this.redEnvelopeLayout != null) {
            this.redEnvelopeLayout.setVisibility(View.VISIBLE);
        }
        if (this.integralLayout != null) {
            this.integralLayout.setVisibility(View.GONE);
        }

        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }

        // getWindowParentRoot can be null before the window is attached, so the background is
        // changed only when it exists.
        if (this.getWindowParentRoot() != null) {
            this.getWindowParentRoot().setBackgroundResource(R.mipmap.rlytx_red_envelope_bg);
        }
        this.setProfile();
    }

    private void setProfile() {
        // Before the view exists avatarView is null, so the profile is filled later when
        // onViewCreated calls setEnvelopeInfo.
        if (this.rlChannel == null || this.avatarView == null) {
            LogUtil.e(TAG, "setProfile fail , rlChannel nil or avatarView not init.");
            return;
        }
        // A fallback drawable built from nickname and account is used both while the image loads
        // and if loading fails.
        TextDrawable drawable = RLGlideHelper.getDefaultDrawable(rlChannel.getNickname(), this.rlChannel.getAccount());
        // Loads the channel's head image, cropped to a circle and scaled to 100 by 100.
        Glide.with(getContext()).load(this.rlChannel.getHeadimage()).bitmapTransform(new RLCropCircleTransformation(getContext())).override(100, 100).placeholder(drawable).error(drawable).into(this.avatarView);
        if (this.nickNameView != null) {
            this.nickNameView.setText(this.rlChannel.getNickname());
        }

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rlytx_windows_layout_base_drak, container, false);
    }

    @Override
    public int getWidthPadding() {
        // 12 dp converted to pixels for the current screen density.
        return BackwardSupportUtil.fromDPToPix(this.getContext(), 12);
    }

    public int getSubLayoutId() {
        return R.layout.rlytx_red_envelope_windows;
    }

    private void onIntegralResult(int integral) {
        if (this.redEnvelopeLayout != null) {
            // INVISIBLE, not GONE, keeps the envelope's space so the layout does not shift when
            // the amount is shown.
            this.redEnvelopeLayout.setVisibility(View.INVISIBLE);
        }
        if (this.getWindowParentRoot() != null) {
            this.getWindowParentRoot().setBackgroundResource(R.mipmap.rlytx_red_envelope_money);
        }

        if (this.integralLayout != null) {
            this.integralLayout.setVisibility(View.VISIBLE);
            // The same integral fills both the amount text and the congratulation text.
            this.integralView.setText(getString(R.string.rlytx_some_integral, integral));
            this.congratulationTipsView.setText(getString(R.string.rlytx_congratulation_tips, integral));
        }

    }

    public void onRequestResult(Integer integral) {
        // Example: an integral of 5 shows the amount, while 0, a negative value or null shows the
        // empty view on the default background.
        if (integral != null && integral > 0) {
            onIntegralResult(integral);
        } else {
            if (this.integralLayout != null) {
                this.integralLayout.setVisibility(View.GONE);
            }
            if (this.getWindowParentRoot() != null) {
                this.getWindowParentRoot().setBackgroundResource(R.mipmap.rlytx_red_envelope_bg);
            }
            if (this.redEnvelopeLayout != null) {
                this.redEnvelopeLayout.setVisibility(View.INVISIBLE);
            }
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    public boolean onRequestFailure(int errCode, String msg) {
        // Failures are not handled here; the window stays in its unopened state.
        return false;
    }
}
