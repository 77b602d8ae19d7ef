package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大号文字的分组标题（列表中按普通背景显示）
 */
public class PreferenceTitleCategory extends PreferenceCategory {

    public PreferenceTitleCategory(Context context) {
        this(context, null);
    }

    public PreferenceTitleCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceTitleCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
