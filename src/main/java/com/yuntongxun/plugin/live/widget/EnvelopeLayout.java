package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of the red-envelope form: a title followed by its input.
 */
public class EnvelopeLayout extends LinearLayout {

    private final TextView mTitleView;

    public EnvelopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView = new TextView(context);
        addView(mTitleView, 0);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }
}
