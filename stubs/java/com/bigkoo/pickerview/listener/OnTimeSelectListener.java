/* Stand-in for bigkoo Android-PickerView (not served here): told the chosen time on submit. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
