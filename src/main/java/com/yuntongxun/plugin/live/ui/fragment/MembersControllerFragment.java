/*
 * Runs the member management sheet of a live chat room with two tabs, the member list and the
 * banned list. Both are RLLiveMembersFragment instances, with this fragment as their control
 * listener. When a list asks to mute, unmute or kick someone, the request goes to LiveService. On
 * success the matching toast is shown and both lists are updated locally, one by editing an entry
 * and the other by a reload or removal. Every service callback first checks getContext, so nothing
 * touches resources after the sheet is detached.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.LiveChatRoomMember;
import com.yuntongxun.plugin.live.model.RLLiveUser;

public class MembersControllerFragment extends TabSheetDialogFragment implements OnMemberControlListener {

    private static final String TAG = "RLLive.MembersControllerFragment";
    private static final int TAB_MEMBER = 0;
    private static final int TAB_GUEST = 1;
    /**
     * Not final: initSubFragment sets it to 1, so after that call the banned list sits at key 1
     * beside the member list at key 0.
     */
    private static int TAB_BANNED = 2;

    @Override
    public int getLayoutId() {
        return R.layout.rlytx_live_members_layout;
    }

    @Override
    public void initSubFragment(SparseArray<Fragment> fragments, Bundle arguments) {
        if (fragments.indexOfKey(TAB_MEMBER) < 0) {
            Bundle args = getLiveArguments(arguments);
            // The type value picks which list a members page shows: 1 here for all members, 3
            // below for banned ones.
            args.putInt("type", 1);
            RLLiveMembersFragment fragment = (RLLiveMembersFragment) Fragment.instantiate(getActivity(), RLLiveMembersFragment.class.getName(), args);
            fragment.setOnMemberControlListener(this);
            fragments.put(TAB_MEMBER, fragment);
        }

        TAB_BANNED = 1;

        if (fragments.indexOfKey(TAB_BANNED) < 0) {
            Bundle args = getLiveArguments(arguments);
            args.putInt("type", 3);

            RLLiveMembersFragment fragment = new RLLiveMembersFragment();
            fragment.setOnMemberControlListener(this);
            fragment.setArguments(args);
            fragments.put(TAB_BANNED, fragment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.ytx_member_list);
    }

    /**
     * Only position 0 is the member tab; every other position is titled as the banned list.
     */
    public CharSequence getFragmentPageTitle(int position) {
        if (position == TAB_MEMBER) {
            return getString(R.string.ytx_live_str_tab_member);
        }
        return getString(R.string.ytx_live_str_tab_benned);
    }

    public void onParticipantMediaInfoChange(RLLiveUser rllUser) {
        SparseArray<Fragment> fragments = getFragments();
        if(rllUser == null) {
            return ;
        }

        // Needs at least two pages, since key 1 is read; with fewer pages the change is dropped.
        if (fragments == null || fragments.size() <= TAB_GUEST) {
            return;
        }
        RLLiveMembersFragment guest = (RLLiveMembersFragment) fragments.get(TAB_GUEST);
        guest.onParticipantMediaInfoChange(rllUser);
    }

    private void muteMemberResult(LiveChatRoomMember member, boolean muted) {
        SparseArray fragments = getFragments();
        RLLiveMembersFragment member1 = (RLLiveMembersFragment) fragments.get(TAB_MEMBER);
        // State "1" marks a muted member and "0" an unmuted one; it is set on the model and then
        // pushed to the member list.
        member.setState(muted ? "1" : "0");
        member1.notifyChange(member, muted ? "1" : "0");
    }

    private void removeMember(int tabIndex , LiveChatRoomMember member) {
        SparseArray fragments = getFragments();
        // Skips the update when the array has no entry past tabIndex; for example, index 1 needs a
        // size of at least 2.
        if (fragments.size() > tabIndex) {
            RLLiveMembersFragment fragment = (RLLiveMembersFragment) fragments.get(tabIndex);
            fragment.removeMember(member);
        }
    }

    @Override
    public void onMute(int status, LiveChatRoomMember member, boolean muted) {
        // The array is read before the async call, and the callback uses that same reference once
        // the request returns.
        final SparseArray fragments = getFragments();
        LiveService.getInstance().
                forbidLiveChatRoomMember(member, muted ? LiveService.MemberOperation.BANNED : LiveService.MemberOperation.CANCEL_BANNED,
                        new RLLiveHelper.OnResponseListener<String>() {
                            @Override
                            public void onRequestResult(String data) {
                                if (getContext() == null) {
                                    return;
                                }
                                if (muted) {
                                    ToastUtil.show(getResources().getString(R.string.rlytx_mute_tips));
                                    // With TAB_BANNED at 1, a size of 2 or more means the banned
                                    // list exists. Muting updates the member entry and reloads the
                                    // banned list from the service.
                                    if (fragments != null && fragments.size() > TAB_BANNED) {
                                        muteMemberResult(member, true);
                                        ((RLLiveMembersFragment) fragments.get(TAB_BANNED)).reLoad();
                                    }
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.rlytx_cancel_mute_tips));
                                    if (fragments != null && fragments.size() > TAB_BANNED) {
                                        // Unmuting removes the entry from the banned list
                                        // directly, then clears the muted state in the member
                                        // list.
                                        removeMember(TAB_BANNED, member);// 更新"已禁言"列表
                                        muteMemberResult(member, false);
                                    }
                                }
                            }

                            @Override
                            public boolean onRequestFailure(int errorCode, String msg) {
                                if (getContext() == null) {
                                    return false;
                                }
                                ToastUtil.show(R.string.rlytx_mute_fail_tips);
                                return true;
                            }
                        });
    }

    @Override
    public void onKick(int status, LiveChatRoomMember member) {
        final SparseArray fragments = getFragments();
        RLLiveHelper.OnResponseListener<String> listener = new RLLiveHelper.OnResponseListener<String>() {
            @Override
            public void onRequestResult(String data) {
                if (getContext() == null) {
                    return;
                }
                ToastUtil.show(getResources().getString(R.string.rlytx_kick_member_tips, member.getNickname()));
                // After a kick, the member is removed from the member list and the banned list is
                // reloaded from the service.
                if (fragments != null && fragments.size() > TAB_BANNED) {
                    removeMember(TAB_MEMBER, member);

                    RLLiveMembersFragment tabGuest = (RLLiveMembersFragment) fragments.get(TAB_BANNED);
                    tabGuest.reLoad();
                }
            }

            @Override
            public boolean onRequestFailure(int errorCode, String msg) {
                if (getContext() == null) {
                    return false;
                }
                ToastUtil.show(R.string.rlytx_kick_fail_tips);
                return true;
            }
        };

        LiveService.getInstance().kickChatRoomMember(member, listener);
    }

    @Override
    public int getTabDefaultSelected() {
        return TAB_MEMBER;
    }

    @Override
    public void onLiveTabSelected(TabLayout.Tab tab) {

    }
}
