/*
 * Shows a list of text options with a single checked row, chosen through setItemChecked. When row
 * 1 is the checked row, a password field appears, filled from setPassword, and every edit is
 * reported to OnPasswordInputListener. The checked row also shows the amount from setAmount as a
 * summary when that amount is non-empty. The password and amount setters only store values, so
 * they show up on the next bind.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.R;

import java.util.List;

public class WatchLimitAdapter extends CommonAdapter<String> {

    /**
     * Checked on each text change; when it is null, edits are not reported.
     */
    OnPasswordInputListener mOnPasswordInputListener;

    private static final String TAG = "WatchLimitAdapter";

    public WatchLimitAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas, true);
        mContext = context;
    }


    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        mOnPasswordInputListener = listener;
    }

    private String defaultPass;


    @Override
    protected void convert(ViewHolder holder, String bean, int pos) {

        View view = holder.getConvertView();
        view.setBackgroundColor(Color.WHITE);

        TextView title = (TextView) holder.getView(android.R.id.title);
        EditText passView = (EditText) holder.getView(R.id.edit);
        CheckBox rightView = (CheckBox) holder.getView(R.id.rlytx_cb);
        TextView summaryView = (TextView) holder.getView(android.R.id.summary);
        ImageView nextView = (ImageView) holder.getView(R.id.rlytx_goto);

        title.setText(bean);

        // position starts at 0, so row 0 is checked until setItemChecked is called.
        rightView.setChecked(this.position == pos);

        // Only row 1 carries the password field, and only while it is checked; setPassword must
        // have run by then, because defaultPass.length() is read here.
        if (pos == 1 && rightView.isChecked()) {
            passView.setVisibility(View.VISIBLE);
            passView.setText(defaultPass);
            passView.setSelection(defaultPass.length());
            passView.setHint(R.string.rlytx_pass_error_input_hint);
            // Removing before adding keeps a single watcher on the field, even though this bind
            // runs repeatedly for the same view.
            passView.removeTextChangedListener(textWatcher);
            passView.addTextChangedListener(textWatcher);
        } else {

            passView.setVisibility(View.GONE);
            // A hidden field keeps no watcher, so a recycled row reports no text.
            passView.removeTextChangedListener(textWatcher);
        }

        // The summary shows only for the checked row, and only when an amount is set.
        if (rightView.isChecked()
                && !BackwardSupportUtil.isNullOrNil(defaultAmount)) {
            summaryView.setText(defaultAmount);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setText("");
            summaryView.setVisibility(View.GONE);
        }
    }

    /**
     * One watcher instance is shared by every bound field; only afterTextChanged forwards the full
     * current text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mOnPasswordInputListener != null) {
                mOnPasswordInputListener.onInputPassword(s.toString());
            }
        }
    };

    public void setPassword(String password) {
        defaultPass = BackwardSupportUtil.nullAsNil(password);
    }

    private int position;

    /**
     * Rebinds the whole list, so the old checked row clears and the new one shows its password
     * field and summary.
     */
    public void setItemChecked(int position) {
        this.position = position;
        this.notifyDataSetChanged();
    }

    private String defaultAmount;

    public void setAmount(String amount) {
        this.defaultAmount = BackwardSupportUtil.nullAsNil(amount);
    }

    public interface OnPasswordInputListener {
        void onInputPassword(String string);
    }
}
