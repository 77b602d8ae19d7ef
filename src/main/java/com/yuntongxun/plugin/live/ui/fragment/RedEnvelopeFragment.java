/*
 * Sheet for sending a red envelope. Its two tabs (lucky and normal) relabel the integral field as
 * a total or a per-envelope amount, and the submit button notifies an optional listener. Layout
 * and window handling come from RLSheetDialogFragment; this class supplies only the body layout
 * and wires it up in initView.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.widget.EnvelopeLayout;

public class RedEnvelopeFragment extends RLSheetDialogFragment {

    private TabLayout mTabLayout;
    private TextView tipsView;
    private EnvelopeLayout integralLayout;
    private EnvelopeLayout countLayout;
    private OnSendEnvelopClickListener mOnSendEnvelopClickListener;

    public RedEnvelopeFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_red_envelope_layout;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        this.mTabLayout = (TabLayout) view.findViewById(R.id.ytx_tab_layout);
        TabLayout.Tab tab;
        tab = this.mTabLayout.newTab().setText(R.string.rlytx_luck_red);
        this.mTabLayout.addTab(tab);
        tab = this.mTabLayout.newTab().setText(R.string.rlytx_normal_red);
        this.mTabLayout.addTab(tab);
        // The first tab is selected when added, before this listener exists, so the starting title
        // of integralLayout comes from the layout. The listener reads integralLayout only on later
        // tab changes, by which time it has been assigned below.
        this.mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    RedEnvelopeFragment.this.integralLayout.setTitle(R.string.rlytx_total_integral);
                } else {
                    RedEnvelopeFragment.this.integralLayout.setTitle(R.string.rlytx_single_integral);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        this.tipsView = (TextView) view.findViewById(R.id.rlytx_red_tips);
        // The tip string resource is filled with 80, 10 and 0, then parsed as HTML for styling.
        this.tipsView.setText(Html.fromHtml(getResources().getString(R.string.rlytx_send_red_envelope_tips, 80, 10, 0)));
        this.integralLayout = (EnvelopeLayout) view.findViewById(R.id.rlytx_integral);
        this.countLayout = (EnvelopeLayout) view.findViewById(R.id.rlytx_count);
        // The listener gets no arguments; any values it needs have to be read from the fragment's
        // fields.
        view.findViewById(R.id.rlytx_app_submit).setOnClickListener((v) -> {
            if (mOnSendEnvelopClickListener != null) {
                mOnSendEnvelopClickListener.onSendEnvelopClick();
            }
        });
    }

    public void setOnSendEnvelopClickListener(OnSendEnvelopClickListener listener) {
        mOnSendEnvelopClickListener = listener;
    }

    public interface OnSendEnvelopClickListener {

        void onSendEnvelopClick();
    }


}
