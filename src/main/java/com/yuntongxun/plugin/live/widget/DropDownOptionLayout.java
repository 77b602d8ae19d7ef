package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of the lucky-draw form holding one option.
 */
public class DropDownOptionLayout extends LinearLayout {

    public DropDownOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
