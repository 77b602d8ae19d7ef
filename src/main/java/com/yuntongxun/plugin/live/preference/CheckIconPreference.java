/*
 * A preference row showing a CheckBox. setCheckBox stores the state and applies it right away when
 * a box is bound, and onBindView re-applies the stored state to each newly bound row.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.yuntongxun.plugin.live.R;

public class CheckIconPreference extends Preference {

    private boolean isCheck = false;
    private CheckBox mCheckBox;

    public CheckIconPreference(Context context) {
        this(context, null);
    }

    public CheckIconPreference(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute to the three-argument constructor.
        this(context, attrs, -1);
    }

    public CheckIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.rlytx_preference_check_icon);
    }

    public void setCheckBox(boolean isCheck) {
        this.isCheck = isCheck;
        if (mCheckBox != null) {
            mCheckBox.setChecked(this.isCheck);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mCheckBox = (CheckBox) view.findViewById(R.id.rlytx_cb);
        mCheckBox.setChecked(isCheck);
    }
}
