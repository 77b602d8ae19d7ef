/*
 * Describes one row of a settings list. Its key, title, summary, layouts and flags come either
 * from XML attributes, read once in the constructor, or from the setters. getView turns those
 * fields into a row view: it inflates through onCreateView only when no view is given to reuse,
 * then always binds the current state through onBindView, so a setter call shows on the next
 * getView. callChangeListener lets a subclass ask the registered listener whether a new value may
 * be taken. Subclasses change the default layout or selectability, as PreferenceCategory does.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.plugin.live.R;

import java.util.Arrays;

/**
 * 设置列表中的一行。XML 中可用的属性：android:key、title、summary、layout、widgetLayout、enabled、
 * selectable、persistent、dependency。
 */
public class Preference {

    /**
     * Its answer is what callChangeListener returns; false means the new value should not be
     * taken.
     */
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnNotifyDataChangedListener {
        void notifyDataChanged();
    }

    /**
     * obtainStyledAttributes 需要升序的属性数组
     */
    private static final int[] ATTRS = {
            android.R.attr.key, android.R.attr.title, android.R.attr.summary, android.R.attr.layout,
            android.R.attr.widgetLayout, android.R.attr.enabled, android.R.attr.selectable,
            android.R.attr.persistent, android.R.attr.dependency};

    static {
        // Sorted once when the class loads, so that index() can binary-search an attribute id for
        // its position in the TypedArray, which obtainStyledAttributes fills in the order of this
        // array.
        Arrays.sort(ATTRS);
    }

    private final Context mContext;
    private String mKey;
    private CharSequence mTitle;
    private CharSequence mSummary;
    /**
     * Default row layout; an XML layout attribute replaces it, and PreferenceCategory swaps it
     * only while it is still this default.
     */
    private int mLayoutResId = R.layout.ccp_preference;
    /**
     * 0 means no widget layout: onCreateView then puts an arrow into the widget frame instead, and
     * onBindView hides that frame unless shouldForward is set.
     */
    private int mWidgetLayoutResId;
    private boolean mEnabled = true;
    private boolean mSelectable = true;
    private boolean mPersistent = true;
    private String mDependency;
    private boolean mShouldForward;
    private OnPreferenceChangeListener mOnChangeListener;

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        // Without attributes (a row built in code) every field keeps its default: no key, title or
        // summary, the default layout, and enabled, selectable and persistent all true.
        if (attrs == null) {
            return;
        }
        // A negative defStyle is clamped to 0, which means no default style attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, Math.max(defStyle, 0), 0);
        mKey = a.getString(index(android.R.attr.key));
        mTitle = a.getText(index(android.R.attr.title));
        mSummary = a.getText(index(android.R.attr.summary));
        // A missing attribute falls back to the current field value or to the literal default
        // given in each call.
        mLayoutResId = a.getResourceId(index(android.R.attr.layout), mLayoutResId);
        mWidgetLayoutResId = a.getResourceId(index(android.R.attr.widgetLayout), 0);
        mEnabled = a.getBoolean(index(android.R.attr.enabled), true);
        mSelectable = a.getBoolean(index(android.R.attr.selectable), true);
        mPersistent = a.getBoolean(index(android.R.attr.persistent), true);
        mDependency = a.getString(index(android.R.attr.dependency));
        // The TypedArray must be recycled after the last read and not read again afterwards.
        a.recycle();
    }

    /**
     * Position of attr in the sorted ATTRS, which is also its index in the TypedArray; an id not
     * in ATTRS gives a negative result.
     */
    private static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    public Context getContext() {
        return mContext;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setSummary(CharSequence summary) {
        mSummary = summary;
    }

    /**
     * Looks the string up in the row's context and stores it as setSummary(CharSequence) does.
     */
    public void setSummary(int resId) {
        setSummary(mContext.getString(resId));
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public boolean isPersistent() {
        return mPersistent;
    }

    public String getDependency() {
        return mDependency;
    }

    public int getLayoutResource() {
        return mLayoutResId;
    }

    public void setLayoutResource(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getWidgetLayoutResource() {
        return mWidgetLayoutResId;
    }

    public void setWidgetLayoutResource(int widgetLayoutResId) {
        mWidgetLayoutResId = widgetLayoutResId;
    }

    /**
     * 行尾显示向右箭头（点击可进入下一级）
     */
    public void setShouldForward(boolean shouldForward) {
        mShouldForward = shouldForward;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        mOnChangeListener = listener;
    }

    /**
     * @return 没有监听者或监听者接受新值时为 true
     */
    protected boolean callChangeListener(Object newValue) {
        return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
    }

    /**
     * A given convertView is not re-inflated, so its layout and widget stay as first built; only
     * title, summary and frame visibility are bound again.
     */
    public View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = onCreateView(parent);
        }
        onBindView(view);
        return view;
    }

    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mLayoutResId, parent, false);
        // Looked up by the platform id android.R.id.widget_frame; a layout without it gets neither
        // a widget nor the arrow.
        ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            if (mWidgetLayoutResId != 0) {
                inflater.inflate(mWidgetLayoutResId, widgetFrame);
            } else {
                // No widget layout: a gray 22sp arrow character is added, and onBindView shows it
                // only when shouldForward is set.
                TextView forward = new TextView(mContext);
                forward.setText("\u203A");
                forward.setTextColor(Color.GRAY);
                forward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                widgetFrame.addView(forward);
            }
        }
        return view;
    }

    protected void onBindView(View view) {
        TextView titleView = view.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(mTitle);
            titleView.setEnabled(mEnabled);
        }
        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setText(mSummary);
            // An empty or null summary sets its view to GONE rather than leaving an empty line.
            summaryView.setVisibility(TextUtils.isEmpty(mSummary) ? View.GONE : View.VISIBLE);
            summaryView.setEnabled(mEnabled);
        }
        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // The frame shows for a widget layout or for the forward arrow; otherwise it takes no
            // space.
            widgetFrame.setVisibility(mWidgetLayoutResId != 0 || mShouldForward ? View.VISIBLE : View.GONE);
        }
    }
}
