/*
 * Exercises the live list screen against the live server from LiveJobSupport. The first test
 * covers the organisation and all-lives tabs, opening a live or its notice, search,
 * pull-to-refresh with paging, and the bottom bar. The second checks the error shown when the
 * platform refuses a refresh. Static helpers find a shown fragment, read titles from the
 * RecyclerView's laid-out children, click a row by title, and simulate a pull. Because only
 * laid-out rows are read, a title is seen once its row is on screen, so the test scrolls before
 * reading later pages.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static com.yuntongxun.plugin.live.LiveRoomSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.live.login.UserManager;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.LiveLauncherUI;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;
import com.yuntongxun.plugin.live.ui.fragment.AllLiveFragment;
import com.yuntongxun.plugin.live.ui.fragment.MainFragment;
import com.yuntongxun.plugin.live.ui.fragment.OrgLiveFragment;
import com.yuntongxun.plugin.live.ui.fragment.SearchListFragment;
import com.yuntongxun.plugin.live.widget.SearchViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Jobs 13 and 16: the live list (LiveLauncherUI, its tabs, search and bottom bar) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveLauncherTest {

    /** The launcher as the host app opens it (RLLive.openLiveLauncherUI), set up. */
    static ActivityController<LiveLauncherUI> openLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        RLLive.getEngine().openLiveLauncherUI(app);
        // openLiveLauncherUI only starts an activity; its intent is taken from the application's
        // shadow and built here into a set-up LiveLauncherUI.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("launcher_from", 0));
        return Robolectric.buildActivity(LiveLauncherUI.class, intent).setup();
    }

    /** A list fragment shown by the launcher (a tab page or the search results). */
    static <T extends Fragment> T shown(LiveLauncherUI ui, Class<T> type) {
        // Top-level fragments plus one level of their child fragments are searched, so tab pages
        // held by a child manager are found. The first match of the type wins.
        List<Fragment> all = new ArrayList<>(ui.getSupportFragmentManager().getFragments());
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static RecyclerView recycler(Fragment list) {
        return list.getView().findViewById(R.id.recyclerView);
    }

    /** The rows laid out, by their titles. */
    static List<String> titles(Fragment list) {
        RecyclerView recycler = recycler(list);
        List<String> titles = new ArrayList<>();
        // Only children currently laid out are visited, and rows without tv_title, such as a
        // header or footer, are skipped.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    static void clickRow(Fragment list, String title) {
        RecyclerView recycler = recycler(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView view = recycler.getChildAt(i).findViewById(R.id.tv_title);
            if (view != null && title.contentEquals(view.getText())) {
                recycler.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not in " + titles(list));
    }

    /**
     * The user's pull down the list far enough to refresh. The widget tells its listener when the spinner's
     * animation ends (View.onAnimationEnd), which Robolectric doesn't call: that call is made here.
     */
    static void pullToRefresh(Fragment list) {
        SwipeRefreshLayout layout = list.getView().findViewById(R.id.swipeLayout);
        // All events share one timestamp. The move runs from y 60 to 1000 in steps of 50, far
        // beyond the distance the widget needs to start refreshing.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The pull must leave the widget refreshing; the fragment's onRefresh is then called
        // directly.
        assertTrue(layout.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
    }

    @Test
    public void listLoadsOpensLivesSearchesRefreshesAndLoadsMore() throws Exception {
        LivePlatformServer.User anchor = LiveJobSupport.server().addUser("anchor-16", "anchor-16", "org1", 1);
        // Seeds one started live and one live scheduled for 2030, so the list holds one live that
        // is on and one advance notice.
        LiveRoomSupport.startedLiveOf(anchor, "Astronomy", "");
        post("live/createLive", anchor, "title=Botany&startDate=2030-01-02&startTime=09:30");
        LiveJobSupport.login("viewer-16", 0);
        LiveLauncherUI ui = openLauncher().get();

        // the organisation tab is shown first and lists the lives, newest first
        OrgLiveFragment org = shown(ui, OrgLiveFragment.class);
        waitFor(() -> titles(org).contains("Astronomy"));
        // Botany was created after Astronomy, so newest first puts Botany above it.
        assertTrue(titles(org).indexOf("Botany") < titles(org).indexOf("Astronomy"));
        // so does the tab of all lives
        TabLayout tabs = shown(ui, MainFragment.class).getView().findViewById(R.id.ytx_tab_layout);
        tabs.getTabAt(2).select();
        AllLiveFragment all = shown(ui, AllLiveFragment.class);
        waitFor(() -> titles(all).contains("Astronomy"));
        // Switching back to tab 1 returns to the organisation page, whose rows are clicked below.
        tabs.getTabAt(1).select();

        // a live that is on opens the live room, an advance notice its notice screen
        clickRow(org, "Astronomy");
        // getNextStartedActivity consumes the intent, so the next click's intent is read
        // separately.
        Intent room = shadowOf(ui).getNextStartedActivity();
        assertEquals(RLLiveUI.class.getName(), room.getComponent().getClassName());
        assertEquals("Astronomy", ((RLChannel) room.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getTitle());
        clickRow(org, "Botany");
        Intent notice = shadowOf(ui).getNextStartedActivity();
        assertEquals(LiveAdvanceNoticeUI.class.getName(), notice.getComponent().getClassName());
        // The notice intent is read by the literal key "extra_channel", not by
        // LiveService.EXTRA_CHANNEL.
        assertEquals("Botany", ((RLChannel) notice.getParcelableExtra("extra_channel")).getTitle());

        // search by title
        SearchViewLayout search = ui.findViewById(R.id.search_view_container);
        // The first child opens the search field, and the second child is its EditText.
        search.getChildAt(0).performClick();
        EditText input = (EditText) search.getChildAt(1);
        input.setText("Bota");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchListFragment results = shown(ui, SearchListFragment.class);
        waitFor(() -> titles(results).contains("Botany"));
        // Only Botany contains "Bota", so the results list holds exactly that one title.
        assertEquals(List.of("Botany"), titles(results));
        // back closes the search
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, input.getVisibility());

        // a refresh starts again at page 1 with what was added since; a full page shows the load-more footer
        for (int i = 1; i <= 50; i++) {
            post("live/createLive", anchor, "title=Lesson " + i);
        }
        pullToRefresh(org);
        waitFor(() -> titles(org).contains("Lesson 50"));
        RecyclerView list = recycler(org);
        // The count is the header, 50 lessons, and the load-more footer, which means Botany and
        // Astronomy fall onto page 2.
        assertEquals(1 + 50 + 1, list.getAdapter().getItemCount());
        // scrolled to its end, the footer asks for page 2, which is appended
        list.scrollToPosition(51);
        waitFor(() -> list.getAdapter().getItemCount() > 52);
        list.scrollToPosition(52); // header, 50 lessons, then page 2: Botany, Astronomy
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(org).toString(), titles(org).contains("Astronomy"));

        // the bottom bar switches to Mine
        ViewGroup bar = ui.findViewById(R.id.main_tab_layout);
        bar.getChildAt(2).performClick();
        // The bar's third child is expected to select TAB_MINE in the view pager.
        assertEquals(LiveLauncherUI.TAB_MINE, ((ViewPager) ui.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aRefreshThePlatformRefusesShowsTheNetworkError() throws Exception {
        LiveJobSupport.login("viewer-16b", 0);
        LiveLauncherUI ui = openLauncher().get();
        OrgLiveFragment org = shown(ui, OrgLiveFragment.class);
        SwipeRefreshLayout layout = org.getView().findViewById(R.id.swipeLayout);
        // The initial load must end first, so the pull below starts a new refresh rather than
        // joining the running one.
        waitFor(() -> !layout.isRefreshing());
        UserManager.getClientInfo().setUsertoken("expired"); // the platform refuses the next list request
        pullToRefresh(org);
        TextView hint = org.getView().findViewById(R.id.tv_empty_msg);
        // The hint is compared with the network error string resource, and the empty layout must
        // be visible alongside it.
        waitFor(() -> ui.getString(R.string.ytx_live_str_network_error1).contentEquals(hint.getText()));
        assertEquals(View.VISIBLE, org.getView().findViewById(R.id.empty_layout).getVisibility());
    }
}
