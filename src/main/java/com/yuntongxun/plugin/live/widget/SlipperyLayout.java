/*
 * Slides the last child sideways by its translationX, from 0 (open) to the layout's width
 * (closed), either by animation or by following a finger. A move is taken from the children only
 * when it passes the touch slop and is more horizontal than vertical; from then on onTouchEvent
 * tracks the finger, and on release or cancel settle animates to the nearer end. The state goes
 * from IDLE to DRAGGING or SETTLING and back to IDLE at the animation's end, and the listener
 * hears of each change. mMenuVisible and the open or closed callback change only at that end.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout whose last child, the menu view (the controls over the live picture), can be slid
 * off to the right and back, by a horizontal drag or by openMenuView/closeMenuView. The menu view
 * starts open.
 */
public class SlipperyLayout extends FrameLayout {

    /**
     * Values passed to SlideListener.onStateChanged; only the end action of the settle animation
     * restores IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * May be null; every callback site checks it first.
     */
    private SlideListener mSlideListener;
    /**
     * When false, both touch methods return false, so drags reach the children, while openMenuView
     * and closeMenuView still animate.
     */
    private boolean mPatchOnTouchEnabled = true;
    /**
     * Set only when a settle animation ends, so during a drag it still names the position the drag
     * started from.
     */
    private boolean mMenuVisible = true;
    private int mState = STATE_IDLE;
    /**
     * Written on ACTION_DOWN in both onInterceptTouchEvent and onTouchEvent; onTouchEvent measures
     * the drag from mDownX.
     */
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public static class SlideListener {
        /**
         * closeLeft is the menu's current translationX cast to int, 0 when open and the layout
         * width when closed; closeTop is the menu's top.
         */
        public void onSliding(View openView, int closeLeft, int closeTop) {
        }

        public void onMenuOpened(View openView) {
        }

        public void onMenuClosed(View closeView) {
        }

        public void onStateChanged(int oldState, int newState) {
        }
    }

    public SlipperyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        mSlideListener = listener;
    }

    public void removeSlideListener() {
        mSlideListener = null;
    }

    public void setPatchOnTouchEnabled(boolean enabled) {
        mPatchOnTouchEnabled = enabled;
    }

    public boolean isMenuViewVisible() {
        return mMenuVisible;
    }

    public void openMenuView() {
        settle(true);
    }

    public void closeMenuView() {
        settle(false);
    }

    /**
     * The last child is drawn above the others in a FrameLayout; with no children this returns
     * null, and every slide operation then does nothing.
     */
    private View getMenuView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * The 200 ms animation calls onSliding on each frame; the layout width is read when the
     * animation starts.
     */
    private void settle(final boolean open) {
        final View menu = getMenuView();
        if (menu == null) {
            return;
        }
        setState(STATE_SETTLING);
        menu.animate().translationX(open ? 0 : getWidth()).setDuration(200)
                .setUpdateListener(animation -> notifySliding(menu))
                .withEndAction(() -> {
                    setState(STATE_IDLE);
                    // Compared before assigning, so closing a menu that is already closed still
                    // animates and reports SETTLING and IDLE, but fires no onMenuClosed.
                    boolean changed = mMenuVisible != open;
                    mMenuVisible = open;
                    if (changed && mSlideListener != null) {
                        if (open) {
                            mSlideListener.onMenuOpened(menu);
                        } else {
                            mSlideListener.onMenuClosed(menu);
                        }
                    }
                }).start();
    }

    private void notifySliding(View menu) {
        if (mSlideListener != null) {
            mSlideListener.onSliding(menu, (int) menu.getTranslationX(), menu.getTop());
        }
    }

    /**
     * Equal states are ignored, so a stream of ACTION_MOVE events reports DRAGGING only once.
     */
    private void setState(int state) {
        if (mState != state) {
            int old = mState;
            mState = state;
            if (mSlideListener != null) {
                mSlideListener.onStateChanged(old, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPatchOnTouchEnabled || getMenuView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // With a slop of 16: dx 20 and dy 10 is intercepted; dx 20 and dy 25 is left to
                // the child, as is dx 12.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    setState(STATE_DRAGGING);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View menu = getMenuView();
        if (!mPatchOnTouchEnabled || menu == null) {
            return false;
        }
        // The drag offset is added to where the menu rested: 0 when visible, the width when
        // hidden.
        float start = mMenuVisible ? 0 : getWidth();
        // Clamped to [0, width]. With width 1000, a visible menu, down at 100 and the finger at
        // 700, x is 600; with the finger at 50 it would be -50, clamped to 0. On ACTION_DOWN, x is
        // computed from the old mDownX but not used.
        float x = Math.max(0, Math.min(getWidth(), start + ev.getX() - mDownX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the rest of the
                // gesture coming here.
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setState(STATE_DRAGGING);
                menu.setTranslationX(x);
                notifySliding(menu);
                return true;
            // Cancel settles as well, so the menu never stays halfway; with width 1000, x 499
            // opens the menu and x 500 closes it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the width the menu goes off; short of it, it comes back.
                settle(x < getWidth() / 2f);
                return true;
            default:
                return false;
        }
    }
}
