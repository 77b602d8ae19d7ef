/*
 * Keeps track of which CCPRadioButton child of this LinearLayout is checked and reports changes to
 * listeners. Each radio-button child gets a non-negative id if it has none, plus the shared
 * radio-button listener, through a hierarchy listener installed in the constructor. addView
 * records a checked child's id in mCheckIndex and unchecks the one recorded before it.
 * onFinishInflate then checks the recorded button again and reports it. Size changes are passed on
 * as the new width only.
 */
package com.yuntongxun.plugin.live.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CCPNavigationView
        extends LinearLayout
{
    private Context mContext;
    private OnCCPNavigationViewLinstener mNavigationViewLinstener;
    private OnCCPNavigationViewSizeChangeLinstener mNavigationViewSizeChangeLinstener;
    private CCPRadioButton.OnCCPRadioButtonListener mRadioButtonListener;
    /**
     * The most recent child that was already checked when it was added; it is set only in addView
     * and is never cleared on removal.
     */
    private CCPRadioButton mLastRadioButton;
    /**
     * Holds the view id of the checked child, not its position among the children; -1 means
     * nothing has been recorded.
     */
    private int mCheckIndex = -1;
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener()
    {
        public void onChildViewAdded(View parent, View child)
        {
            // Only direct CCPRadioButton children are handled, so other views added to this layout
            // keep their own ids and listeners.
            if ((parent == CCPNavigationView.this) && ((child instanceof CCPRadioButton)))
            {
                // -1 is View.NO_ID. The hash code becomes the id, and a negative value has its
                // sign bit cleared so the id stays non-negative; for example -5 becomes
                // 2147483643.
                if (child.getId() == -1)
                {
                    int viewId = child.hashCode();
                    if(viewId < 0) {
                        viewId = viewId & Integer.MAX_VALUE;
                    }

                    child.setId(viewId) ;
                }
                ((CCPRadioButton)child).setOnCCPRadioButtonListener(mRadioButtonListener);
            }
        }

        public void onChildViewRemoved(View parent, View child)
        {
            // The shared listener is detached so that a removed button no longer reports its check
            // changes to this view's owner.
            if ((parent == CCPNavigationView.this) && ((child instanceof CCPRadioButton))) {
                ((CCPRadioButton)child).setOnCCPRadioButtonListener(null);
            }
        }
    };

    public CCPNavigationView(Context context)
    {
        this(context, null);
    }

    public CCPNavigationView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CCPNavigationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.mContext = context;
        this.mCheckIndex = -1;
        // super is called directly because the hierarchy listener is this class's own id and
        // listener wiring.
        super.setOnHierarchyChangeListener(this.mOnHierarchyChangeListener);
    }

    /**
     * Buttons receive this listener only when they are added, so it must be set before children
     * are added for them to report check changes.
     */
    public final void setOnCCPRadioButtonListener(CCPRadioButton.OnCCPRadioButtonListener listener)
    {
        this.mRadioButtonListener = listener;
    }

    public final void setOnCCPNavigationViewLinstener(OnCCPNavigationViewLinstener linstener)
    {
        this.mNavigationViewLinstener = linstener;
    }

    public final void setOnCCPNavigationViewSizeChangeLinstener(OnCCPNavigationViewSizeChangeLinstener linstener)
    {
        this.mNavigationViewSizeChangeLinstener = linstener;
    }

    /**
     * Stores the id first, so getCheckedRadioButtonId is already current when the navigation
     * listener runs.
     */
    private void onChildViewSelect(int viewIndex)
    {
        this.mCheckIndex = viewIndex;
        if (this.mNavigationViewLinstener == null) {
            return;
        }
        this.mNavigationViewLinstener.onChildViewChecked(this, viewIndex);
    }

    /**
     * findViewById searches this view and all its descendants, and an id that does not belong to a
     * CCPRadioButton is ignored.
     */
    private void resetRadioButton(int viewId, boolean initChecked)
    {
        View rootView = findViewById(viewId);
        if ((rootView == null) || (!(rootView instanceof CCPRadioButton)))
            return;
        ((CCPRadioButton)rootView).setChecked(initChecked);
    }

    public final CCPRadioButton getLastRadioButton()
    {
        return this.mLastRadioButton;
    }

    /**
     * Returns the checked child's view id, or -1 if none has been recorded.
     */
    public final int getCheckedRadioButtonId()
    {
        return this.mCheckIndex;
    }

    /**
     * Only a button that is already checked when it is added changes the selection; unchecked
     * buttons are passed straight through.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if ((child instanceof CCPRadioButton))
        {
            CCPRadioButton ccpRadioButton = (CCPRadioButton)child;
            if (ccpRadioButton.isChecked())
            {
                // uncheck the previously checked button
                if (this.mCheckIndex != -1) {
                    resetRadioButton(this.mCheckIndex, false);
                }
                // The id must exist before onChildViewSelect stores it, and the hierarchy listener
                // only assigns ids once super.addView runs, so the same masking is done here.
                if (ccpRadioButton.getId() == -1) {
                    ccpRadioButton.setId(ccpRadioButton.hashCode() & Integer.MAX_VALUE);
                }
                onChildViewSelect(ccpRadioButton.getId());
                this.mLastRadioButton = ccpRadioButton;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * The checked state recorded while children were added during inflation is applied again and
     * sent to the listener once inflation ends.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if (this.mCheckIndex == -1) {
            return;
        }
        resetRadioButton(this.mCheckIndex, true);
        onChildViewSelect(this.mCheckIndex);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Returns only when both sides are zero or less, so a positive height with zero width
        // still reports a width of 0.
        if ((w <= 0) && (h <= 0)) {
            return;
        }
        if (this.mNavigationViewSizeChangeLinstener != null)
            this.mNavigationViewSizeChangeLinstener.onNavigationViewSizeChanged(w);
    }

    public static abstract interface OnCCPNavigationViewSizeChangeLinstener
    {
        public abstract void onNavigationViewSizeChanged(int paramInt);
    }

    public static abstract interface OnCCPNavigationViewLinstener
    {
        public abstract void onChildViewChecked(CCPNavigationView paramCCPNavigationView, int paramInt);
    }
}
