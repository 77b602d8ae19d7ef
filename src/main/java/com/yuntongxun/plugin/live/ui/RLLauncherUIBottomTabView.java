/*
 * Builds a three-cell bottom bar in code, each cell an equal-width TextView, and passes every tap
 * to one listener as an index. The two page tabs are kept in mTabs at their page index so that
 * onTabSelect and onTabScrolled can colour them. The middle start-live cell is not kept, so it is
 * never coloured as selected. onTabScrolled and onTabSelect only recolour; they never call the
 * listener.
 */
package com.yuntongxun.plugin.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.live.R;

/**
 * Bottom bar of the live launcher: the live list tab, the start-live entry and the mine tab.
 * The start-live entry reports the index Integer.MAX_VALUE; the tabs report their page.
 */
public class RLLauncherUIBottomTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#616161");

    /**
     * Indexed by page, so TAB_HOME and TAB_MINE have to be 0 or 1; the start-live cell has no
     * slot.
     */
    private final TextView[] mTabs = new TextView[2];
    private OnUITabViewClickListener mListener;

    public interface OnUITabViewClickListener {
        void onTabClick(int index);
    }

    public RLLauncherUIBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTabs[LiveLauncherUI.TAB_HOME] = addTab(R.string.rlytx_tab_title_integrated_video, LiveLauncherUI.TAB_HOME);
        addTab(R.string.rlytx_launcher_tab_start_live, Integer.MAX_VALUE);
        mTabs[LiveLauncherUI.TAB_MINE] = addTab(R.string.rlytx_launcher_tab_title_mine, LiveLauncherUI.TAB_MINE);
        // Home starts marked, before any listener is set.
        onTabSelect(LiveLauncherUI.TAB_HOME);
    }

    private TextView addTab(int textId, final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(textId);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setTextColor(COLOR_NORMAL);
        // The listener is read at tap time, so it may be set after construction; taps before that
        // are dropped.
        tab.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTabClick(index);
            }
        });
        // Width 0 with weight 1 gives the three cells equal shares of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setOnUITabViewClickListener(OnUITabViewClickListener listener) {
        mListener = listener;
    }

    /**
     * While the pages move, the tab nearer to the page shown is marked.
     */
    public void onTabScrolled(int position, float offset) {
        // Past the halfway point the next page's tab is marked: position 0 with offset 0.7 marks
        // tab 1, while offset 0.3 keeps tab 0.
        onTabSelect(offset > 0.5f ? position + 1 : position);
    }

    public void onTabSelect(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // A position outside 0..1 leaves both tabs unmarked.
            mTabs[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
