package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Switch-camera button that tells a listener where it has been laid out, so other views can
 * keep clear of it.
 */
public class RLSwitchCameraView extends AppCompatImageView {

    private OnSwitchCameraViewLayoutListener mListener;

    public interface OnSwitchCameraViewLayoutListener {
        void onLayout(boolean changed, int left, int top, int right, int bottom);
    }

    public RLSwitchCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchCameraViewLayoutListener(OnSwitchCameraViewLayoutListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListener != null) {
            mListener.onLayout(changed, left, top, right, bottom);
        }
    }
}
