/*
 * Renders a millisecond count as days:hours:minutes:seconds and updates it from a CountDownTimer
 * that fires every 1000 ms. start cancels any running timer before it shows the new value, and
 * detaching the view cancels the timer so that no later tick writes to a detached view.
 */
package com.yuntongxun.plugin.live.widget.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as days, hours, minutes and seconds, ticking every second down to zero.
 */
public class CountdownView extends AppCompatTextView {

    private CountDownTimer mTimer;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A time of 0 or less shows zero at once.
     */
    public void start(long millis) {
        // Only one timer may feed the text; without this cancel, a second start would leave two
        // timers overwriting each other.
        if (mTimer != null) {
            mTimer.cancel();
        }
        show(millis);
        if (millis <= 0) {
            return;
        }
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last onTick can come before zero is reached, so onFinish writes the zero
                // itself.
                show(0);
            }
        };
        mTimer.start();
    }

    private void show(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Days are neither padded nor wrapped. 90061000 ms is 90061 s, which gives 1 day, 25 % 24
        // = 1 hour, 1501 % 60 = 1 minute and 1 second, shown as 1:01:01:01.
        setText(String.format(Locale.getDefault(), "%d:%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
