/*
 * Shows a popup whose single-column list of menu items depends on the current anchor type, and
 * reports the chosen item's menu id to a registered listener. mType selects the item set, initData
 * rebuilds mDataList from it, and RLMenuAdapter binds each RLMenu's title and icon resources.
 * setAnchor can run before or after the content view exists, because onCreateContentView also
 * calls initData before it builds the list. A click dismisses the popup first and then forwards
 * the item's id, not its position.
 */
package com.yuntongxun.plugin.live.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.core.LiveService;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PlusSubMenuHelper extends BasePopupWindow implements MultiItemTypeAdapter.OnItemClickListener
{

    /**
     * The type constants run from 1 to 4, each one more than the previous. The default mType of 0
     * matches none of the branches in initData, so the menu is empty until setAnchor is called.
     */
    public static final int TYPE_MINE = 1;

    public static final int TYPE_GUEST = TYPE_MINE +1;

    public static final int TYPE_TOURISTS = TYPE_GUEST+1;

    public static final int TYPE_INTERACTIVE = TYPE_TOURISTS + 1;

    public PlusSubMenuHelper(Context context) {
        super(context);
    }

    /**
     * Read only by initData, so a change takes effect only through setAnchor or the first
     * onCreateContentView.
     */
    protected int mType = 0;

    /**
     * These ids, not list positions, are what OnMenuClickListener.onMenuClick receives, so callers
     * switch on these values.
     */
    public static final int MENU_ID_MUTE = 1;
    public static final int MENU_ID_BAND_ALL = 2;
    public static final int MENU_ID_MEMBERS = 3;
    public static final int MENU_ID_OPEN_DOC = 4;
    public static final int MENU_ID_CLOCK_IN = 5;
    public static final int MENU_ID_WHITEBOARD = 6;
    public static final int MENU_ID_REPORT = 7;
    public static final int MENU_ID_SHARE_TO = 8;
    public static final int MENU_ID_LUCKY_DRAW = 9;
    public static final int MENU_ID_QUESTION_SURVEY = 10;
    public static final int MENU_ID_RED_ENVELOPE = 11;
    public static final int MENU_ID_VIRTUAL_BACKGROUND = 12;
    public static final int MENU_ID_NOTICE = 13;

    private RLMenuAdapter mAdapter;

    private OnMenuClickListener mOnMenuClickListener;

    private List<RLMenu> mDataList;

    /**
     * Before the content view is created mAdapter is still null, so only the list is rebuilt here;
     * onCreateContentView later rebuilds it again from the same mType and then binds it.
     */
    public void setAnchor(int type){
        mType = type;
        initData();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateContentView() {
        View v = createPopupById(R.layout.rlytx_popu_menu_layout);
        initData();
        initView(v);
        return v;
    }

    /**
     * The list is created once and afterwards cleared and refilled in place, so mDataList keeps
     * the same List object across calls.
     */
    private void initData() {

        if(mDataList == null){
            mDataList = new ArrayList<>();
        }
        mDataList.clear();

        if(mType == TYPE_MINE){
            // The ban-all entry reflects the live state: when LiveService reports no all-ban it
            // offers the ban title with the "on" icon, otherwise it offers the cancel title with
            // the "off" icon. Both cases keep id MENU_ID_BAND_ALL.
            if(!LiveService.getInstance().isAllBand()) {
                mDataList.add(new RLMenu(MENU_ID_BAND_ALL, R.string.rlytx_menu_title_bnned, R.drawable.rlytx_all_band_on));
            } else{
                mDataList.add(new RLMenu(MENU_ID_BAND_ALL, R.string.rlytx_menu_title_cancel_bnned, R.drawable.rlytx_all_band_off));
            }
            mDataList.add(new RLMenu(MENU_ID_MEMBERS, R.string.rlytx_menu_title_members, R.drawable.rlytx_member_icon));
        }else if(mType == TYPE_GUEST){
            mDataList.add(new RLMenu(MENU_ID_WHITEBOARD, R.string.rlytx_menu_title_whiteboard, R.drawable.rlytx_white_board));
            mDataList.add(new RLMenu(MENU_ID_MEMBERS, R.string.rlytx_menu_title_members, R.drawable.rlytx_member_icon));
            mDataList.add(new RLMenu(MENU_ID_SHARE_TO, R.string.rlytx_menu_share_to, R.drawable.rlytx_share_to));
            mDataList.add(new RLMenu(MENU_ID_REPORT, R.string.rlytx_menu_report, R.drawable.rlytx_report));
        } else if(mType == TYPE_INTERACTIVE){
            mDataList.add(new RLMenu(MENU_ID_CLOCK_IN, R.string.rlytx_menu_title_clock_in, R.drawable.rlytx_icon_clock_in));
            mDataList.add(new RLMenu(MENU_ID_NOTICE, R.string.rlytx_menu_notice, R.mipmap.rlytx_notice));
        }else if(mType == TYPE_TOURISTS){
            mDataList.add(new RLMenu(MENU_ID_SHARE_TO, R.string.rlytx_menu_share_to, R.drawable.rlytx_share_to));
            mDataList.add(new RLMenu(MENU_ID_REPORT, R.string.rlytx_menu_report, R.drawable.rlytx_report));
        }
    }

    private void initView(View view) {
        RecyclerView mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        mRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mAdapter = new RLMenuAdapter(getContext(), R.layout.rlytx_live_pop_menu_layout, mDataList);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.addItemDecoration(RLYuntxUtils.getColorDivider(getContext()));
        mAdapter.setOnItemClickListener(this);
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.mOnMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener{

        void onMenuClick(int index);

    }

    /**
     * The popup is dismissed even when no listener is set. With TYPE_GUEST, clicking position 2
     * looks up the third entry and reports MENU_ID_SHARE_TO, which is 8.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
        dismiss();
        if(mOnMenuClickListener == null){
            return;
        }
        RLMenu menu = mDataList.get(i);
        mOnMenuClickListener.onMenuClick(menu.id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
        return false;
    }

    /**
     * Binds RLMenu entries into the rlytx_live_pop_menu_layout rows that initView passes in.
     */
    public static class RLMenuAdapter extends CommonAdapter<RLMenu> {

        private static final String TAG = RLMenuAdapter.class.getSimpleName();

        private Resources mResource;

        public RLMenuAdapter(Context context, int layoutId, List<RLMenu> datas) {
            super(context, layoutId, datas, true);
            mContext = context;
            mResource = mContext.getResources();
        }

        /**
         * item.title and item.drawable are resource ids, so the text comes from a string resource
         * and the icon is set as the view's background, not its image source.
         */
        @Override
        protected void convert(ViewHolder viewHolder, RLMenu item, int position) {
            TextView titleView = (TextView) viewHolder.getView(R.id.rlytx_menu_title);
            ImageView iconView = (ImageView) viewHolder.getView(R.id.rlytx_menu_icon);

            titleView.setText(item.title);
            iconView.setBackgroundResource(item.drawable);

        }

    }

    /**
     * Holds a menu id plus the string and drawable resource ids used to show it.
     */
    public static class RLMenu{
        int id;
        int title;
        int drawable;

        public RLMenu(int id, int title, int drawable){
            this.id = id;
            this.title = title;
            this.drawable = drawable;
        }

    }

}
