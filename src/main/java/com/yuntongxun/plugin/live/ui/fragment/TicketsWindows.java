/*
 * Lets the user pick a ticket amount from a two-column grid of presets read from a string array,
 * or type a custom amount. The chosen preset lives in mDefaultAmount, seeded from the
 * "defaultAmount" argument; tapping a preset toggles it, and the adapter highlights the matching
 * cell. Confirm passes the typed text if there is any, otherwise the selected preset, with the
 * original arguments to a host activity that implements OnAmountAttachListener. Cancel only
 * dismisses. The keyboard is hidden on preset taps, on both buttons and on dismiss.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.widget.Utils;

import java.util.Arrays;
import java.util.List;

public class TicketsWindows extends AbsWindows {

    private static final String TAG = "TicketsWindows";
    private RecyclerView recyclerView;
    private Button mPositive;
    private Button mNegative;
    private EditText mInputView;
    private String mDefaultAmount = null;
    private AmountAdapter baseAdapter;

    @Override
    public int getSubLayoutId() {
        return R.layout.rlytx_ticket_select_layout;
    }

    private void hideInputMethod() {
        if(recyclerView != null) {
            recyclerView.clearFocus();
        }
        Utils.hideInputMethod(mInputView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            // Absent or null means no preset starts highlighted.
            mDefaultAmount = arguments.getString("defaultAmount");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; otherwise confirm does
        // nothing but hide the keyboard.
        if(context instanceof OnAmountAttachListener) {
            this.mAttachListener = (OnAmountAttachListener)context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rlytx_amount_rv);
        mPositive = view.findViewById(R.id.confirm_dialog_btn1);
        mNegative = view.findViewById(R.id.confirm_dialog_btn2);
        mInputView = view.findViewById(R.id.rlytx_content);
        mPositive.setOnClickListener(onPositiveClickListener);
        mNegative.setOnClickListener(onNegativeClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<String> rate = Arrays.asList(getResources().getStringArray(R.array.rlytx_ticket));

        baseAdapter = new AmountAdapter(getContext(), rate);
        baseAdapter.selectAmount(mDefaultAmount);
        recyclerView.setAdapter(baseAdapter);
        // Forty pixels of spacing between cells; see SpaceItemDecoration for how it splits between
        // the columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        baseAdapter.setOnAmountClickListener(new OnAmountClickListener() {
            @Override
            public void onAmountClick(String amount) {
                Utils.hideInputMethod(mInputView);
                // Toggle: with "20" selected, tapping "20" clears the selection and tapping "30"
                // selects "30". nullAsNil keeps the comparison from failing when nothing is
                // selected.
                if(BackwardSupportUtil.nullAsNil(mDefaultAmount).equals(amount)) {
                    mDefaultAmount = null;
                }else {
                    mDefaultAmount = amount;
                }
                baseAdapter.selectAmount(mDefaultAmount);
                LogUtil.d(TAG, "OnAmountClick %s selectAmount %s ", amount, mDefaultAmount);
            }
        });

        // An initial amount that is not one of the presets is shown as typed text instead; when it
        // is null, setText(null) leaves the field empty.
        if(!rate.contains(mDefaultAmount)) {
            mInputView.setText(mDefaultAmount);
        }
    }

    @Override
    public int getWidthPadding() {
        return BackwardSupportUtil.fromDPToPix(getContext(), 24);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears focus and closes the keyboard for the input field, then also for whatever view in
        // the activity still holds focus.
        hideInputMethod();
        Activity activity = getActivity();
        if(activity != null) {
            View cv = activity.getCurrentFocus();
            if(cv != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(cv.getWindowToken(), 0);
            }
        }
        super.onDismiss(dialog);
    }

    private OnAmountAttachListener mAttachListener;

    private View.OnClickListener onNegativeClickListener = v -> {
        hideInputMethod();
        dismissAllowingStateLoss();
    };

    private View.OnClickListener onPositiveClickListener = v -> {
        hideInputMethod();
        if(mAttachListener != null) {
            // Typed text wins over the preset: with "20" selected and "35" typed, "35" is reported
            // and kept as mDefaultAmount; with the field empty, "20" is reported.
            String amount = mInputView.getText().toString();
            if(!BackwardSupportUtil.isNullOrNil(amount)) {
               mDefaultAmount = amount;
            }
            mAttachListener.onAmount(getArguments(), mDefaultAmount);
        }
    };

    public interface OnAmountAttachListener {
        void onAmount(Bundle arguments, String defaultAmount);
    }

    /**
     * Gives every cell bottom spacing, and gives left spacing only to odd layout positions, which
     * are the second column of a two-column grid. Position 0 gets left 0 and position 1 gets left
     * 40, so the gap appears only between the columns.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            int layoutPosition = parent.getChildLayoutPosition(view);
            if(layoutPosition % 2 == 0) {
                outRect.left = 0;
            }
        }
    }

    public interface OnAmountClickListener {
        void onAmountClick(String amount);
    }

    public static class AmountAdapter extends CommonAdapter<String> {

        /**
         * null means no cell is highlighted.
         */
        private String selectAmount = null;
        OnAmountClickListener clickListener;

        public void selectAmount(String amount) {
            selectAmount = amount;
            // Rebinds every row so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        public void setOnAmountClickListener(OnAmountClickListener listener) {
            this.clickListener = listener;
        }

        public AmountAdapter(Context context, List<String> datas) {
            super(context, R.layout.rlytx_amount_item, datas);
        }

        @Override
        public int getItemCount() {
            // The grid always shows four cells, bound to positions 0 to 3 of the data list.
            return 4;
        }

        @Override
        protected void convert(ViewHolder holder, String s, int position) {

            TextView title = (TextView) holder.getView(android.R.id.title);
            title.setText(mContext.getString(R.string.rlytx_amount, s));
            // nullAsNil lets a null selection compare as unselected instead of throwing.
            if(BackwardSupportUtil.nullAsNil(selectAmount).equals(s)) {
                title.setBackgroundResource(R.drawable.rlytx_text_corner_red_bg);
                title.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                title.setBackgroundResource(R.drawable.rlytx_text_amount_coner_bg);
                title.setTextColor(mContext.getResources().getColor(R.color.rlytx_amount_color));
            }
            // Reattached on each bind, so the listener always reports the value currently shown in
            // that cell.
            title.setOnClickListener(v -> {
                if(clickListener != null) {
                    clickListener.onAmountClick(s);
                }
            });
        }
    }
}
