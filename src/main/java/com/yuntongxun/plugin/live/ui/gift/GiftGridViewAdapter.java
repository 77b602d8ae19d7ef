/*
 * Shows the list given to setGifts as grid cells built in code, one TextView per gift with the
 * icon above name and price. The selection is a single position kept in mSelected, -1 for none.
 * selectIndex only changes that value, and getView reads it to tint the selected cell. Once
 * setGridView has been called, each cell is at least as tall as a grid column is wide.
 */
package com.yuntongxun.plugin.live.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the gifts: icon, name and price; the selected one is marked, a second selection of
 * it clears the mark.
 */
public class GiftGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Gift> mGifts = new ArrayList<>();
    private GridView mGridView;
    /**
     * -1 marks no selection; setGifts does not reset it, so a position stays marked when the list
     * is replaced.
     */
    private int mSelected = -1;

    public GiftGridViewAdapter(Context context) {
        mContext = context;
    }

    public void setGifts(List<Gift> gifts) {
        mGifts = gifts;
        notifyDataSetChanged();
    }

    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }

    public void selectIndex(int position) {
        // Example: selecting 3 marks it, selecting 3 again gives -1, and selecting 5 after 3 moves
        // the mark; no redraw is requested here.
        mSelected = mSelected == position ? -1 : position;
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The gift's own id rather than its position.
        return mGifts.get(position).getGiftId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is a TextView created here, so it is reused and fully rebound.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Gift gift = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, gift.getGiftIcon(), 0, 0);
        // Name on the first line, price on the second.
        view.setText(gift.getGiftName() + "\n" + gift.getPrice());
        view.setBackgroundColor(position == mSelected ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        if (mGridView != null) {
            view.setMinHeight(mGridView.getColumnWidth());
        }
        return view;
    }
}
