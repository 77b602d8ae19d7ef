/*
 * Renders live chat-room messages in a RecyclerView, one TextView per message, from the message
 * list fetched from LiveService. A sender listed in LiveConstant gets only the bare text. Any
 * other sender gets a formatted nickname-plus-text line. In both cases the leading part is colored
 * with a ForegroundColorSpan chosen for each row. The constructor's type picks the style: 1 uses
 * the nick color resource, while 2 uses the per-sender span and white text, and for the anchor a
 * tap opens a dialog that bans the sender through LiveService. New messages come in through add,
 * which rebinds the whole list.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveConstant;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.core.RLLruCacheList;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {
    private static final String TAG = ".LiveChatAdapter";
    /**
     * Message list fetched from LiveService in the constructor; add and getItemCount treat a null
     * list as empty.
     */
    private RLLruCacheList<ECMessage> mData;
    private Context mContext;
    /**
     * Row style selector: only 1 and 2 are handled in onBindViewHolder, and any other value leaves
     * the row's text unset.
     */
    private int type;

    /**
     * Palette for nickname spans, indexed by getColorBySeed; index 3 is reused for senders found
     * in LiveConstant.
     */
    public static final ForegroundColorSpan[] COLORS = {new ForegroundColorSpan(Color.parseColor("#CAE5D5")),
            new ForegroundColorSpan(Color.parseColor("#B9CEEF")),
            new ForegroundColorSpan(Color.parseColor("#FFF0C6")),
            new ForegroundColorSpan(Color.parseColor("#F3D0D0")),
            new ForegroundColorSpan(Color.parseColor("#DFB8FA")),
            new ForegroundColorSpan(Color.parseColor("#FFDFCC"))};

    private static final int COLORS_NUMBER = COLORS.length;

    /**
     * Gates the hash-based color choice in getColorBySeed; the constructor sets it false, and
     * while it stays false every regular sender gets COLORS[0].
     */
    private boolean isRandom;

    public LiveChatAdapter(Context context, int type) {
        mContext = context;
        isRandom = false;
        mData = LiveService.getInstance().getChatRoomMsgList();
        this.type = type;
        // Starting value only; onBindViewHolder overwrites this span on every bind before using
        // it.
        nickColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ytx_chat_nick));
    }

    public void add(ECMessage message) {
        if (null != mData) {
            mData.add(message);
            // Full refresh rather than an insert notification, so every visible row is rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ytx_live_item_chat, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ECMessage message = mData.get(position);
        // Casts without a check, so every message in the list must carry a text body.
        ECTextMessageBody body = (ECTextMessageBody) message.getBody();

        String content;
        int start = 0;
        int end;

        // A sender whose id is a key in LiveConstant gets its raw text with no nickname prefix,
        // and the span covers the whole text, colored COLORS[3] in style 2.
        if (LiveConstant.containsKey(message.getForm())) {
            content = BackwardSupportUtil.nullAsNil(body.getMessage());
            end = content.length();
            nickColorSpan = COLORS[3];
        } else {
            // Falls back to the sender id when the nickname is empty; the + "" turns a null into
            // the literal text null, so length() below cannot fail.
            String nick = (TextUtil.isEmpty(message.getNickName()) ? message.getForm() : message.getNickName()) + "";
            content = mContext.getString(R.string.ytx_live_str_msg, nick, body.getMessage()).trim();
            // The span covers the nick plus one more character: for nick Tom, end is 4, so indexes
            // 0 to 3 are colored.
            end = nick.length() + 1;
            nickColorSpan = getColorBySeed(message.getForm());
        }

        if (type == 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Style 1 ignores nickColorSpan and always colors the prefix with the nick color
            // resource.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ytx_chat_nick));
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mContent.setText(builder);
        } else if (type == 2) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // The span instances come from the shared COLORS array, so many rows attach the same
            // object.
            builder.setSpan(nickColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Non-anchors get the listener cleared because holders are recycled and could
            // otherwise keep an anchor's ban tap.
            if (LiveService.getInstance().isAnchor()) {
                holder.mContent.setOnClickListener(v -> showBandWaning(message));
            } else {
                holder.mContent.setOnClickListener(null);
            }

            holder.mContent.setText(builder);
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Scratch span rewritten in each bind; its value only matters inside the onBindViewHolder call
     * that set it.
     */
    ForegroundColorSpan nickColorSpan;

    /**
     * 主播显示禁言提示框
     *
     * @param message
     */
    private void showBandWaning(ECMessage message) {
        // Repeats the anchor check at click time instead of relying on the bind-time check, and
        // ignores a null message.
        if (null == message) {
            return;
        }
        if (!LiveService.getInstance().isAnchor()) {
            return;
        }

        if (message.getForm().equals(AppMgr.getUserId())) {
            //不能禁言直播管理员自己
            return;
        }

        // On confirm, builds a member holding only the sender id and asks LiveService to ban it,
        // and a toast reports success or failure; cancel passes no listener.
        RXDialogMgr.showDialog(mContext,
                mContext.getString(R.string.app_tip),
                mContext.getString(R.string.rlytx_set_someone_band_tips, message.getNickName()),
                mContext.getString(R.string.app_ok),
                mContext.getString(R.string.app_cancel),
                (dialog, which) -> {
                    LiveChatRoomMember chatRoomMember = new LiveChatRoomMember();
                    chatRoomMember.setUid(message.getForm());
                    LiveService.getInstance().forbidLiveChatRoomMember(chatRoomMember, LiveService.MemberOperation.BANNED, new RLLiveHelper.OnResponseListener<String>() {
                        @Override
                        public void onRequestResult(String result) {
                            ToastUtil.show(R.string.rlytx_mute_tips);
                        }

                        @Override
                        public boolean onRequestFailure(int errorCode, String msg) {
                            ToastUtil.show(R.string.rlytx_mute_fail_tips);
                            return false;
                        }
                    });
                }, null);
    }

    /**
     * Sums the character codes of the seed and takes the sum modulo the palette size, so one
     * sender always maps to one color: for "ab", 97 + 98 = 195 and 195 % 6 = 3. An empty or null
     * seed, or the non-random mode, returns COLORS[0].
     */
    private ForegroundColorSpan getColorBySeed(String aseed) {
        if (!isRandom) {
            return COLORS[0];
        }

        if (TextUtils.isEmpty(aseed)) {
            return COLORS[0];
        }

        char[] l_str_char = aseed.toCharArray();
        int l_int_count = 0;

        for (int i = 0; i < l_str_char.length; i++) {
            l_int_count = l_int_count + (int) l_str_char[i];
        }

        int index = l_int_count % COLORS_NUMBER;

        LogUtil.d(TAG, "getColorBySeed index " + index);

        return COLORS[index];
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mContent;

        ViewHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.ytx_tv_content);
        }
    }
}
