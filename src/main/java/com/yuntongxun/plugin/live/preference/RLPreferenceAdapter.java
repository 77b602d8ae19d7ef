/*
 * Adapts a list of Preference items for a recycler list through CommonAdapter, handing the
 * context, item layout id, list and the optional item-click flag straight to the base class.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RLPreferenceAdapter extends CommonAdapter<Preference> {

    public RLPreferenceAdapter(Context mContext, int layoutId, List<Preference> preferences) {
        super(mContext, layoutId, preferences);
    }

    public RLPreferenceAdapter(Context mContext, int layoutId, List<Preference> preferences, boolean isOpenItemClick) {
        super(mContext, layoutId, preferences, isOpenItemClick);
    }

    @Override
    protected void convert(ViewHolder holder, Preference o, int position) {

    }

}
