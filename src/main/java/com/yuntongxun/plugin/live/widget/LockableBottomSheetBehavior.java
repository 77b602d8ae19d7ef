/*
 * Keeps the bottom sheet behaviour's layout and state handling but refuses every touch and nested
 * scroll, so the user cannot drag the sheet.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behaviour that ignores drags, so the sheet stays where it was put.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public LockableBottomSheetBehavior(Context context) {
        // No attributes are passed, so the behaviour starts with its default settings.
        super(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // False: the sheet never takes touches away from its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Not joining nested scrolls stops scrolling content inside the sheet from moving it.
        return false;
    }
}
