/*
 * Shows the speakers of a live session with avatar, nickname and microphone, camera and disconnect
 * controls, using LiveBaseAdapter's shared row layout. Each bind picks the controls from the list
 * type, from whether the viewer is the anchor according to the adapter listener, and from whether
 * the row is the local user. Taps on the microphone or camera either toggle the local user's own
 * media or ask LiveService to switch that member's media. The disconnect button removes the member
 * from the conference and drops them from the list on success.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.common.RLCropCircleTransformation;
import com.yuntongxun.plugin.live.common.RLGlideHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLLiveUser;

import java.util.List;

/**
 * 演讲成员列表
 */
public class GuestMemberAdapter extends LiveBaseAdapter<RLLiveUser> {

    public GuestMemberAdapter(Context context, List<RLLiveUser> datas) {
        super(context, datas);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, RLLiveUser user) {
        // The drawable generated from nickname and account serves as both placeholder and error
        // image; Glide loads from the account value and crops the result to a circle.
        TextDrawable drawable = RLGlideHelper.getDefaultDrawable(user.getNickName(), user.getAccount());
        Glide.with(mContext).load(user.getAccount())
                .bitmapTransform(new RLCropCircleTransformation(mContext))
                .placeholder(drawable)
                .error(drawable)
                .into(viewHolder.mAvatar);
        String nickName = user.getNickName();
        // The local user's row wraps the nickname in a resource string that marks it as their own.
        if (LiveService.getInstance().self().equals(user)) {
            nickName = mContext.getString(R.string.rlytx_nick_name_mine, nickName);
        }
        viewHolder.mNickName.setText(nickName);
        //开关麦
        viewHolder.mMuteView.setVisibility(View.GONE);
        viewHolder.mKickView.setVisibility(View.GONE);
        if (viewHolder.mRoleView != null) {
            viewHolder.mRoleView.setVisibility(View.GONE);
        }

        // Rows in the banned list show only avatar and name, so the rest of the control setup is
        // skipped.
        if (mType == TYPE_BANNED) {
            viewHolder.mImgMicView.setVisibility(View.GONE);
            viewHolder.mImgVideoView.setVisibility(View.GONE);
            viewHolder.mDisconnectMic.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.mDisconnectMic.setVisibility(View.VISIBLE);
            viewHolder.mImgMicView.setVisibility(View.VISIBLE);
            viewHolder.mImgVideoView.setVisibility(View.VISIBLE);
        }

        // Controls are active when the viewer is the anchor or the row is their own; a missing
        // listener counts as not anchor.
        boolean isAnchor = mOnAdapterListener != null && mOnAdapterListener.isAnchor();
        boolean isSelf = user.equals(LiveService.getInstance().self());
        if (isAnchor || isSelf) {
            // The local user never gets a disconnect button on their own row, while an anchor gets
            // one on every other speaker's row.
            viewHolder.mDisconnectMic.setEnabled(!isSelf);
            viewHolder.mDisconnectMic.setVisibility(isSelf ? View.GONE : View.VISIBLE);

            //有操作权限
            viewHolder.mImgMicView.setEnabled(true);
            if (user.isMicActivated()) { //开麦状态
                viewHolder.mImgMicView.setImageResource(R.drawable.rlytx__member_list_mic_open);
            } else {
                viewHolder.mImgMicView.setImageResource(R.drawable.rlytx__member_list_mic_close);
            }

            //摄像头
            viewHolder.mImgVideoView.setEnabled(true);
            if (user.isFrameActivated()) { //摄像头开启状态
                viewHolder.mImgVideoView.setImageResource(R.drawable.rlytx_member_list_video_open);
            } else {
                viewHolder.mImgVideoView.setImageResource(R.drawable.rlytx_member_list_video_close);
            }

            viewHolder.mDisconnectMic.setOnClickListener(view -> disconnectMic(user));

        } else {
            //无操作权限
            viewHolder.mDisconnectMic.setVisibility(View.GONE);
            viewHolder.mImgMicView.setOnClickListener(null);
            viewHolder.mImgMicView.setEnabled(false);
            if (user.isMicActivated()) { //开麦状态
                viewHolder.mImgMicView.setImageResource(R.drawable.rlytx__member_list_mic_open_disabled);
            } else {
                viewHolder.mImgMicView.setImageResource(R.drawable.rlytx__member_list_mic_close_disabled);
            }

            //摄像头
            viewHolder.mImgVideoView.setEnabled(false);
            viewHolder.mImgVideoView.setOnClickListener(null);
            if (user.isFrameActivated()) { //摄像头开启状态
                viewHolder.mImgVideoView.setImageResource(R.drawable.rlytx_member_list_video_open_disabled);
            } else {
                viewHolder.mImgVideoView.setImageResource(R.drawable.rlytx_member_list_video_close_disabled);
            }

            viewHolder.mDisconnectMic.setOnClickListener(null);
        }

        // Tap handlers are assigned for every non-banned row and carry isSelf, which decides
        // whether the action is local or sent for a remote member.
        viewHolder.mImgMicView.setOnClickListener(view -> muteVoice(isSelf, user));

        viewHolder.mImgVideoView.setOnClickListener(view -> muteVideo(isSelf, user));
    }

    //开关麦
    public void muteVoice(boolean isSelf, RLLiveUser user) {
        // For the local user the mic goes through startMuteVoice. For another member the action is
        // the opposite of the current state: an active mic sends CloseSpeak, a closed one
        // OpenSpeak.
        if (isSelf) {
            LiveService.getInstance().startMuteVoice();
            return;
        }
        LiveService.getInstance().switchMuteMediaMembers(user.isMicActivated() ?
                        ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak :
                        ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak,
                user);
    }

    //开关摄像头
    public void muteVideo(boolean isSelf, RLLiveUser user) {
        // For the local user this calls startPublishCamera. For another member an active camera
        // sends StopPublish and an inactive one PublishVideo.
        if (isSelf) {
            LiveService.getInstance().startPublishCamera();
            return;
        }
        LiveService.getInstance().switchMuteMediaMembers(user.isFrameActivated() ?
                        ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_StopPublish :
                        ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_PublishVideo,
                user);
    }

    //下麦
    public void disconnectMic(RLLiveUser user) {
        // On success the returned user is removed from the list, which also reports the new count
        // to the listener, and the whole list is redrawn; on failure only a toast is shown and
        // false is returned.
        LiveService.getInstance().removeMemberFromConference(user, new RLLiveHelper.OnResponseListener<RLLiveUser>() {
            @Override
            public void onRequestResult(RLLiveUser result) {
                removeDate(result);
                notifyDataSetChanged();
                ToastUtil.show(R.string.rlytx_disconnect_mic_success);
            }

            @Override
            public boolean onRequestFailure(int code, String message) {
                ToastUtil.show(R.string.rlytx_disconnect_mic_fail);
                return false;
            }
        });
    }

}
