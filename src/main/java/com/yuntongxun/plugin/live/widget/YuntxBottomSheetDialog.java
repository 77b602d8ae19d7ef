package com.yuntongxun.plugin.live.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet dialog of the live room's panels.
 */
public class YuntxBottomSheetDialog extends BottomSheetDialog {

    public YuntxBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
