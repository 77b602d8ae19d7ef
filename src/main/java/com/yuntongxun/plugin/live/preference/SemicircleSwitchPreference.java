/*
 * Shows a preference row with a SemicircleSwitch widget and keeps a checked flag in step with it.
 * onBindView finds the switch, installs the change listener and pushes the stored checked and
 * enabled values; user toggles flow back through that listener into mChecked and
 * callChangeListener.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class SemicircleSwitchPreference extends Preference {
    private SemicircleSwitch mSwitchBtn;
    private boolean mChecked = false;
    private boolean mEnabled;

    public SemicircleSwitchPreference(Context context) {
        this(context, null, 0);
    }

    public SemicircleSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCheckBoxPreference();
    }

    private void initCheckBoxPreference(){
        setLayoutResource(R.layout.ccp_preference_summary_below);
        setWidgetLayoutResource(R.layout.rlytx_preference_semi_ciircle_switch);
    }
    /**
     * The bound switch is read first.
     */
    public boolean isChecked(){
        // mChecked is only the fallback before a switch has been bound.
        if(mSwitchBtn != null){
            return mSwitchBtn.getSwitch();
        }else{
            return mChecked;
        }
    }
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mSwitchBtn = (SemicircleSwitch)view.findViewById(R.id.checkbox);
        if(mSwitchBtn != null){
            mSwitchBtn.setOnSwitchChangeListener(mChangeListener);
            mSwitchBtn.setSwitch(mChecked);
            mSwitchBtn.setEnabled(mEnabled);
        }
    }
    /**
     * Stores the value only; a bound switch keeps its state until the next onBindView pushes it.
     */
    public void setChecked(boolean checked){
        mChecked = checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEnabled = enabled;
        if(mSwitchBtn != null) mSwitchBtn.setEnabled(mEnabled);
    }
    /**
     * mChecked is updated whatever callChangeListener returns, so a later bind shows the user's
     * choice.
     */
    private final SemicircleSwitch.OnSwitchChangeListener mChangeListener = (boolean status) -> {
        LogUtil.d("onSwitchChanged " + status);
        mChecked = status;
        callChangeListener(status);
    };

}
