/*
 * Turns EditContentPreference into a single text-input row. onCreateView swaps the content area's
 * children for the title input layout and binds its EditText; both creation and binding apply
 * setInputFilter(30) and sync the field with the enabled flag. setEnabled stores the flag and
 * reapplies it, so a change reaches a field that already exists.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.live.R;

public class TitleInputPreference extends EditContentPreference {

    /**
     * Mirrors the last setEnabled value; starts true so a new field accepts input.
     */
    private boolean enabled = true;

    public TitleInputPreference(Context context) {
        this(context, null);
    }

    public TitleInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasePreference,
                defStyleAttr, 0);
        // The summary attribute must reference a string resource; without it getResourceId yields
        // -1 and that id goes to getString.
        mHint = context.getString(a.getResourceId(R.styleable.BasePreference_summary, -1));
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        initFocusable();
        if(mEditInputView != null) {
            setInputFilter(30);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
        // With no content container found, inflate gets a null parent and the inflated layout is
        // not attached.
        if (content != null) {
            content.removeAllViews();
        }
        View.inflate(getContext(), R.layout.rlytx_title_input_preference, content);
        mEditInputView = (EditText) view.findViewById(R.id.edit);
        setInputFilter(30);
        initFocusable();
        return view;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        initFocusable();
    }

    private void initFocusable() {
        if(mEditInputView == null)
            return;
        mEditInputView.setEnabled(enabled);
        mEditInputView.setFocusable(enabled);
        mEditInputView.setFocusableInTouchMode(enabled);
        // The text listener is removed on every call and re-added only when enabled, so a disabled
        // field is left without it.
        removeTextChangedListener();
        if(enabled) {
            addTextChangedListener();
        }

    }

}
