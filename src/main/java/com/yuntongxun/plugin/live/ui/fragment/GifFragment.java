/*
 * Offers four fixed gifts in a four-column grid, with a quantity counter and a total in points.
 * Tapping a gift selects it and tapping it again clears the selection. Selecting sets the count to
 * 1 and enables the send button; clearing sets the count to 0 and disables it. The minus and plus
 * buttons change the count, never below zero, and the total is the selected gift's price times the
 * count. Send hands the selected gift and the current count to the registered listener.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.gift.Gift;
import com.yuntongxun.plugin.live.ui.gift.GiftGridViewAdapter;

import java.util.ArrayList;

public class GifFragment extends RLSheetDialogFragment implements AdapterView.OnItemClickListener {


    GridView gridView;
    GiftGridViewAdapter mAdapter;
    ArrayList<Gift> mCategoryGift = new ArrayList<Gift>();

    private OnSendGiftListener mOnSendGiftListener;

    private TextView gifCountView;
    private TextView integralView;
    private Button mBtnSendGift;
    /**
     * -1 means no gift is selected; any other value is an index into mCategoryGift.
     */
    private int mSelectedPos = -1;


    @Override
    public int getLayoutId() {
        return R.layout.rlytx_gif_layout;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // init must run before setGifts so the grid starts with the four gifts. Each call clears
        // the list and rebuilds it.
        init();
        gridView = (GridView) view.findViewById(R.id.rlytx_grid);
        mAdapter = new GiftGridViewAdapter(getActivity());
        gridView.setAdapter(mAdapter);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(this);

        mAdapter.setGifts(mCategoryGift);
        mAdapter.setGridView(gridView);

        mBtnSendGift = (Button) view.findViewById(R.id.rlytx_app_submit);
        mBtnSendGift.setOnClickListener(v -> {
            if (mOnSendGiftListener != null) {
                // The button is enabled only while mSelectedPos is not -1, so this index points at
                // a listed gift.
                Gift gift = mCategoryGift.get(mSelectedPos);
                // The count is read back from the text view, with 0 as the fallback value.
                mOnSendGiftListener.onSendGift(gift, BackwardSupportUtil.getInt(gifCountView.getText().toString(), 0));
            }
        });
        mBtnSendGift.setEnabled(mSelectedPos != -1);
        // 数量-1
        view.findViewById(R.id.rlytx_gif_decrease).setOnClickListener(view1 -> inOrDecrease(false));
        // 数量+1
        view.findViewById(R.id.rlytx_gif_increase).setOnClickListener(view1 -> inOrDecrease(true));
        // These views are looked up before inOrDecrease below, which reads and writes both of
        // them.
        gifCountView = (TextView) view.findViewById(R.id.rlytx_count);
        integralView = (TextView) view.findViewById(R.id.rlytx_my_integral);
        // Any starting text ends at 0 after this decrease and clamp, so the counter and total both
        // begin at 0.
        inOrDecrease(false);
    }

    private void inOrDecrease(boolean increase) {
        String str = gifCountView.getText().toString();
        int count = BackwardSupportUtil.getInt(str, 0);
        if (increase) {
            count++;
        } else {
            count--;
        }
        // Example: with a count of 0, minus gives -1, which is clamped back to 0. There is no
        // upper bound.
        if (count <= 0) {
            count = 0;
        }
        setGifCount(count);
    }

    public void setGifCount(int count) {
        gifCountView.setText(String.valueOf(count));

        if (mSelectedPos >= 0) {
            Gift gift = mCategoryGift.get(mSelectedPos);
            // Example: a price of 100 and a count of 3 show a total of 300 through the
            // rlytx_gif_total format.
            integralView.setText(getResources().getString(R.string.rlytx_gif_total, gift.getPrice() * count));
        } else {
            integralView.setText(getResources().getString(R.string.rlytx_gif_total, 0));
        }
    }

    private void init() {
        mCategoryGift.clear();
        Gift flowers = new Gift();
        flowers.setGiftIcon(R.mipmap.rlytx_flowers);
        // Each gift's id is set to its icon resource id.
        flowers.setGiftId(R.mipmap.rlytx_flowers);
        flowers.setPrice(100);
        flowers.setGiftName("鲜花");
        mCategoryGift.add(flowers);

        Gift like = new Gift();
        like.setGiftIcon(R.mipmap.rlytx_like);
        like.setGiftId(R.mipmap.rlytx_like);
        like.setPrice(100);
        like.setGiftName("赞");
        mCategoryGift.add(like);


        Gift coffee = new Gift();
        coffee.setGiftIcon(R.mipmap.rlytx_coffee);
        coffee.setGiftId(R.mipmap.rlytx_coffee);
        coffee.setPrice(100);
        coffee.setGiftName("咖啡");
        mCategoryGift.add(coffee);

        Gift applause = new Gift();
        applause.setGiftIcon(R.mipmap.rlytx_applause);
        applause.setGiftId(R.mipmap.rlytx_applause);
        applause.setPrice(100);
        applause.setGiftName("鼓掌");
        mCategoryGift.add(applause);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the selected gift again clears the selection; tapping another gift moves the
        // selection to it.
        if (mSelectedPos == position) {
            mSelectedPos = -1;
        } else {
            mSelectedPos = position;
        }
        mBtnSendGift.setEnabled(mSelectedPos != -1);
        mAdapter.selectIndex(position);
        mAdapter.notifyDataSetChanged();
        // The count resets on every tap: 1 after selecting, 0 after clearing.
        setGifCount(mSelectedPos == -1 ? 0 : 1);
    }

    /**
     * 赠送礼物
     */
    public interface OnSendGiftListener {
        /**
         * Called from the send button with the selected gift and the shown count, which can be 0
         * after pressing minus.
         */
        void onSendGift(Gift gift, int count);
    }

    public void setOnSendGiftListener(OnSendGiftListener l) {
        // Until a listener is set, the send button does nothing.
        mOnSendGiftListener = l;
    }

}
