/*
 * Settings row with an inline EditText whose text is mirrored in mText both ways. afterTextChanged
 * copies edits into mText and notifies the text listener. setText and onBindView push mText into
 * the view only when the two differ. onBindView detaches the watcher before touching the view and
 * reattaches it last, so its own setText is not reported as a user edit. The length limit is kept
 * in mFilterCounts and reapplied on each bind and whenever the limit listener changes, because
 * each new RLInputFilter takes the listener at build time.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLInputFilter;

/**
 * 行内直接输入多行文字的设置行（布局中 R.id.edit 为输入框）。
 * 输入长度按 RLInputFilter 计数（汉字 1，其他 0.5），超出时通知 OnInputCountListener。
 */
public class EditContentPreference extends Preference {

    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(Preference preference, boolean hasFocus);
    }

    protected String mHint;
    protected EditText mEditInputView;
    private String mText;
    /**
     * Length limit remembered across binds; 0 or less means no filter is applied on bind.
     */
    private int mFilterCounts;
    private RLInputFilter.OnInputCountListener mOnInputLimitListener;
    private OnTextChangedListener mOnTextChangedListener;
    private OnFocusChangeListener mOnFocusChangeListener;

    /**
     * A single watcher instance, so it can be removed and re-added without being registered twice.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps mText in step with the view, so a later bind restores what the user typed.
            mText = s.toString();
            if (mOnTextChangedListener != null) {
                mOnTextChangedListener.onTextChanged(s);
            }
        }
    };

    public EditContentPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditContentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 读取输入提示（app:summary）
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // A negative defStyleAttr is clamped to 0, meaning no default style attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasePreference, Math.max(defStyleAttr, 0), 0);
        mHint = a.getString(R.styleable.BasePreference_summary);
        a.recycle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // Cached early; onBindView looks the view up again so the reference follows whichever view
        // is being bound.
        mEditInputView = view.findViewById(R.id.edit);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mEditInputView = view.findViewById(R.id.edit);
        if (mEditInputView == null) {
            // Row layouts without an R.id.edit view stay plain rows, and nothing below runs.
            return;
        }
        // The watcher is removed first so the setText below does not reach the text listener.
        removeTextChangedListener();
        mEditInputView.setHint(mHint);
        // Comparing first avoids resetting the text, and with it the cursor, when the view already
        // shows mText.
        if (!TextUtils.equals(mEditInputView.getText(), mText)) {
            mEditInputView.setText(mText);
        }
        mEditInputView.setEnabled(isEnabled());
        if (mFilterCounts > 0) {
            setInputFilter(mFilterCounts);
        }
        // A new focus listener is set on every bind. It reads mOnFocusChangeListener when focus
        // changes, so that listener can be replaced without rebinding.
        mEditInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(EditContentPreference.this, hasFocus);
                }
            }
        });
        addTextChangedListener();
    }

    /**
     * 限制输入长度
     */
    public void setInputFilter(int limit) {
        // Before a view exists the call does nothing; the limit still takes effect on the next
        // bind through mFilterCounts.
        if (mEditInputView == null) {
            return;
        }
        RLInputFilter filter = new RLInputFilter(limit);
        filter.setOnInputCountListener(mOnInputLimitListener);
        // Replaces any filters already on the view, leaving this one as the only filter.
        mEditInputView.setFilters(new InputFilter[]{filter});
    }

    public void setFilterCounts(int counts) {
        mFilterCounts = counts;
        setInputFilter(counts);
    }

    public void setOnInputLimitListener(RLInputFilter.OnInputCountListener listener) {
        mOnInputLimitListener = listener;
        // Rebuilds the filter so it carries the new listener; with no limit set, nothing happens
        // until setFilterCounts is called.
        if (mFilterCounts > 0) {
            setInputFilter(mFilterCounts);
        }
    }

    /**
     * 输入内容变化时回调（需输入框已监听，见 addTextChangedListener()）
     */
    public void addTextChangedListener(OnTextChangedListener listener) {
        // Only stores the callback; it fires once the watcher is attached by the no-argument
        // addTextChangedListener or by onBindView.
        mOnTextChangedListener = listener;
    }

    /**
     * 开始监听输入框
     */
    public void addTextChangedListener() {
        if (mEditInputView != null) {
            // Removing before adding keeps the watcher registered at most once.
            mEditInputView.removeTextChangedListener(mTextWatcher);
            mEditInputView.addTextChangedListener(mTextWatcher);
        }
    }

    public void removeTextChangedListener() {
        if (mEditInputView != null) {
            mEditInputView.removeTextChangedListener(mTextWatcher);
        }
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setText(String text) {
        // mText is updated even with no view, so the next bind shows it; with a bound view and the
        // watcher attached, this change is also reported to the text listener.
        mText = text;
        if (mEditInputView != null && !TextUtils.equals(mEditInputView.getText(), text)) {
            mEditInputView.setText(text);
        }
    }

    public void clearFocus() {
        if (mEditInputView != null) {
            mEditInputView.clearFocus();
        }
    }
}
