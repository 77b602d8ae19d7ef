/*
 * Adds no behaviour to PreferenceCategory: the same catalog layout and the same non-selectable
 * row; only the type differs.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大号文字的分组标题（列表中按普通背景显示）
 */
public class PreferenceTitleCategory extends PreferenceCategory {

    public PreferenceTitleCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
