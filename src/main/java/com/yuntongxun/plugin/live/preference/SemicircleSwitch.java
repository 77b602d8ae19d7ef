/*
 * Draws a two-state toggle as a rounded track with a rounded bar resting in its left or right
 * half, and lets the user tap or drag the bar. onLayout sizes the track and places the bar from
 * mSwitch. onTouchEvent either drags the bar's left edge or, on release, calls
 * repaintSlideBarRect, which runs SlideBarAnimation to the chosen end. When the animation ends it
 * commits the state through setSwitch and posts the change to the listener. mHandlerTouchEvent is
 * shared by these paths and swallows touches while an animation runs or the view is disabled.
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

public class SemicircleSwitch extends View {
    private boolean mSwitch;//开关状态
    private float mRadius;//半径
    private int mSlideBarRadius;//滑块圆角
    private int mSlideBarColor;//滑块颜色
    private int mSwitchOnColor;//开的颜色
    private int mSwitchOffColor;//关的颜色

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mSlideBarRectF = new RectF();//移动的滑块
    private RectF mSlipRect = new RectF();
    private int mSlideBarWidth;//滑块的宽度
    private int mLeftPadding;//左边间距
    private int mSlideBarMaxHeight;//滑块最大的高度
    /**
     * True while touches must be swallowed: set for the length of a snap animation and while
     * disabled, and put back to mTouchDisabled when a state is committed.
     */
    private boolean mHandlerTouchEvent = false;
    private boolean mTouchDisabled = false;
    private float mTouchX;
    private float mTouchY;
    private int scaledTouchSlop;
    /**
     * Set once a move is judged a horizontal drag; while true, moves shift the bar and the parent
     * is asked not to intercept.
     */
    private boolean mSliding = false;

    private int maxWidth;
    private int maxHeight;

    /**
     * A release within this many milliseconds of the down event counts as a tap and flips the
     * state.
     */
    private int mixDuration = 300;
    private long mTouchTime;
    private int mSpeed = 80;//滑过整个滑块宽度的毫秒数，按可移动的距离折算动画时长
    private SlideBarAnimation mSlideBarAnimation;
    /**
     * Threshold for the bar's left edge when a drag is released; it is half of mSlideBarWidth, so
     * a quarter of the view width.
     */
    private int mSlideColorChangeWidth;
    private OnSwitchChangeListener mSwitchChangeListener;
    /**
     * Posted rather than called directly, so the listener runs after the animation callback
     * returns and reports mSwitch as it is then.
     */
    private final Runnable OnSwitchChangeRunnable = new Runnable() {
        public void run() {
            if (mSwitchChangeListener != null) {
                mSwitchChangeListener.onSwitchChanged(mSwitch);
            }
        }
    };

    public SemicircleSwitch(Context context) {
        super(context);
        init();
    }

    public SemicircleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SemicircleSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        mSlideBarAnimation = new SlideBarAnimation(SemicircleSwitch.this);
        mLeftPadding = getResources().getDimensionPixelSize(R.dimen.TwoPadding);
        mRadius = getResources().getDimensionPixelSize(R.dimen.semi_circle_switch_radius);
        mSlideBarRadius = getResources().getDimensionPixelSize(R.dimen.semi_circle_switch_radius);
        mSlideBarColor = getResources().getColor(R.color.white);
        mSwitchOffColor = getResources().getColor(R.color.switch_btn_off_color);
        mSwitchOnColor = getResources().getColor(R.color.ytx_color_normal);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Sets the off description to match the initial mSwitch value of false.
        setContentDescription(false);
    }

    /**
     * 根据开关状态切换滑块位置
     */
    private void switchSlideBarPosition(){
        // The bar is inset by mLeftPadding inside a track capped at mSlideBarMaxHeight and
        // centred; e.g. height 60, max 40 and padding 4 give a bar top of 14 and bottom of 46.
        if(mSlideBarMaxHeight < maxHeight){
            mSlideBarRectF.top = (maxHeight - mSlideBarMaxHeight) / 2 + mLeftPadding;
            mSlideBarRectF.bottom = mSlideBarRectF.top + mSlideBarMaxHeight - 2*mLeftPadding;
        }else {
            mSlideBarRectF.top = mLeftPadding;
            mSlideBarRectF.bottom = maxHeight - mLeftPadding;
        }
        // On, the bar runs from mSlideBarWidth to the right inset; off, from the left inset to
        // mSlideBarWidth.
        if(mSwitch){//开
            mSlideBarRectF.left = mSlideBarWidth;
            mSlideBarRectF.right = maxWidth - mLeftPadding;
        }else{
            mSlideBarRectF.left = mLeftPadding;
            mSlideBarRectF.right = mSlideBarWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = mPaint;
        paint.setColor(mSwitchOffColor);
        paint.setAlpha(0xff);
        canvas.drawRoundRect(mSlipRect, mRadius, mRadius, paint);
        paint.setColor(mSwitchOnColor);
        // The on colour fades in over the off track in step with the bar's left edge; e.g.
        // mSlideBarWidth 50 and padding 4: left 23 gives 23*255/46 = 127, and left 50 gives 277,
        // clamped to 255.
        int alpha = (int) (mSlideBarRectF.left*0xff/(mSlideBarWidth - mLeftPadding));
        paint.setAlpha(Math.min(0xff, alpha));
        canvas.drawRoundRect(mSlipRect, mRadius, mRadius, paint);
        paint.setColor(mSlideBarColor);
        canvas.drawRoundRect(mSlideBarRectF, mSlideBarRadius, mSlideBarRadius, paint);
        LogUtil.d("onDraw mSlideBarRectF ="+mSlideBarRectF.left + " "+mSlideBarRectF.right +" ,mSlideBarRadius ="+mSlideBarRadius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        maxWidth = right - left;
        maxHeight = bottom - top;
        // Half the view width: the bar's right edge when off and its left edge when on.
        mSlideBarWidth = maxWidth/2;//默认宽度占据最大宽度一半
        mSlideColorChangeWidth = mSlideBarWidth/2;
        mSlideBarMaxHeight =  getResources().getDimensionPixelSize(R.dimen.CheckBoxMaxHeight);
        if(mSlideBarMaxHeight < maxHeight){
            mSlipRect.top = (maxHeight - mSlideBarMaxHeight) / 2;
            mSlipRect.bottom = mSlipRect.top + mSlideBarMaxHeight;
        } else {
            mSlipRect.top = 0;
            mSlipRect.bottom = maxHeight;
        }
        mSlipRect.left = 0;
        mSlipRect.right = maxWidth;
        // Re-derives the bar from mSwitch, so each layout pass puts it at its resting end.
        switchSlideBarPosition();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSwitchOffColor);
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    public void setSwitch(boolean b) {
        // An unchanged value returns early, skipping the reposition, the touch unblock and the
        // redraw.
        if(mSwitch == b){
            return;
        }
        // Stops a running SlideBarAnimation so its later frames cannot move the bar off the
        // position set next.
        clearAnimation();
        mSwitch = b;
        switchSlideBarPosition();
        // This clears the touch block unless setEnabled(false) was called.
        mHandlerTouchEvent = mTouchDisabled;
        setContentDescription(b);
        invalidate();
    }

    private void setContentDescription(boolean checked) {
        setContentDescription(checked ? getContext().getString(R.string.common_switch_check_desc) : getContext().getString(R.string.common_switch_un_check_desc));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Touch blocking only: setting both flags makes onTouchEvent consume every event, and a
        // finished animation restores the block.
        mTouchDisabled = !enabled;
        mHandlerTouchEvent = !enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mHandlerTouchEvent){
            return true;
        }
        switch(event.getAction()){
            // DOWN records the start point and time, then falls through to the MOVE code; there dx
            // is 0, so the slop test keeps mSliding false.
            case MotionEvent.ACTION_DOWN:
                clearAnimation();
                mTouchX = event.getX();
                mTouchY = event.getY();
                mTouchTime = SystemClock.elapsedRealtime();
                mSliding = false;
            case MotionEvent.ACTION_MOVE:
                if(mSliding) disallowInterceptTouchEvent(true);
                if(mSliding){
                    // dx is taken from the previous event, because mTouchX is updated below, so
                    // the bar moves step by step and requestSlideBarRect clamps each step.
                    float dx = event.getX() - mTouchX;
                    mSlideBarRectF.left += dx;
                    requestSlideBarRect();
                    LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "MotionEvent.ACTION_MOVE = "+mSlideBarRectF.left);
                }else{
                    float dx = event.getX() - mTouchX;
                    float dy = event.getY() - mTouchY;
                    float ratio = 3.0f;
                    // With a slop of 16 px, moves under 1.6 px horizontally are ignored; otherwise
                    // dx 9 and dy 2 give a ratio of 4.5 and start a drag.
                    if(Math.abs(dx) < scaledTouchSlop/10f){
                        mSliding = false;
                    }else{
                        // A dy of 0 is taken as 1 so the ratio is defined. A drag starts only when
                        // |dx| is over three times |dy|.
                        if(dy == 0) dy = 1.0f;
                        mSliding = Math.abs(dx/dy) > ratio;
                    }
                    // The move that detects the drag does not shift the bar; shifting begins with
                    // the next MOVE.
                    if(mSliding) {
                        disallowInterceptTouchEvent(true);
                    }
                    LogUtil.v(LogUtil.getLogUtilsTag(getClass()), " dx= "+dx+" , dy="+dy);
                }
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a short UP counts as a tap; a cancelled drag just snaps. A short
                // touch wins over a drag.
                if(event.getAction() == MotionEvent.ACTION_UP && SystemClock.elapsedRealtime() - mTouchTime < mixDuration){//如果滑动时间太短直接认为用户想让控件切换到相反的状态
                    LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "mTouchTime "+(SystemClock.elapsedRealtime() - mTouchTime));
                    // Timing runs from the DOWN; a quick release snaps to the opposite of mSwitch
                    // from wherever the bar is.
                    repaintSlideBarRect(!mSwitch);
                } else if(mSliding) {
                    dispatchSlideOver();
                }
                mSliding = false;
                disallowInterceptTouchEvent(false);
                break;
        }
        // Redraws here only during a drag; snaps redraw from the animation frames.
        if(mSliding){
            invalidate();
        }
        return true;
    }

    /**
     * 修正边界和宽度
     */
    private void requestSlideBarRect(){
        // Keeps the left edge between mLeftPadding and mSlideBarWidth, and sets right so the width
        // stays mSlideBarWidth - mLeftPadding, as at both resting ends.
        if(mSlideBarRectF.left < mLeftPadding){
            mSlideBarRectF.left = mLeftPadding;
        }
        if(mSlideBarRectF.left > mSlideBarWidth){
            mSlideBarRectF.left = mSlideBarWidth;
        }
        mSlideBarRectF.right = mSlideBarRectF.left + mSlideBarWidth - mLeftPadding;
        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "requestSlideBarRect mSlideBarRectF.right = "+mSlideBarRectF.right);
    }

    /**
     * 请求view的容器父类不拦截滑动操作
     * @param disallowIntercept 不拦截
     */
    private void disallowInterceptTouchEvent(boolean disallowIntercept){
        ViewParent p = getParent();
        if(p == null) return;
        p.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void dispatchSlideOver(){
        // E.g. a 200 px wide view gives a threshold of 50: a bar released at left 60 snaps on, at
        // 50 or less it snaps off.
        if(mSlideBarRectF.left > mSlideColorChangeWidth){
            repaintSlideBarRect(true);
        }else{
            repaintSlideBarRect(false);
            LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "dispatchSlideOver switch " + false);
        }
    }

    /**
     * repaint slideBarRect
     * @param open is open slideBarRect
     */
    private void repaintSlideBarRect(boolean open){
        // Touches stay blocked until onAnimationEnd, so a second tap cannot start a competing run.
        mHandlerTouchEvent = true;
        mSlideBarAnimation.reset();
        if(open){
            // Opening moves up to mSlideBarWidth; closing moves by the whole left value, and
            // requestSlideBarRect holds the edge at mLeftPadding.
            mSlideBarAnimation.mAvailableSpace = mSlideBarWidth - (long)mSlideBarRectF.left;
            mSlideBarAnimation.direction = 1;
        }else{
            mSlideBarAnimation.mAvailableSpace = (long)mSlideBarRectF.left;
            mSlideBarAnimation.direction = 0;
        }
        LogUtil.v(LogUtil.getLogUtilsTag(getClass()), "mSlideBarAnimation.direction = "+mSlideBarAnimation.direction+" ,mAvailableSpace="+mSlideBarAnimation.mAvailableSpace);
        mSlideBarAnimation.mLeftPadding = mSlideBarRectF.left;
        // E.g. mSlideBarWidth 50, left 10, opening: 40 px gives 80*40/50 = 64 ms.
        mSlideBarAnimation.setDuration(mSpeed*mSlideBarAnimation.mAvailableSpace/mSlideBarWidth);
        startAnimation(mSlideBarAnimation);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener switchListener){
        mSwitchChangeListener = switchListener;
    }

    /**
     * Moves the bar's left edge from a start position by mAvailableSpace scaled by interpolated
     * time; one instance per switch is reset and reused for every snap.
     */
    public final class SlideBarAnimation extends Animation{
        int direction = 0;//0=close 1=open
        float mLeftPadding = 0;
        long mAvailableSpace = 0;
        SemicircleSwitch view;
        public SlideBarAnimation(SemicircleSwitch v) {
            view = v;
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restored before setSwitch, which returns early without doing this when the
                    // bar ends in the state mSwitch already holds.
                    mHandlerTouchEvent = mTouchDisabled;
                    setSwitch(direction != 0);
                    mTouchTime = 0;
                    // Posted after every animation end, including a snap back to the unchanged
                    // state.
                    view.post(OnSwitchChangeRunnable);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if(direction == 0){
                view.mSlideBarRectF.left = mLeftPadding - interpolatedTime*mAvailableSpace;
            } else {
                view.mSlideBarRectF.left = mLeftPadding + interpolatedTime*mAvailableSpace;
            }
            requestSlideBarRect();
            view.mSliding = false;
            view.invalidate();
        }
    }

    public interface OnSwitchChangeListener{
        void onSwitchChanged(boolean status);
    }

}
