/*
 * Hides the soft keyboard for the window that holds the given view; a null view or a missing
 * InputMethodManager makes the call do nothing.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the live widgets.
 */
public class Utils {

    public static void hideInputMethod(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
