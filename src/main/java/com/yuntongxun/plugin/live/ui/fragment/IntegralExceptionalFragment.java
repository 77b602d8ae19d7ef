/*
 * Offers preset amounts as tappable tags in a flexbox, plus a free-text field, inside a dialog
 * built on RLSheetDialogFragment. initView fills the layout from getLayoutId and creates one tag
 * per string in the rlytx_integral array. Tapping a tag hides the keyboard, stores its text in
 * integral, and repaints every tag so that matching ones get the red background. The submit button
 * is enabled when a tag is selected or the text is not blank. onStart adds bottom margins to the
 * tags, and onDismiss hides the keyboard.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.widget.Utils;

import java.util.Arrays;
import java.util.List;

public class IntegralExceptionalFragment extends RLSheetDialogFragment {

    private static final  String TAG = "RLLive.IntegralExceptionalFragment";
    private FlexboxLayout flexboxLayout;
    private Button appSubmitView;
    private EditText contentView;
    /**
     * Text of the selected tag. It stays null until a tag is tapped and is compared with each
     * tag's text to choose the highlight.
     */
    private String integral = null;

    private View.OnClickListener submitOnClickListener = v -> {
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens and stops it from resizing the layout.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_exceptional_fragment;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        flexboxLayout = (FlexboxLayout) root.findViewById(R.id.rlytx_flex_box_Layout);
        appSubmitView = (Button) root.findViewById(R.id.rlytx_app_submit);
        appSubmitView.setOnClickListener(submitOnClickListener);
        contentView = (EditText)root.findViewById(R.id.content);
        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ensureButton();
            }
        });

        // Each array string becomes one tag, inserted at index i so the tags keep the array order.
        List<String> exceptional = Arrays.asList(getResources().getStringArray(R.array.rlytx_integral));
        for (int i = 0; i < exceptional.size(); i++) {
            String str = exceptional.get(i);
            View view = buildFlexTextView(str);
            flexboxLayout.addView(view, i);
        }

        // With no tag chosen yet, the button starts enabled only if the field already holds
        // non-blank text.
        ensureButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Margins are set here because the tags are added to the flexbox in initView. The cast
        // relies on the flexbox giving its children FlexboxLayout.LayoutParams.
        if (flexboxLayout != null) {
            for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                View view = flexboxLayout.getChildAt(i);
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = ResourceHelper.getDimensionPixelSize(getContext(), R.dimen.NormallyPadding);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    private void ensureTextViewSelector() {
        // With no tags there is nothing to repaint, and the button state is left as it is.
        if (flexboxLayout == null || flexboxLayout.getChildCount() <= 0) {
            return;
        }
        int i = 0;
        int count =  flexboxLayout.getChildCount();
        while (i < count) {
            View view = flexboxLayout.getChildAt(i);
            if (view instanceof TextView)  {
                TextView textView = (TextView) view;
                String textViewStr = textView.getText().toString();
                // nullAsNil guards the equals call while nothing is selected. Two tags with the
                // same text would both be highlighted.
                if (BackwardSupportUtil.nullAsNil(integral).equals(textViewStr)) {
                    textView.setBackgroundResource(R.drawable.rlytx_text_corner_red_bg);
                } else {
                    textView.setBackgroundResource(R.drawable.rlytx_text_corner_bg);
                }
            }
            i++;
        }
        // A new selection can enable the submit button, so its state is recomputed after
        // repainting.
        ensureButton();
    }

    private void ensureButton() {
        // Whitespace-only text does not count. The state is checked again at init, after a tag tap
        // and after each text change.
        appSubmitView.setEnabled(!BackwardSupportUtil.isNullOrNil(integral)
                || contentView.getText().toString().trim().length() > 0);

    }

    private View buildFlexTextView(String str) {
        // The inflated item is what goes into the flexbox, but the click listener and the tag are
        // attached to its inner title view.
        View textView = View.inflate(getContext(), R.layout.rlytx_report_item, null);
        TextView internalView = (TextView) textView.findViewById(android.R.id.title);
        internalView.setOnClickListener(v -> {
            Utils.hideInputMethod(contentView);
            // The tag holds the same string as the displayed text, so the selection equals the
            // amount shown.
            integral = (String) v.getTag();
            ensureTextViewSelector();
        });
        internalView.setTag(str);
        internalView.setText(str);
        return textView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides any keyboard opened for the text field, using the currently focused view's window
        // token.
        Activity activity = getActivity();
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }

        super.onDismiss(dialog);
    }

}
