/*
 * An overlay shown before a live stream starts, with a start button, a camera-switch button and a
 * close button. Each button forwards its click to an external listener that may be set at any
 * time, because the listener field is read only when a click happens. The close button's container
 * is kept below the status bar in portrait and at the top edge in landscape. That margin is
 * recomputed at construction, on configuration change and when the camera margin is set. A flag
 * lets the overlay consume touches that its children leave unhandled.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLStatusBarUtil;

public class LiveInterceptView extends RelativeLayout {
    private static final String TAG = "LiveInterceptView";
    private Button mButton;

    private ImageView cameraView;

    public LiveInterceptView(Context context) {
        super(context);
        initView();
    }

    public LiveInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveInterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LiveInterceptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.rlytx_intercept_layout, this, true);
        mButton = findViewById(R.id.rlytx_start_live);
        // A null listener makes the click a no-op.
        mButton.setOnClickListener(v -> {
            if (startOnClickListener != null) {
                startOnClickListener.onClick(v);
            }
        });
        cameraView = findViewById(R.id.rlytx_switch_camera_pre);
        cameraView.setOnClickListener(v -> {
            if (switchCameraClickListener != null) {
                switchCameraClickListener.onClick(v);
            }
        });

        ImageView closeView = findViewById(R.id.rlytx_close_live);
        closeView.setOnClickListener(v -> {
            if (closeOnClickListener != null) {
                closeOnClickListener.onClick(v);
            }
        });
        setCloseTopMargin();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setCloseTopMargin();
    }

    /**
     * Adjusts the close icon's parent, not the icon itself, and the cast needs that parent to sit
     * in a RelativeLayout. For example, a status bar of 72 px gives a top margin of 72 in portrait
     * and 0 in landscape.
     */
    private void setCloseTopMargin() {
        ImageView closeView = findViewById(R.id.rlytx_close_live);
        View view = (View) closeView.getParent();
        int statusBarHeight = RLStatusBarUtil.getStatusBarHeight(getContext());
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = statusBarHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only logs; the interception decision is left to RelativeLayout.
        boolean suppuer = super.onInterceptTouchEvent(ev);
        LogUtil.d(TAG, "onInterceptTouchEvent %b ", suppuer);
        return suppuer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the flag is set, touches that reach this overlay are consumed, so they do not pass
        // to views behind it.
        if (isInterceptTouchEvent) {
            return true;
        }
        boolean suppuer = super.onTouchEvent(event);
        LogUtil.d(TAG, "onTouchEvent %b ", suppuer);
        return suppuer;
    }

    private boolean isInterceptTouchEvent = false;

    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    private OnClickListener startOnClickListener;

    public void setOnStartClickListener(OnClickListener onClickListener) {
        this.startOnClickListener = onClickListener;
    }

    private OnClickListener closeOnClickListener;

    public void setOnCloseOnClickListener(OnClickListener onClickListener) {
        this.closeOnClickListener = onClickListener;
    }

    private OnClickListener switchCameraClickListener;

    public void setOnSwitchCameraClickListener(OnClickListener onClickListener) {
        this.switchCameraClickListener = onClickListener;
    }

    public void setSwitchCameraMargin(int left, int top) {
        if (cameraView == null) {
            return;
        }
        // Deferred to the camera view's message queue. The inner null check repeats the guard at
        // the time the runnable runs.
        cameraView.post(() -> {
            if (cameraView == null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) cameraView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            LogUtil.d(TAG, "setSwitchCameraMargin top %d ", top);

            cameraView.setLayoutParams(layoutParams);
        });

        // Unlike the camera margin, this runs at once rather than being posted.
        setCloseTopMargin();

    }

    /**
     * True gives an enabled button with the grey style and a visible camera button. False gives a
     * disabled dark-grey button with the camera button hidden. The overlay becomes visible either
     * way, and nothing changes if the start button was not found.
     */
    public void showLiveStart(boolean showInterceptView) {
        if (mButton != null) {
            mButton.setEnabled(showInterceptView);
            setVisibility(View.VISIBLE);
            if (showInterceptView) {
                mButton.setBackgroundResource(R.drawable.btn_style_grey);
            } else {
                mButton.setBackgroundResource(R.drawable.ytx_color_disable_dark_grey);
            }
            cameraView.setVisibility(showInterceptView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resolves the string resource, then sets it through the String overload.
     */
    public void setText(int textResource) {
        setText(getResources().getString(textResource));
    }

    public void setText(String text) {
        if (mButton != null) {
            mButton.setText(text);
        }
    }
}
