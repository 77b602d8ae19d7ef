/*
 * A Preference row that, each time its view is bound, looks up the standard android summary
 * TextView and then runs buildSummaryImageSpan on it. That helper returns early when no summary
 * view was found; otherwise it sets the summary text colour to 0, which Android reads as fully
 * transparent.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;

public class CCPIconSwitchKeyValuePreference extends Preference {

    private int mStatus = 0;
    private TextView mSummary;


    public CCPIconSwitchKeyValuePreference(Context context) {
        this(context, null);
    }

    public CCPIconSwitchKeyValuePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPIconSwitchKeyValuePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The view is looked up again on every bind because rows can be recycled, so an earlier
        // reference may point at another row.
        mSummary = (TextView) view.findViewById(android.R.id.summary);
        buildSummaryImageSpan();
    }

    private void buildSummaryImageSpan() {
        if(mSummary == null) {
            return;
        }

        DensityUtil.getMetricsDensity(getContext(), 2.0f);
        mSummary.setTextColor(0);
        int status = mStatus;
    }
}
