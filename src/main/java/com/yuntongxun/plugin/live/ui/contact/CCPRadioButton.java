/*
 * A Button that implements Checkable. A change in checked state updates the selected state, the
 * drawable state and the text colour, then notifies one listener. setViewText sets the text and a
 * fixed centred size and colour. Checking is driven from outside through setChecked, not by
 * clicking this view.
 */
package com.yuntongxun.plugin.live.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.live.R;

public class CCPRadioButton
        extends AppCompatButton
        implements Checkable
{
    /**
     * The checked state that the Checkable methods work on; it starts unchecked.
     */
    private boolean isChecked;

    private OnCCPRadioButtonListener mRadioButtonListener;
    /**
     * Only the three-argument constructor sets this to true, so a button built with the
     * context-only constructor starts with false.
     */
    private boolean isCheckable;

    public CCPRadioButton(Context context)
    {
        super(context);
    }

    public CCPRadioButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public CCPRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.isCheckable = true;
    }

    public final void setOnCCPRadioButtonListener(OnCCPRadioButtonListener listener)
    {
        this.mRadioButtonListener = listener;
    }

    public void setChecked(boolean checked)
    {
        // Returns early when the state is unchanged, so the listener fires only on a real change
        // and repeated calls are harmless.
        if (this.isChecked == checked)
            return;
        this.isChecked = checked;

        // Selected state and drawable state are refreshed together so that state-based backgrounds
        // match the new checked value.
        setSelected(this.isChecked);
        refreshDrawableState();
        if (this.isChecked) {
            setTextColor(getResources().getColor(R.color.ytx_tab_select_color));
        } else {
            setTextColor(getResources().getColor(R.color.rlytx_item_color_66));
        }
        // Called last, after the colour and state are updated, so the listener sees the finished
        // state.
        if (this.mRadioButtonListener != null) {
            this.mRadioButtonListener.onCheckChanged(this);
        }
    }

    public final boolean isCheckable()
    {
        return this.isCheckable;
    }

    public boolean isChecked()
    {
        return this.isChecked ;
    }

    public void toggle()
    {
    }

    public final void setCheckable(boolean flag)
    {
        this.isCheckable = flag;
    }

    public final void setViewText(CharSequence charSequence)
    {
        setText(charSequence);
        setTextColorSize();
    }

    private void setTextColorSize()
    {
        DensityUtil.dip2px(getContext(), 2.0F);

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is used as it is,
        // without scaling again.
        setTextSize(0, getResources().getDimensionPixelSize(R.dimen.BigTextSize));
        // Applies the unchecked colour whatever the current checked state is.
        setTextColor(getResources().getColor(R.color.rlytx_item_color_66));
        setGravity(Gravity.CENTER);
    }

    public final void setViewText(int id)
    {
        setText(id);
        setTextColorSize();
    }

    public static abstract interface OnCCPRadioButtonListener
    {
        public abstract void onCheckChanged(CCPRadioButton ccpRadioButton);
        public abstract void onToggle(CCPRadioButton ccpRadioButton);
    }
}
