/*
 * A preference row whose widget is a CCPSwitchBtn. mChecked holds the state while no view is
 * bound; onBindView pushes that value into the switch and attaches a listener that copies switch
 * changes back into mChecked and forwards them to callChangeListener. Once a switch is bound,
 * isChecked reads the switch instead of the field.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class CheckBoxPreference extends Preference {

    private boolean mChecked = false;

    private CCPSwitchBtn mSwitchBtn;

    /**
     * Runs after the switch's animation ends. It also fires when the switch ends in its previous
     * state.
     */
    private final CCPSwitchBtn.OnSwitchChangeListener mChangeListener = new CCPSwitchBtn.OnSwitchChangeListener() {
        @Override
        public void onSwitchChanged(boolean switchOn) {
            LogUtil.d("onSwitchChanged " + switchOn);
            mChecked = switchOn;
            callChangeListener(switchOn);
        }
    };

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCheckBoxPreference();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    private void initCheckBoxPreference() {
        setLayoutResource(R.layout.ccp_preference_summary_below);
        setWidgetLayoutResource(R.layout.ccp_preference_checkbox);
    }

    public boolean isChecked() {
        if (mSwitchBtn != null) {
            return mSwitchBtn.getSwitch();
        } else {
            return mChecked;
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The switch is looked up by id in the bound row, and setSwitch applies the stored state
        // without animating or notifying.
        mSwitchBtn = (CCPSwitchBtn) view.findViewById(R.id.checkbox);
        if (mSwitchBtn != null) {
            mSwitchBtn.setOnSwitchChangeListener(mChangeListener);
            mSwitchBtn.setSwitch(mChecked);
        }
    }

    /**
     * Changes only the stored value; a bound switch shows it only after the next onBindView.
     */
    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }
}
