/*
 * A RecyclerView adapter that binds each RLChannel to a list row showing cover, title, time and
 * status badge. Status text comes from getStateText and badge colours from setBackgroundByState.
 * Both test the same status checks in the same order, but each has its own fallback. A single
 * shared click listener serves every row's start button: it reads the channel from the button's
 * tag and passes it to OnStartLiveRightNowListener.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransform;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLYuntxUtils;
import com.yuntongxun.plugin.live.model.RLChannel;

import java.util.List;

public class RLLiveDataAdapter extends CommonAdapter<RLChannel> {


    /**
     * When null, every start button is hidden; set it before the list is bound, or the rows
     * already shown keep their hidden state.
     */
    private OnStartLiveRightNowListener listener;

    private Context mContext;
    private Resources mResource;

    public RLLiveDataAdapter(Context context, int layoutId, List<RLChannel> data) {
        // Resources are cached here for getStateText, so mResource is null only if the context
        // returns none.
        super(context, layoutId, data, true);
        mContext= context;
        mResource = context.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, final RLChannel rlChannel, int position) {
        //封面
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        //标题
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_live_status = holder.getView(R.id.live_status);
        //直播时间
        TextView live_time = holder.getView(R.id.rlytx_live_time);
        //置顶
        TextView rlytx_sticky_on_top = holder.getView(R.id.rlytx_sticky_on_top);
        Button mStartBtn = holder.getView(R.id.live_start);
        // With a null channel only the sticky mark below is set; the other views keep whatever a
        // recycled row showed before.
        if (rlChannel != null) {
            tv_title.setText(BackwardSupportUtil.nullAsNil(rlChannel.getTitle()));
            tv_live_status.setText(getStateText(rlChannel));
            String time = RLYuntxUtils.getTime((rlChannel.getStarttime()));
            // Falls back to getOpenTime when RLYuntxUtils.getTime gives nothing for the start
            // time.
            live_time.setText(BackwardSupportUtil.isNullOrNil(time) ? rlChannel.getOpenTime() : time);

            // The default cover is used both while loading and on error. CenterCrop runs before
            // GlideRoundTransform, so the cropped image is then rounded with radius 4.
            Glide.with(mContext)
                    .load(rlChannel.getCoverImg())
                    .error(R.drawable.rlytx_live_cover_default)
                    .placeholder(R.drawable.rlytx_live_cover_default)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                    .into(iv_cover);

            setBackgroundByState(rlChannel, tv_live_status);
            // Storing the channel on the button lets the one shared onClickListener find the row's
            // channel without holding a position.
            mStartBtn.setTag(rlChannel);
            if(listener != null) {
                // The button shows only when the status string equals "2", and only while a
                // listener is set.
                mStartBtn.setVisibility("2".equals(rlChannel.getStatus()) ? View.VISIBLE : View.GONE);
                mStartBtn.setOnClickListener(onClickListener);
            } else {
                // The click listener is cleared so a recycled row cannot keep one from an earlier
                // bind.
                mStartBtn.setVisibility(View.GONE);
                mStartBtn.setOnClickListener(null);
            }
        }
        // 隐藏置顶标记
        rlytx_sticky_on_top.setVisibility(View.GONE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores views whose tag is not a channel, and checks the listener again because it
            // can be replaced after binding.
            if(v.getTag() instanceof RLChannel) {
                RLChannel channel = (RLChannel) v.getTag();
                if(listener != null) {
                    listener.onStartLiveNow(channel);
                }
            }
        }
    };

    public void setOnStartLiveRightNowListener(OnStartLiveRightNowListener listener) {
        this.listener = listener;
    }

    public interface OnStartLiveRightNowListener {
        void onStartLiveNow(RLChannel record);
    }


    /**
     * Maps the first matching status check to an index in rlytx_live_state_array: playback 0,
     * living 1, advance notice 2, broadcast 3, shut 4. An empty status or a status matching none
     * of them also gives index 3, so the array needs at least five entries.
     */
    private String getStateText(RLChannel channel){
        // Returns null when no resources were cached, which shows as empty text.
        if(mResource == null){
            return null;
        }
        String[] textArray = mResource.getStringArray(R.array.rlytx_live_state_array);

        if (!BackwardSupportUtil.isNullOrNil(channel.getStatus())) {
            if (channel.isPlayback()) {
                return textArray[0];
            } else if (channel.isLiving()) {
                return textArray[1];
            } else if (channel.isAdvanceNotice()) {
                return textArray[2];
            } else if (channel.isTheBroadcast()) {
                return textArray[3];
            } else if (channel.isLiveShut()) {
                return textArray[4];
            }
        }
        return textArray[3];
    }

    /**
     * Only playback, living and advance notice get their own badge. Everything else, including
     * broadcast, shut and an empty status, gets the closed style.
     */
    private void setBackgroundByState(RLChannel channel,TextView textView){
        if (!BackwardSupportUtil.isNullOrNil(channel.getStatus())) {
            if (channel.isPlayback()) {
                textView.setBackgroundResource(R.drawable.rlytx_status_playback_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.rlytx_color_playback_txt));
            } else if(channel.isLiving()) {
                textView.setBackgroundResource(R.drawable.rlytx_status_living_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.rlytx_color_living_txt));
            }else if(channel.isAdvanceNotice()){
                textView.setBackgroundResource(R.drawable.rlytx_status_notice_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.rlytx_color_notice_txt));
            }else{
                textView.setBackgroundResource(R.drawable.rlytx_status_close_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.rlytx_color_live_close_txt));
            }
        }else{
            textView.setBackgroundResource(R.drawable.rlytx_status_close_bg);
            textView.setTextColor(mContext.getResources().getColor(R.color.rlytx_color_live_close_txt));
        }
    }

}
