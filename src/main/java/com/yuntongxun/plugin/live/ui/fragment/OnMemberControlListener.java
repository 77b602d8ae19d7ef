package com.yuntongxun.plugin.live.ui.fragment;

import com.yuntongxun.plugin.live.model.LiveChatRoomMember;

/**
 * Told when a member of the live room is to be muted (or unmuted) or kicked; type is the list
 * the member is shown in.
 */
public interface OnMemberControlListener {
    void onMute(int type, LiveChatRoomMember member, boolean isMute);

    void onKick(int type, LiveChatRoomMember member);
}
