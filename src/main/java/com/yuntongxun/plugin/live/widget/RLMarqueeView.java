/*
 * startScroll posts runNext, which shows the next queued view alone in the layout and animates its
 * translationX from one edge past the other. The animation's end schedules runNext again after the
 * interval, so the queue repeats in order until stopScroll. mRunning is the one switch both paths
 * check; stopScroll clears it before cancelling, so the end callback schedules no further run.
 */
package com.yuntongxun.plugin.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the views of its queue across itself one after the other, at the given speed, with the
 * given pause in seconds between two runs. Direction 1 runs to the right, any other to the left.
 */
public class RLMarqueeView extends FrameLayout {

    private final List<View> mQueue = new ArrayList<>();
    private int mIntervalSeconds = 1;
    private int mSpeed = 1;
    /**
     * 2, like any value other than 1, runs right to left.
     */
    private int mDirection = 2;
    private int mMargin;
    private int mIndex;
    private boolean mRunning;
    private ObjectAnimator mAnimator;
    /**
     * One shared Runnable, so that stopScroll can remove a pending run with removeCallbacks.
     */
    private final Runnable mNext = this::runNext;

    public RLMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewInQueue(View view) {
        mQueue.add(view);
    }

    public void setIntervalTime(int seconds) {
        mIntervalSeconds = Math.max(0, seconds);
    }

    /**
     * Pixels moved each 16 ms frame; 0 or less moves one.
     */
    public void setScrollSpeed(int speed) {
        mSpeed = Math.max(1, speed);
    }

    public void setScrollDirection(int direction) {
        mDirection = direction;
    }

    public void setViewMargin(int margin) {
        mMargin = margin;
    }

    public void startScroll() {
        // With an empty queue the view is neither shown nor started.
        if (mQueue.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        // A second startScroll while running only makes the view visible again.
        if (!mRunning) {
            mRunning = true;
            post(mNext);
        }
    }

    public void stopScroll() {
        mRunning = false;
        removeCallbacks(mNext);
        if (mAnimator != null) {
            // cancel also calls onAnimationEnd, which posts nothing because mRunning is already
            // false.
            mAnimator.cancel();
        }
        removeAllViews();
    }

    private void runNext() {
        if (!mRunning || mQueue.isEmpty()) {
            return;
        }
        // Cycles through the queue: with 3 views, mIndex 0, 1, 2, 3 picks views 0, 1, 2, 0.
        View view = mQueue.get(mIndex++ % mQueue.size());
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = mMargin;
        addView(view, params);
        // Measured unconstrained here so its full width is known before the first layout pass.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float from = mDirection == 1 ? -view.getMeasuredWidth() : getWidth();
        float to = mDirection == 1 ? getWidth() : -view.getMeasuredWidth();
        mAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        mAnimator.setInterpolator(new LinearInterpolator());
        // One 16 ms frame per speed pixels: a width of 1080, a view of 200 and speed 4 give 1280
        // px, 320 frames and 5120 ms.
        mAnimator.setDuration((long) (Math.abs(to - from) / mSpeed * 16));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRunning) {
                    postDelayed(mNext, mIntervalSeconds * 1000L);
                }
            }
        });
        mAnimator.start();
    }
}
