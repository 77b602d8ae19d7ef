/*
 * Shows a dialog that asks for a password of at most six characters and reports the result to the
 * hosting activity. onAttach picks up the activity as the listener when it implements
 * OnAttachListener. onCreateDialog builds an RXAlertDialog holding the input field, an optional
 * tips line, and OK and Cancel buttons that forward to that listener. Back and menu keys are
 * swallowed, the keyboard is forced open, and it is hidden again on dismiss. setTips has to be
 * called before the dialog is created, because the tips are read only in onCreateDialog.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.live.R;

public class InputPasswordFragment extends DialogFragment {

    /**
     * Set only when the attaching context implements OnAttachListener and cleared in onDetach, so
     * both button callbacks check it for null.
     */
    private OnAttachListener mOnAttachListener;
    private EditText inputView;
    /**
     * A null or empty value hides the tips view; any other text is shown above the field.
     */
    private String tips;

    public interface OnAttachListener {
        void onPositiveClick(String pswd);

        void onCancelClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(getContext());
        builder.setNegativeButton(R.string.app_cancel, null);

        builder.setTitle(R.string.rlytx_input_password_title);
        View view = View.inflate(getContext(), R.layout.rlytx_live_password_input, null);
        inputView = (EditText) view.findViewById(R.id.ytx_edittext);
        inputView.setHint(R.string.rlytx_input_password_hint);
        TextView tipsView = view.findViewById(R.id.ytx_tips_tv);
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(tips);
        }

        // Input is capped at six characters, so pasting "1234567" leaves "123456".
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        inputView.setFilters(filters);

        // OK dismisses first and then passes the raw text to the listener. That text may be empty,
        // since nothing here checks it.
        builder.setPositiveText(R.string.app_ok).setPositiveButton(true, (dialog, which) -> {
            dialog.dismiss();
            if (mOnAttachListener != null) {
                mOnAttachListener.onPositiveClick(inputView.getEditableText().toString());
            }
        });
        // Cancel only notifies the listener. Unlike OK, it makes no dismiss call of its own.
        builder.setNegativeButton(R.string.app_cancel, (dialog, which) -> {
            if (mOnAttachListener != null) {
                mOnAttachListener.onCancelClick();
            }
        });
        builder.setSubCustomView(view);
        rxAlertDialog = builder.create();
        rxAlertDialog.setCancelable(false);
        rxAlertDialog.setCanceledOnTouchOutside(false);
        // Returning true for back and menu consumes those keys. Together with the non-cancelable
        // flags, the user cannot leave by back, menu or an outside tap.
        rxAlertDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
        // Keeps the keyboard open while the dialog shows, without resizing the layout under it.
        rxAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return rxAlertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Yuntx_Live_Dialog_Clock_Dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard through the focused view's window token, because the dialog forced it
        // visible.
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

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment applies its own cancelable flag, which defaults to true, to the dialog
        // during setup. The non-cancelable settings and key handling are therefore applied again
        // here, after that setup.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // Colour 0 is fully transparent, so the container does not paint behind the dialog.
            container.setBackgroundColor(0);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog again on every resume. The field stays null until onCreateDialog has
        // run.
        if (rxAlertDialog != null) {
            rxAlertDialog.show();
        }
    }

    /**
     * Built in onCreateDialog and reused by onResume.
     */
    RXAlertDialog rxAlertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnAttachListener, the entered password and any cancel are
        // silently dropped.
        if (context instanceof OnAttachListener) {
            mOnAttachListener = (OnAttachListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnAttachListener = null;
    }
}
