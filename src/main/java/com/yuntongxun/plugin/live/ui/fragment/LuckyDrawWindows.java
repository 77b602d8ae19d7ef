/*
 * Shows a lucky draw popup over a live session, for either the anchor or a viewer, with the prize
 * text and then a winner or not-winner result. Each setter stores its value and updates a view
 * only if that view exists, and onActivityCreated applies the stored anchor flag and prize again,
 * so callers may set them before the views are inflated. While the draw runs, the nested
 * DynamicTextWrap cycles a dot animation in the status view on a 500 ms timer. The stop button,
 * setLuckyWinner and onDestroyView all stop it. The anchor's stop button notifies the registered
 * listener and then dismisses the popup.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class LuckyDrawWindows extends AbsWindows {
    private static final String TAG = "LuckyDrawWindows";
    private TextView mDrawView;
    private Button mStopLucky;
    private boolean isAnchor;
    private String prize;
    private boolean isLucky;
    private ImageView advertisingView;
    private TextView dotView;
    /**
     * Frames for the dot animation, in order; -1 marks a frame with no text, so the status view
     * goes blank before one, two and three dots repeat.
     */
    protected static final int[] mDot = {-1, R.string.rltyx_one_dot, R.string.rltyx_two_dot, R.string.rltyx_three_dot};
    /**
     * 抽奖停止
     */
    public interface OnLuckyDrawStopListener {
        void onLuckyDrawStop();
    }

    @Override
    public int getSubLayoutId() {
        return R.layout.rlytx_lucky_draw_windows;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawView = (TextView) view.findViewById(R.id.rlytx_tips);
        mStopLucky = (Button) view.findViewById(R.id.rlytx_btn);
        dotView = (TextView) view.findViewById(R.id.rlytx_status_dot);
        advertisingView = (ImageView) view.findViewById(R.id.rlytx_advertising_img);

        // The dot timer is stopped before the listener is told, and the window is dismissed only
        // after the listener returns.
        mStopLucky.setOnClickListener(v -> {
            if (mDotUpdater != null) {
                mDotUpdater.stopDot();
            }
            if (mOnLuckyDrawStopListener != null) {
                mOnLuckyDrawStopListener.onLuckyDrawStop();
            }
            dismissAllowingStateLoss();
        });

        getWindowParentRoot().setBackgroundResource(R.drawable.rlytx_windows_black_bg);

    }

    @Override
    public int getWidthPadding() {
        return BackwardSupportUtil.fromDPToPix(getContext(), 12);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views now exist, so values passed to the setters earlier are applied to them here.
        setAnchor(isAnchor);
        setPrize(prize);
        if (mDotUpdater != null) {
            mDotUpdater.startDot(dotView, mDot);
        }
    }

    /**
     * The anchor sees the stop button and no close control; any other viewer sees the close
     * control and no stop button.
     */
    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
        setCloseViewVisibility(isAnchor ? View.GONE : View.VISIBLE);
        if (mStopLucky != null) {
            mStopLucky.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        }
    }

    public void setPrize(String prize) {
        this.prize = prize;
        if (mDrawView != null) {
            mDrawView.setText(prize);
        }
    }

    /**
     * Ends the waiting animation, then shows the result. The winner text is formatted from the
     * prize stored by setPrize, so setPrize must run first for the prize to appear. The not-winner
     * case clears the prize text.
     */
    public void setLuckyWinner(boolean isLucky) {
        if (mDotUpdater != null) {
            mDotUpdater.stopDot();
        }
        if (isLucky) {
            setTitle(R.string.rlytx_lucky_winner_tips);
            if (advertisingView != null) {
                advertisingView.setImageResource(R.mipmap.rlytx_lucky_draw_in);
            }
            if (mDrawView != null) {
                mDrawView.setText(getString(R.string.rlytx_lucky_winner_prize, prize));
            }
        } else {
            if (advertisingView != null) {
                advertisingView.setImageResource(R.mipmap.rlytx_lucky_not);
            }
            setTitle(R.string.rlytx_lucky_winner_not_tips);
            if (mDrawView != null) {
                mDrawView.setText(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDotUpdater != null) {
            mDotUpdater.stopDot();
            // Nulling the timer handler makes later startDot and stopDot calls skip the timer
            // through their null checks.
            mDotUpdater.mTimerHandler = null;
        }
    }

    /**
     * Steps a text view through a list of string resources, one per timer tick, wrapping back to
     * the start of the list.
     */
    public static class DynamicTextWrap {

        public static final String TAG = "RLYuntx.DynamicTextWrap";
        TextView mView;
        int[] mDots;
        private int delayMillis;
        int index = 0;
        ECTimerHandler mTimerHandler = new ECTimerHandler(new ECTimerHandler.CallBack() {
            @Override
            public boolean onTimerExpired() {
                // The modulo keeps the index inside the list. With four frames, tick 5 gives 5 % 4
                // = 1, the one-dot string, and a full cycle takes four 500 ms ticks, or two
                // seconds.
                int str = mDots[index % mDots.length];
                if (mView != null) {
                    if (str != -1) {
                        mView.setText(str);
                    } else {
                        mView.setText(null);
                    }
                }
                index++;
                return true;
            }
        }, true);

        /**
         * Stops any earlier run first, so a view that is already animating is hidden before the
         * new one is shown; a null view or list only logs and returns.
         */
        void startDot(TextView contentView, int[] textList) {
            if (contentView == null || textList == null) {
                LogUtil.e(TAG, "textList or tv is null");
                return;
            }
            stopDot();
            index = 0;
            this.mDots = textList;
            this.mView = contentView;
            mView.setVisibility(View.VISIBLE);
            delayMillis = 500;
            if (mTimerHandler != null) {
                mTimerHandler.startTimer(delayMillis);
            }
            LogUtil.d(TAG, "start textview:" + contentView);
        }

        /**
         * Dropping the view reference means a second stop call hides nothing, and the timer
         * callback no longer writes to the view.
         */
        protected void stopDot() {
            if (mTimerHandler != null) {
                mTimerHandler.stopTimer();
            }
            LogUtil.i(TAG, "stop textview: " + mView);
            if (mView != null) {
                {
                    mView.setVisibility(View.GONE);
                    mView = null;
                }
            }

        }
    }

    OnLuckyDrawStopListener mOnLuckyDrawStopListener;

    public void setOnLuckyDrawStopListener(OnLuckyDrawStopListener mOnLuckyDrawStopListener) {
        this.mOnLuckyDrawStopListener = mOnLuckyDrawStopListener;
    }

    DynamicTextWrap mDotUpdater = new DynamicTextWrap();
}
