/*
 * Binds chat-room members into rows with a circular avatar, a display name, an optional role badge
 * and anchor-only kick and mute buttons. Role badges and the kick button appear only when the
 * inherited mType is 1. Taps go to the OnMemberControlListener set through
 * setOnMemberControlListener. That listener is read at click time, so it may be set after rows are
 * bound.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;
import com.yuntongxun.plugin.live.ui.fragment.OnMemberControlListener;

import java.util.List;

public class LiveMemberAdapter extends LiveBaseAdapter<LiveChatRoomMember> {

    public LiveMemberAdapter(Context context, List<LiveChatRoomMember> list) {
        super(context, list);
    }

    /**
     * May be null; each click handler checks it before calling.
     */
    OnMemberControlListener mListener;

    public void setOnMemberControlListener(OnMemberControlListener l) {
        mListener = l;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final LiveChatRoomMember member) {

        // The letter drawable built from nickname and uid serves as both the placeholder and the
        // error image, so a member whose avatar cannot load still shows a picture.
        TextDrawable drawable = RLGlideHelper.getDefaultDrawable(member.getNickname(), member.getUid());
        Glide.with(mContext).load(member.getAccount())
                .bitmapTransform(new RLCropCircleTransformation(mContext))
                .placeholder(drawable)
                .error(drawable)
                .into(holder.mAvatar);
        String anchorName = member.getNickname();

        // An empty or null nickname falls back to the account string.
        if (BackwardSupportUtil.isNullOrNil(anchorName)) {
            anchorName = member.getAccount();
        }
        holder.mNickName.setText(anchorName);

        // Every optional control is hidden first because holders are recycled. The branches below
        // only turn on what this member needs, and the mic, video and disconnect views stay hidden
        // in every case.
        holder.mImgMicView.setVisibility(View.GONE);
        holder.mImgVideoView.setVisibility(View.GONE);
        holder.mDisconnectMic.setVisibility(View.GONE);
        holder.mMuteView.setVisibility(View.GONE);
        holder.mKickView.setVisibility(View.GONE);

        if (mType == 1) {
            // Badges are checked in the order lecturer, guest, assistant, so a member matching
            // several shows only the first.
            if (member.isLecturer()) {
                holder.mRoleView.setVisibility(View.VISIBLE);
                holder.mRoleView.setBackgroundResource(R.drawable.rlytx_member_role_anchor_bg);
                holder.mRoleView.setText(R.string.rlytx_role_anchor);
                holder.mRoleView.setTextColor(mContext.getResources().getColor(R.color.rlytx_role_color_anchor));
            } else if (member.isLiveGuest()) {
                holder.mRoleView.setVisibility(View.VISIBLE);
                holder.mRoleView.setText(R.string.rlytx_role_guest);
                holder.mRoleView.setBackgroundResource(R.drawable.rlytx_member_role_guest_bg);
                holder.mRoleView.setTextColor(mContext.getResources().getColor(R.color.rlytx_role_color_guest));
            } else if (member.isAssistant()) {
                holder.mRoleView.setVisibility(View.VISIBLE);
                holder.mRoleView.setText(R.string.rlytx_role_assistant);
                holder.mRoleView.setBackgroundResource(R.drawable.rlytx_member_role_assistant_bg);
                holder.mRoleView.setTextColor(mContext.getResources().getColor(R.color.rlytx_role_color_assistant));
            } else {
                holder.mRoleView.setVisibility(View.GONE);
            }
        } else {
            holder.mRoleView.setVisibility(View.GONE);
        }

        // Controls appear only when the inherited adapter listener exists and reports the current
        // user as anchor.
        boolean showControlBtn = mOnAdapterListener != null && mOnAdapterListener.isAnchor();

        if (showControlBtn) {

            //自己不能禁言自己，也不能踢自己
            if (member.getAccount().equals(AppMgr.getUserId())) {
                holder.mKickView.setVisibility(View.GONE);
                holder.mMuteView.setVisibility(View.GONE);
                holder.mKickView.setOnClickListener(null);
                holder.mMuteView.setOnClickListener(null);
                // Returning early works here because every control view was already reset at the
                // top of the method.
                return;
            }

            // Kick is offered only in mType 1, while mute below is offered for every type.
            if (mType == 1) {
                holder.mKickView.setVisibility(View.VISIBLE);
                holder.mKickView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onKick(mType, member);
                    }
                });
            } else {
                holder.mKickView.setVisibility(View.GONE);
                holder.mKickView.setOnClickListener(null);
            }

            //禁言
            holder.mMuteView.setVisibility(View.VISIBLE);
            // The label and the requested state both come from the current mute flag: a muted
            // member shows the remove-mute text, and a tap asks for mute false.
            holder.mMuteView.setText(member.isMute() ? R.string.rlytx_remove_mute : R.string.rlytx_mute);
            holder.mMuteView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onMute(mType, member, !member.isMute());
                }
            });
        } else {
            // Non-anchors get both buttons hidden and their listeners cleared, so recycled rows
            // drop earlier handlers.
            holder.mKickView.setVisibility(View.GONE);
            holder.mKickView.setOnClickListener(null);
            holder.mMuteView.setVisibility(View.GONE);
            holder.mMuteView.setOnClickListener(null);
        }

    }
}
