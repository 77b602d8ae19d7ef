package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Area of the live room where trophy notices are shown.
 */
public class TrophyNotifyLayout extends LinearLayout {

    public TrophyNotifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
