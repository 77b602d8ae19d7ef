/*
 * Draws a two-state switch: a rounded track whose "on" colour fades in as the white knob moves
 * right, with the knob filling the left or right half of the view. Sizes come from onLayout, so
 * positions are zero until the first layout. Touches either drag the knob or, as a quick tap,
 * toggle it. On release, repaintSlideBarRect starts a SlideBarAnimation that slides the knob to
 * one end. When the animation ends it commits the state through setSwitch and posts the listener
 * callback. While that animation runs, mHandlerTouchEvent makes onTouchEvent swallow every event.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class CCPSwitchBtn extends View {

    private int mSlideBarMaxHeight;
    private int mSlideBarWidth;
    /**
     * A quarter of the view width; on release after a drag, a knob left edge past this snaps on,
     * e.g. a 100 px view gives 25.
     */
    private int mSlideColorChangeWidth;

    private float mRadius;
    private int mLeftPadding;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mSlideBarRectF = new RectF();
    private RectF mSlipRect = new RectF();

    private int maxWidth;
    private int maxHeight;

    private float mTouchX;
    private float mTouchY;
    private long mTouchTime;
    /**
     * True from the start of a snap animation until it ends (or setSwitch runs); all touch events
     * are ignored meanwhile.
     */
    private boolean mHandlerTouchEvent = false;
    private boolean mSwitch;
    private boolean mSliding = false;
    private int scaledTouchSlop;
    /**
     * Milliseconds between DOWN and UP under which a release counts as a tap and toggles.
     */
    private int mixDuration = 300;

    private int mSlideBarRadius;
    private int mSwitchOffColor;
    private int mSwitchOnColor;
    private int mSlideBarColor;

    private SlideBarAnimation mSlideBarAnimation;

    /**
     * Duration scale: the snap animation lasts mSpeed * distance / mSlideBarWidth ms, so a full
     * half-width travel takes about 80 ms.
     */
    private int mSpeed = 80;

    /**
     * Posted rather than called directly, so the listener runs on a later pass of the view's
     * message queue and reads mSwitch after setSwitch has applied it.
     */
    private final Runnable OnSwitchChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSwitchChangeListener != null) {
                mSwitchChangeListener.onSwitchChanged(mSwitch);
            }
        }
    };

    private OnSwitchChangeListener mSwitchChangeListener;

    public CCPSwitchBtn(Context context) {
        super(context);
        init();
    }

    public CCPSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCPSwitchBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSlideBarAnimation = new SlideBarAnimation(this);
        mLeftPadding = getResources().getDimensionPixelSize(R.dimen.OneDPPadding);
        mRadius = getResources().getDimensionPixelSize(R.dimen.SmallerPadding);
        mSlideBarRadius = getResources().getDimensionPixelSize(R.dimen.SmallestPadding);
        mSlideBarColor = getResources().getColor(R.color.white);
        mSwitchOffColor = getResources().getColor(R.color.switch_btn_off_color);
        mSwitchOnColor = getResources().getColor(R.color.switch_btn_on_color);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setContentDescription(false);
    }

    /**
     * Puts the knob at the resting end for mSwitch. Vertically it sits inset by mLeftPadding
     * inside the track, e.g. a view 40 high with a max height of 30 gives top 5+2=7 and bottom
     * 7+30-4=33. Horizontally it spans mLeftPadding..half width when off and half
     * width..width-mLeftPadding when on.
     */
    private void switchSlideBarPosition() {
        if (mSlideBarMaxHeight < maxHeight) {
            mSlideBarRectF.top = (maxHeight - mSlideBarMaxHeight) / 2 + mLeftPadding;
            mSlideBarRectF.bottom = mSlideBarRectF.top + mSlideBarMaxHeight - mLeftPadding * 2;
        } else {
            mSlideBarRectF.top = mLeftPadding;
            mSlideBarRectF.bottom = maxHeight - mLeftPadding;
        }

        if (mSwitch) {
            mSlideBarRectF.left = mSlideBarWidth;
            mSlideBarRectF.right = maxWidth - mLeftPadding;
        } else {
            mSlideBarRectF.left = mLeftPadding;
            mSlideBarRectF.right = mSlideBarWidth;
        }
    }

    /**
     * Paints the off colour fully opaque, then the on colour over it with alpha growing with the
     * knob's left edge, then the knob. For a 100 px view with 2 px padding, off (left 2) gives
     * alpha 255*2/48 = 10, and on (left 50) gives 265, capped to 255.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = mPaint;
        p.setColor(mSwitchOffColor);
        p.setAlpha(255);
        canvas.drawRoundRect(mSlipRect, mRadius, mRadius, p);
        p.setColor(mSwitchOnColor);
        p.setAlpha(Math.min(255, (int) (((255 * mSlideBarRectF.left) / (mSlideBarWidth - mLeftPadding)))));
        canvas.drawRoundRect(mSlipRect, mRadius, mRadius, p);
        p.setColor(mSlideBarColor);
        canvas.drawRoundRect(mSlideBarRectF, mSlideBarRadius, mSlideBarRadius, p);
        LogUtil.d("onDraw mSlideBarRectF =" + mSlideBarRectF.left + " " + mSlideBarRectF.right + " ,mSlideBarRadius =" + mSlideBarRadius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        maxWidth = (right - left);
        maxHeight = (bottom - top);

        mSlideBarWidth = maxWidth / 2;
        mSlideColorChangeWidth = mSlideBarWidth / 2;

        mSlideBarMaxHeight = getResources().getDimensionPixelSize(R.dimen.CheckBoxMaxHeight);
        if (mSlideBarMaxHeight < maxHeight) {
            mSlipRect.top = (maxHeight - mSlideBarMaxHeight) / 2;
            mSlipRect.bottom = mSlipRect.top + mSlideBarMaxHeight;
        } else {
            mSlipRect.top = 0;
            mSlipRect.bottom = maxHeight;
        }
        mSlipRect.left = 0;
        mSlipRect.right = maxWidth;

        switchSlideBarPosition();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSwitchOffColor);
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    /**
     * Sets the state with no animation and no listener call; an equal value returns early. It
     * cancels any running animation and re-enables touch handling.
     */
    public void setSwitch(boolean isSwitch) {
        if (mSwitch == isSwitch) {
            return;
        }
        clearAnimation();
        mSwitch = isSwitch;
        switchSlideBarPosition();
        mHandlerTouchEvent = false;
        setContentDescription(isSwitch);
        invalidate();
    }

    private void setContentDescription(boolean isSwitch) {
        String content;
        if (isSwitch) {
            content = getContext().getString(R.string.common_switch_check_desc);
        } else {
            content = getContext().getString(R.string.common_switch_un_check_desc);
        }
        setContentDescription(content);
    }

    /**
     * Returns true for every event, so this view keeps the whole gesture once it gets the DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHandlerTouchEvent) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearAnimation();
                mTouchX = event.getX();
                mTouchY = event.getY();
                mTouchTime = SystemClock.elapsedRealtime();
                // On the DOWN itself dx is 0, so falling into the move branch only records the
                // start point.
                mSliding = false;
                // fall through: the press is also evaluated as a move
            case MotionEvent.ACTION_MOVE:
                if (mSliding) {
                    disallowInterceptTouchEvent(true);
                    // mTouchX is reset after every event, so each move adds only the change since
                    // the previous event to the knob position.
                    float distanceX = event.getX() - mTouchX;
                    mSlideBarRectF.left += distanceX;
                    requestSlideBarRect();
                    LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "MotionEvent.ACTION_MOVE = " + mSlideBarRectF.left);
                } else {
                    float distanceX = event.getX() - mTouchX;
                    float distanceY = event.getY() - mTouchY;
                    // Sliding starts once horizontal movement reaches a tenth of the touch slop
                    // (e.g. slop 24 gives 2.4 px) and |dx/dy| is above 3. A dy of 0 becomes 1 to
                    // avoid dividing by zero.
                    if (!(Math.abs(distanceX) < scaledTouchSlop / 10.0F)) {
                        if (distanceY == 0) {
                            distanceY = 1;
                        }
                        // Example: dx 9 and dy 2 give a ratio of 4.5, which starts sliding; dx 6
                        // and dy 3 give 2, which does not.
                        float scrollDescendable = Math.abs(distanceX / distanceY);
                        if (scrollDescendable > 3) {
                            mSliding = true;
                            disallowInterceptTouchEvent(true);
                        }
                    }
                    LogUtil.v(LogUtil.getLogUtilsTag(getClass()), " dx= " + distanceX + " , dy=" + distanceY);
                }
                // Runs for DOWN and for both move branches, keeping the next delta relative to
                // this event.
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a quick UP toggles. Otherwise, a CANCEL or a longer press snaps only if it
                // slid, and without sliding changes nothing.
                if (event.getAction() == MotionEvent.ACTION_UP && SystemClock.elapsedRealtime() - mTouchTime < mixDuration) {
                    LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "mTouchTime " + (SystemClock.elapsedRealtime() - mTouchTime));
                    repaintSlideBarRect(!mSwitch);
                } else if (mSliding) {
                    dispatchSlideOver();
                }
                mSliding = false;
                disallowInterceptTouchEvent(false);
                break;
        }

        // Only dragging redraws here; after release the animation drives the redraws.
        if (mSliding) {
            invalidate();
        }
        return true;
    }

    /**
     * Clamps the knob's left edge to mLeftPadding..mSlideBarWidth and derives the right edge from
     * the fixed knob width. In a 100 px view with 2 px padding, left ranges 2..50 and right
     * 50..98, the same endpoints switchSlideBarPosition uses.
     */
    private void requestSlideBarRect() {

        if (mSlideBarRectF.left < mLeftPadding) {
            mSlideBarRectF.left = mLeftPadding;
        }

        if (mSlideBarRectF.left > mSlideBarWidth) {
            mSlideBarRectF.left = mSlideBarWidth;
        }
        mSlideBarRectF.right = mSlideBarRectF.left + mSlideBarWidth - mLeftPadding;
        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "requestSlideBarRect mSlideBarRectF.right = " + mSlideBarRectF.right);
    }

    /**
     * Without a parent there is nothing to stop intercepting, so the call is skipped.
     */
    private void disallowInterceptTouchEvent(boolean disallow) {
        ViewParent parent = getParent();
        if(parent == null){
            return;
        }
        parent.requestDisallowInterceptTouchEvent(disallow);
    }

    private void dispatchSlideOver() {
        if (mSlideBarRectF.left > mSlideColorChangeWidth) {
            repaintSlideBarRect(true);
        } else {
            repaintSlideBarRect(false);
            LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "dispatchSlideOver switch " + false);
        }
    }

    /**
     * Sets up a snap from the current left edge: toward mSlideBarWidth when switching on, toward 0
     * when off, and clamping stops it at mLeftPadding. Example: left 10 with half width 50,
     * switching on, gives a distance of 40 and a duration of 80*40/50 = 64 ms. Touch stays blocked
     * until the animation ends.
     */
    private void repaintSlideBarRect(boolean isSwitch) {
        mHandlerTouchEvent = true;
        mSlideBarAnimation.reset();
        if (isSwitch) {
            mSlideBarAnimation.mAvailableSpace = mSlideBarWidth - (long) mSlideBarRectF.left;
            mSlideBarAnimation.direction = 1;
        } else {
            mSlideBarAnimation.mAvailableSpace = (long) mSlideBarRectF.left;
            mSlideBarAnimation.direction = 0;
        }
        LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "mSlideBarAnimation.direction = " + mSlideBarAnimation.direction + " ,mAvailableSpace=" + mSlideBarAnimation.mAvailableSpace);
        mSlideBarAnimation.mLeftPadding = mSlideBarRectF.left;
        mSlideBarAnimation.setDuration((mSpeed * mSlideBarAnimation.mAvailableSpace) / mSlideBarWidth);
        startAnimation(mSlideBarAnimation);
    }


    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mSwitchChangeListener = listener;
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean switchOn);
    }

    /**
     * Moves the outer view's knob between a start left edge and an end one. direction 0 subtracts
     * mAvailableSpace and any other value adds it, scaled by the interpolated time.
     */
    public final class SlideBarAnimation extends Animation {

        int direction = 0;
        /**
         * Start left edge of the knob for this run; despite the name it holds the position
         * captured in repaintSlideBarRect, not a padding.
         */
        float mLeftPadding = 0;
        long mAvailableSpace = 0;
        CCPSwitchBtn view;

        public SlideBarAnimation(CCPSwitchBtn view) {
            this.view = view;
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandlerTouchEvent = false;
                    setSwitch(direction != 0);
                    mTouchTime = 0;
                    view.post(OnSwitchChangeRunnable);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (direction == 0) {
                view.mSlideBarRectF.left = mLeftPadding - interpolatedTime * mAvailableSpace;
            } else {
                view.mSlideBarRectF.left = mLeftPadding + interpolatedTime * mAvailableSpace;
            }
            // Clamping keeps the knob inside the track and recomputes its right edge for each
            // frame.
            requestSlideBarRect();
            view.mSliding = false;
            view.invalidate();
        }
    }
}
