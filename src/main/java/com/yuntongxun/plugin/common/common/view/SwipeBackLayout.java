/*
 * Uses ViewDragHelper to let the user close a page by dragging its content view from the left
 * edge. Capture turns the window translucent and tells the delegate a drag began. Each position
 * change reports the dragged fraction to SwipeActivityManager, and reaching full width calls
 * onSwipeBack once. Release settles the view fully out or back to 0. If the helper goes idle at 0,
 * the window is made opaque again and onCancel fires. Gestures are handled only after init,
 * setContentView and setSwipeGestureDelegate have all run.
 */
package com.yuntongxun.plugin.common.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.yuntongxun.plugin.common.common.SwipTranslucentMethodUtils;
import com.yuntongxun.plugin.common.common.SwipeActivityManager;

/**
 * 从屏幕左边缘向右拖动关闭页面。拖动时窗口转为透明，下层页面经 SwipeActivityManager 跟随平移。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 滑出超过宽度的这个比例（或向右快速甩动）时关闭页面
     */
    private static final float CLOSE_PERCENT = 0.3f;

    public interface OnSwipeGestureDelegate {
        boolean isEnableGesture();

        void onDealDecorView();

        void onSwipeBack();

        void onDragging();

        void onCancel();
    }

    /**
     * 正在拖动或松手后的归位/关闭动画中
     */
    public boolean mScrolling;

    private ViewDragHelper mDragHelper;
    private View mContentView;
    private OnSwipeGestureDelegate mDelegate;
    private boolean mEnableGesture = true;
    /**
     * True from capture until the helper returns to idle.
     */
    private boolean mSwipeBacking;
    /**
     * Makes onSwipeBack fire at most once per captured drag.
     */
    private boolean mSwipeBackNotified;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs, isGestureEnabled is false and touches fall through to FrameLayout.
     */
    public void init() {
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void setSwipeGestureDelegate(OnSwipeGestureDelegate delegate) {
        mDelegate = delegate;
        if (mDelegate != null) {
            mDelegate.onDealDecorView();
        }
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public boolean isSwipeBacking() {
        return mSwipeBacking;
    }

    private boolean isGestureEnabled() {
        return mEnableGesture && mDragHelper != null && mContentView != null
                && mDelegate != null && mDelegate.isEnableGesture();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isGestureEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGestureEnabled()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation started in onViewReleased, one frame per invalidate.
        if (mDragHelper != null && mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured, and only when the touch began on the left
            // edge.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mSwipeBacking = true;
            mScrolling = true;
            mSwipeBackNotified = false;
            if (getContext() instanceof Activity) {
                SwipTranslucentMethodUtils.convertActivityToTranslucent((Activity) getContext());
            }
            mDelegate.onDragging();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper treat horizontal movement over clickable
            // children as a drag.
            return child == mContentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the view between 0 and the full width, so it never moves left of its rest
            // position.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With width 1080, left 540 gives 0.5. A zero width reports 0 instead of dividing by
            // zero.
            float percent = getWidth() == 0 ? 0 : left * 1.0f / getWidth();
            SwipeActivityManager.notifySwipe(percent);
            if (percent >= 1.0f && !mSwipeBackNotified) {
                mSwipeBackNotified = true;
                mDelegate.onSwipeBack();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With width 1080 the threshold is 324 px. Released at 400, the view closes. Released
            // at 200, it closes only with rightward velocity and otherwise slides back.
            boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() * CLOSE_PERCENT;
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            SwipeActivityManager.notifySettle(close, (int) xvel);
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            mSwipeBacking = false;
            mScrolling = false;
            // Only a return to 0 counts as a cancel; a view settled at full width has already
            // triggered onSwipeBack.
            if (mContentView != null && mContentView.getLeft() == 0) {
                if (getContext() instanceof Activity) {
                    SwipTranslucentMethodUtils.convertActivityFromTranslucent((Activity) getContext());
                }
                mDelegate.onCancel();
            }
        }
    }
}
