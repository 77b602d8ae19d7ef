package com.yuntongxun.plugin.live.ui.fragment;

/**
 * The organisation tab of the live list (the tab shown first): the lives the platform lists for
 * the signed-in user, loaded, refreshed and paged by AbsLiveListFragment.
 */
public class OrgLiveFragment extends AbsLiveListFragment {
}
