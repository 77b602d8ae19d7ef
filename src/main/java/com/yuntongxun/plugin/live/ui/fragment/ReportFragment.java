/*
 * Shows a bottom-sheet report dialog in which the user toggles one or more report categories,
 * shown as chips in a flex layout, and may type a length-limited description. initView builds the
 * chips from a string array and caps the text with an RLInputFilter set to the LIMIT_COUNT
 * argument, or 50 if it is absent. A text watcher refreshes the word-count label on each edit.
 * mSelector is the shared selection state: chip taps add or remove their label, then
 * ensureTextViewSelector repaints the chips, and ensureButton enables submit only while something
 * is selected.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLInputFilter;
import com.yuntongxun.plugin.live.widget.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportFragment extends RLSheetDialogFragment {

    /**
     * Argument keys read in initView: hint text, character limit and initial text for the
     * description field.
     */
    public static final String EDIT_HINT = "com.yuntongxun.live.EDIT_HINT";
    public static final String LIMIT_COUNT = "com.yuntongxun.live.LIMIT_COUNT";

    public static final String EDIT_DEFAULT_TEXT = "com.yuntongxun.live.EDIT_DEFAULT_TEXT";
    private static final String TAG = "RLLive.ReportFragment";
    private Button appSubmitView;
    private FlexboxLayout flexboxLayout;

    private EditText contentView;
    private TextView mWordCounts;
    /**
     * Character limit as counted by RLInputFilter; initView replaces it with the LIMIT_COUNT
     * argument.
     */
    private int defaultLimitCount = 50;

    /**
     * Labels of the currently selected categories; the same string is the chip's tag and its text.
     */
    private List<String> mSelector = new ArrayList<>();

    private RLInputFilter mInputFilter;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // STATE_HIDDEN keeps the keyboard closed when the sheet appears, and ADJUST_NOTHING stops
        // the sheet from resizing or panning when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_report_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after initView has added the chips, so each child is a FlexboxLayout child and the
        // cast to FlexboxLayout.LayoutParams holds.
        if (flexboxLayout != null) {
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                View child = flexboxLayout.getChildAt(i);
                FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) child.getLayoutParams();

                lp.bottomMargin = ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.NormallyPadding);

                child.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mSelector.clear();
        setTitle(R.string.rlytx_app_title_report);
        flexboxLayout = view.findViewById(R.id.rlytx_flex_box_Layout);
        appSubmitView = view.findViewById(R.id.rlytx_app_submit);
        appSubmitView.setOnClickListener(submitOnClickListener);
        contentView = view.findViewById(R.id.content);
        mWordCounts = view.findViewById(R.id.wordcount);

        // Falls back to 50 both when there are no arguments and when the key is missing.
        defaultLimitCount = getArguments() != null ? getArguments().getInt(LIMIT_COUNT, 50) : 50;

        mInputFilter = new RLInputFilter(defaultLimitCount);
        mInputFilter.setOnInputCountListener(count -> {
            // Fires once the counted length reaches the limit: with a limit of 50 and a count of
            // 50, 50 - 50 = 0, so the toast shows.
            if (defaultLimitCount - count <= 0f) {
                ToastUtil.show(R.string.rlytx_report_lenght_limit);
            }
        });
        // setFilters replaces any filters declared in the layout, so this filter alone governs the
        // length.
        contentView.setFilters(new InputFilter[] {mInputFilter});

        if (getArguments() != null) {
            String editDefaultText = getArguments().getString(EDIT_DEFAULT_TEXT);
            String editHint = getArguments().getString(EDIT_HINT);
            contentView.setHint(editHint);
            if (!BackwardSupportUtil.isNullOrNil(editDefaultText)) {
                contentView.setText(editDefaultText);
                // Puts the cursor after the preset text.
                contentView.setSelection(contentView.getText().length());
                mWordCounts.setText(String.valueOf(mInputFilter.filterCounts(contentView.getEditableText())));
            }
        }
        // Seeds filterCounts with the limit; afterTextChanged overwrites it on the first edit.
        textWatcher.setLimit(defaultLimitCount);
        contentView.addTextChangedListener(textWatcher);

        // Posted so the focus is cleared after the view has been laid out, and the field does not
        // open focused.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        });

        List<String> arrays = Arrays.asList(getResources().getStringArray(R.array.rlytx_report));


        // Chips are inserted at indices 0..n-1, ahead of any children declared in the layout.
        for (int i = 0; i < arrays.size(); i++) {
            View textView = buildFlexTextView(arrays.get(i));
            flexboxLayout.addView(textView, i);
        }
        // mSelector was cleared above, so submit starts disabled.
        ensureButton();
    }

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSelector.size() <= 0) {
                ToastUtil.show(R.string.rlytx_select_report_type);
                return;
            }
            contentView.getText().toString();
        }
    };

    /**
     * The tag is the label itself, so two identical labels in the array would share one entry in
     * mSelector and toggle together.
     */
    private View buildFlexTextView(String s) {
        View itemView = View.inflate(getContext(), R.layout.rlytx_report_item, null);
        TextView textView = itemView.findViewById(android.R.id.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a chip closes the keyboard if the description field opened it.
                Utils.hideInputMethod(contentView);
                String tag = (String) v.getTag();
                if (mSelector.contains(tag)) {
                    mSelector.remove(tag);
                } else {
                    mSelector.add(tag);
                }
                ensureTextViewSelector();
            }
        });
        textView.setTag(s);
        textView.setText(s);
        return itemView;
    }

    /**
     * Repaints every TextView child by checking whether its text is in mSelector, then updates the
     * submit button. It does nothing when the flex box is missing or empty.
     */
    private void ensureTextViewSelector() {
        if (flexboxLayout != null && flexboxLayout.getChildCount() > 0) {
            int count = flexboxLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = flexboxLayout.getChildAt(i);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    String text = textView.getText().toString();
                    if (mSelector.contains(text)) { //包含
                        view.setBackgroundResource(R.drawable.rlytx_text_corner_red_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.rlytx_text_corner_bg);
                    }
                }
            }
            ensureButton();
        }
    }

    private void ensureButton() {
        appSubmitView.setEnabled(mSelector != null && mSelector.size() > 0);
    }

    protected final LimitTextWatcher textWatcher = new LimitTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ensureButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before the recount below, so it logs the count left by the previous change.
            LogUtil.d(LogUtil.getLogUtilsTag(textWatcher.getClass()), "filterCounts=" + filterCounts);

            // The count comes from the same filter that enforces the limit; a negative result is
            // clamped to 0 before it is shown as rlytx_limit_count with the count and the limit.
            filterCounts = mInputFilter.filterCounts(s);
            if (filterCounts < 0) {
                filterCounts = 0;
            }
            if (mWordCounts == null) {
                return;
            }
            mWordCounts.setText(getString(R.string.rlytx_limit_count, filterCounts, defaultLimitCount));
        }
    };


    /**
     * Base watcher whose callbacks do nothing; it only holds filterCounts, whose starting value of
     * 30 is replaced by setLimit before use.
     */
    private static class LimitTextWatcher implements TextWatcher {

        public int filterCounts = 30;

        public LimitTextWatcher() {

        }

        public void setLimit(int limit) {
            filterCounts =  limit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = getActivity();
        if (activity != null) {
            // Hides the keyboard for whichever view in the host activity has focus, before the
            // dialog is torn down.
            View cv = activity.getCurrentFocus();
            if (cv != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(cv.getWindowToken(), 0);
            }
        }
        super.onDismiss(dialog);
    }
}
