/*
 * Settings row whose value is edited in a single-line dialog. showDialog seeds a new EditText with
 * mValue. On OK, the text must pass callChangeListener before it is stored and
 * mDataChangedListener is notified. Cancel leaves mValue unchanged.
 */
package com.yuntongxun.plugin.live.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;

/**
 * 点击后弹出输入框修改值的设置行，确定后通知 OnNotifyDataChangedListener（保存）与 OnPreferenceChangeListener
 */
public class EditPreference extends Preference {

    private String mValue;
    private OnNotifyDataChangedListener mDataChangedListener;

    public EditPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setOnNotifyDataChangedListener(OnNotifyDataChangedListener listener) {
        mDataChangedListener = listener;
    }

    public void showDialog() {
        // A fresh EditText each time, so the dialog always starts from the stored value rather
        // than from earlier unconfirmed input.
        final EditText editText = new EditText(getContext());
        editText.setText(mValue);
        editText.setSingleLine(true);
        RXAlertDialog dialog = new RXAlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSubCustomView(editText)
                .create();
        dialog.setNegativeButton(getContext().getString(R.string.app_cancel), null, true);
        dialog.setPositiveButton(getContext().getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                String value = editText.getText().toString();
                // If the change listener rejects the text, both the stored value and the
                // data-changed callback are skipped.
                if (!callChangeListener(value)) {
                    return;
                }
                setValue(value);
                if (mDataChangedListener != null) {
                    mDataChangedListener.notifyDataChanged();
                }
            }
        }, true);
        dialog.show();
        // The dialog is registered with RXDialogMgr against this context after it is shown.
        RXDialogMgr.putDialog(getContext(), dialog);
    }
}
