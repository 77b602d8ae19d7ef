/*
 * Shows a horizontal row of four equally wide count tabs: exceptional, integral, gift count and
 * received gifts. Each tab is inflated from the same single-tab layout, starts at "0" with its
 * unit view hidden, and gets its label from a string resource. Each public setter passes a count
 * string through RLRoundedMetricPrefixFormat and writes the result into that tab's title view. All
 * tabs are built once in init, which every constructor calls.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLRoundedMetricPrefixFormat;

public class ProfileIntegralView extends LinearLayout {

    private static final String TAG = "ProfileIntegralView";

    /**
     * One holder per tab, kept so that the setters can reach each tab's title view after init.
     */
    private TabIntegralHolder mExceptionalCountView, mIntegralCountView, mGiftCountView, mRecGiftView;

    /**
     * Shared by all four setters to turn the raw count string into display text.
     */
    RLRoundedMetricPrefixFormat format = new RLRoundedMetricPrefixFormat();

    public ProfileIntegralView(Context context) {
        super(context);
        init();
    }

    public ProfileIntegralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileIntegralView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The inner container is the only child added to this view. It is horizontal and centred, has
     * a minimum height of the LargeListHeight dimension, and holds the four tabs.
     */
    private void init(){

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setMinimumHeight(ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.LargeListHeight));
        container.setBackgroundResource(R.drawable.rlytx_profile_integral_bg);

        // The index passed to createTabView becomes the tab root's tag, numbered 1 to 4 in
        // left-to-right order.
        TabIntegralHolder exceptionalCount = createTabView(1, this);
        exceptionalCount.titleView.setText("0");
        exceptionalCount.unitView.setVisibility(INVISIBLE);
        exceptionalCount.summaryView.setText(R.string.rlytx_integral_exceptional);
        // A width of 0 with weight 1.0 makes the four tabs split the container's width equally, a
        // quarter each.
        LayoutParams exceptionalCountParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        exceptionalCountParams.weight = 1.0f;
        container.addView(exceptionalCount.rootView, exceptionalCountParams);
        mExceptionalCountView = exceptionalCount;

        TabIntegralHolder integralCount = createTabView(2, this);
        integralCount.titleView.setText("0");
        // The unit view is INVISIBLE rather than GONE, so it still takes up its space in the tab's
        // layout.
        integralCount.unitView.setVisibility(INVISIBLE);
        integralCount.summaryView.setText(R.string.rlytx_integral);
        LayoutParams integralCountParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        integralCountParams.weight = 1.0f;
        container.addView(integralCount.rootView, integralCountParams);
        mIntegralCountView = integralCount;

        TabIntegralHolder giftCount = createTabView(3, this);
        giftCount.titleView.setText("0");
        giftCount.unitView.setVisibility(INVISIBLE);
        giftCount.summaryView.setText(R.string.rlytx_integral_gift_count);
        LayoutParams giftCountParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        giftCountParams.weight = 1.0f;
        container.addView(giftCount.rootView, giftCountParams);
        mGiftCountView = giftCount;

        TabIntegralHolder recGift = createTabView(4, this);
        recGift.titleView.setText("0");
        recGift.unitView.setVisibility(INVISIBLE);
        recGift.summaryView.setText(R.string.rlytx_integral_rec_gift);
        LayoutParams recGiftParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        recGiftParams.weight = 1.0f;
        container.addView(recGift.rootView, recGiftParams);
        mRecGiftView = recGift;
    }

    /**
     * The count arrives as a string and is formatted before display; the same pattern repeats in
     * the three setters below.
     */
    public void setExceptionalCount(String count){
        if(mExceptionalCountView != null) {
            String s = format.format(count);
            mExceptionalCountView.titleView.setText(s);
        }
    }

    public void setIntegralCount(String count){
        if(mIntegralCountView != null){
            String s = format.format(count);
            mIntegralCountView.titleView.setText(s);
        }
    }

    public void setGiftCount(String count){
        if(mGiftCountView != null){
            String s = format.format(count);
            mGiftCountView.titleView.setText(s);
        }
    }

    public void setRecGiftCount(String count){
        if(mRecGiftView != null){
            String s = format.format(count);
            mRecGiftView.titleView.setText(s);
        }
    }

    static class TabIntegralHolder {
        View rootView;
        TextView titleView, summaryView, unitView;

        public boolean isReady() {
            return rootView != null;
        }
    }

    /**
     * Inflating with this view as the parent but attachToRoot false only supplies layout
     * parameters; init then adds the returned root to the inner container. The title and summary
     * views are looked up by the platform ids android.R.id.title and android.R.id.summary.
     */
    private TabIntegralHolder createTabView(int index, ViewGroup rootView) {
        TabIntegralHolder holder = new TabIntegralHolder();
        holder.rootView = LayoutInflater.from(getContext()).inflate(R.layout.rlytx_single_integral_layout, rootView, false);
        holder.titleView = (TextView) holder.rootView.findViewById(android.R.id.title);
        holder.summaryView = (TextView) holder.rootView.findViewById(android.R.id.summary);
        holder.unitView = (TextView) holder.rootView.findViewById(R.id.rlytx_unit);
        holder.rootView.setTag(index);
        holder.rootView.setOnClickListener(null);
        return holder;
    }
}
