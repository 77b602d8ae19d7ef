/*
 * Builds the fixed option rows of the watch-limit picker as header views above a wrapped list
 * adapter, and adds one inflated footer view after it. Each label from the rlytx_watch_limit
 * string array becomes a LimitHolder, and its view is registered as a header in array order, so a
 * row's index equals its header position. The selected index kept in position drives
 * notifyChanged. That method checks exactly that row, shows the password field only when index 1
 * is selected, and shows the amount summary on the selected row when an amount is set. Row taps
 * and password edits go to the two listeners that the hosting screen registers.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.adapter.WatchLimitAdapter;

import java.util.ArrayList;
import java.util.List;

public class WatchLimitHeaderAdapter extends HeaderAndFooterWrapper<String> {
    private static final String TAG = "WatchLimitHeaderAdapter";
    OnLimitItemClickListener mClickListener;
    private Context mContext;
    private List<LimitHolder> mHolder;
    /**
     * Index of the selected option row. It starts at 0, so a fresh adapter checks the first row.
     */
    private int position;
    private String defaultPass;
    private String defaultAmount;
    private View footerView;
    /**
     * Forwards each finished edit of the password field to mOnPasswordInputListener. notifyChanged
     * detaches this watcher while it sets text itself, so restoring the saved password is not
     * reported as user input.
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
            if(mOnPasswordInputListener != null)
                mOnPasswordInputListener.onInputPassword(s.toString());
        }
    };
    private boolean showFooterView = false;
    WatchLimitAdapter.OnPasswordInputListener mOnPasswordInputListener;

    public WatchLimitHeaderAdapter(final Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        mContext = context;
        mHolder = new ArrayList<LimitHolder>();
        String[] items = mContext.getResources().getStringArray(R.array.rlytx_watch_limit);
        for(int i = 0; i < items.length ; i++) {
            LimitHolder lim = buildLimitHolder(i, items[i]);
            mHolder.add(lim);
            addHeaderView(lim.contentView);
        }
        // position is still 0 here, so the password branch, which reads defaultPass, is not taken
        // before setPassword has run.
        notifyChanged();

        footerView = LayoutInflater.from(context).inflate(R.layout.rlytx_see_all_department_layout, null);
        addFootView(footerView);
    }

    /**
     * Hides the footer by reporting one item fewer than the wrapper. This relies on the single
     * footer added in the constructor sitting last: if the wrapper reports 11, this returns 10
     * until showFooterView(true) is called.
     */
    @Override
    public int getItemCount() {
        if(!showFooterView) {
            return super.getItemCount() - 1;
        }

        return super.getItemCount();
    }

    /**
     * Full count including the footer even while it is hidden, so getCount() - 1 is the footer's
     * position.
     */
    public int getCount() {
        return super.getItemCount();
    }

    public void setOnPasswordInputListener(WatchLimitAdapter.OnPasswordInputListener onPasswordInputListener) {
        mOnPasswordInputListener = onPasswordInputListener;
    }

    private LimitHolder buildLimitHolder(int position, String label){
        LimitHolder limitHolder = new LimitHolder(position);
        limitHolder.contentView = LayoutInflater.from(mContext).inflate(R.layout.rlytx_watch_limit_item, null);
        limitHolder.contentView.setBackgroundColor(Color.WHITE);
        limitHolder.titleView = (TextView) limitHolder.contentView.findViewById(android.R.id.title);
        limitHolder.inputView = (EditText) limitHolder.contentView.findViewById(R.id.edit);
        limitHolder.checkBox = (CheckBox) limitHolder.contentView.findViewById(R.id.rlytx_cb);
        limitHolder.summaryView = (TextView) limitHolder.contentView.findViewById(android.R.id.summary);
        limitHolder.gotoView = (ImageView) limitHolder.contentView.findViewById(R.id.rlytx_goto);

        limitHolder.titleView.setText(label);
        limitHolder.checkBox.setChecked(this.position == position);
        // The tag carries the row index, so the shared click lambda can report which row was
        // tapped.
        limitHolder.contentView.setTag(position);
        limitHolder.contentView.setOnClickListener(v -> {
            if(mClickListener != null) {
                int tag = (Integer) v.getTag();
                mClickListener.onLimitItemClick(tag);
            }
        });
        // Only the row whose label equals the white-list string shows the arrow.
        limitHolder.gotoView.setVisibility(label.equals(mContext.getString(R.string.rlytx_watch_white_list)) ? View.VISIBLE : View.GONE);
        return limitHolder;
    }

    public void setPassword(String pass) {
        defaultPass = BackwardSupportUtil.nullAsNil(pass);
    }

    public void setItemChecked(int position) {
        this.position = position;
        notifyChanged();
    }

    public void setOnLimitItemClickListener(OnLimitItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void notifyChanged() {
        for ( LimitHolder item : mHolder) {
            item.checkBox.setChecked(this.position == item.position);

            // The field appears only on row 1, and only when that row is selected. The watcher is
            // removed before setText and setSelection, which puts the cursor at the end, and is
            // re-added afterwards, so the listener only sees user edits.
            if(this.position == 1 && this.position == item.position && item.checkBox.isChecked()) {
                item.inputView.removeTextChangedListener(textWatcher);
                item.inputView.setVisibility(View.VISIBLE);
                item.inputView.setText(defaultPass);
                item.inputView.setSelection(defaultPass.length());
                item.inputView.setHint(R.string.rlytx_pass_error_input_hint);
                item.inputView.addTextChangedListener(textWatcher);
            } else {
                item.inputView.setVisibility(View.GONE);
                // Removing the watcher on hidden rows keeps the one shared watcher attached to at
                // most one field.
                item.inputView.removeTextChangedListener(textWatcher);
            }

            // The summary follows the selection: the checked row shows defaultAmount when it is
            // non-empty, and every other row is cleared and hidden.
            if(item.checkBox.isChecked() && !BackwardSupportUtil.isNullOrNil(defaultAmount)) {
                item.summaryView.setText(defaultAmount);
                item.summaryView.setVisibility(View.VISIBLE);
            } else {
                item.summaryView.setText("");
                item.summaryView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; getItemCount reads it on the next refresh, so callers follow this with
     * notifyChanged.
     */
    public void showFooterView(boolean show) {
        showFooterView =  show;
    }

    public boolean isShowFooterView() {
        return showFooterView;
    }

    public interface OnLimitItemClickListener {
        void onLimitItemClick(int position);
    }

    public interface OnPasswordInputListener {
        void onInputPassword(String password);
    }

    /**
     * Views of one option row plus its fixed index, built once in buildLimitHolder and updated in
     * place on every notifyChanged.
     */
    public static class LimitHolder {
        TextView titleView;
        EditText inputView;
        CheckBox checkBox;
        View contentView;
        int position;
        TextView summaryView;
        ImageView gotoView;

        public LimitHolder(int position) {
            this.position = position;
        }
    }

    public void setAmount(String amount) {
        defaultAmount = BackwardSupportUtil.nullAsNil(amount);
    }

}
