/*
 * A header row that is never selectable and, unless XML gave its own layout, uses the catalog
 * layout instead of the default row layout.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.yuntongxun.plugin.live.R;

/**
 * 分组标题行，不可点击
 */
public class PreferenceCategory extends Preference {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Compared with the default so that a layout set in XML is kept.
        if (getLayoutResource() == R.layout.ccp_preference) {
            setLayoutResource(R.layout.ccp_preference_catalog);
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
