/*
 * Inflates the module's layouts under an AppCompat light theme and checks that the view IDs other
 * screens look up exist with the expected widget classes, layout params and parents. It then reads
 * string arrays and the create-live preference XML for the rows and keys that code depends on.
 * Each test inflates its own views, and the only shared state is the themed context field. Project
 * widgets are compared by class name, while framework and library widgets are compared by type.
 */
package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * The application is wrapped in an AppCompat theme because material widgets such as
     * CollapsingToolbarLayout check for one when they inflate. Without it, the advance-notice
     * layout would fail before any assertion runs.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_AppCompat_Light_NoActionBar);

    /**
     * A throwaway FrameLayout is passed as parent with attachToRoot false. The inflater then
     * builds the root's layout params from its XML attributes without adding the root to that
     * parent.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    /**
     * Class.isInstance is false for null, so an ID missing from the layout also fails here. The
     * message names the ID entry and prints the view that was found, or null. Passing View.class
     * therefore checks only that the ID exists.
     */
    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        assertTrue(idName(root, id) + " is " + view, type.isInstance(view));
    }

    /** Project views are named, so this file compiles whichever of them are in the build. */
    private static void assertView(View root, int id, String widget) {
        // Compares the exact runtime class name under the widget package, so a subclass does not
        // pass. A nested name such as "countdown.CountdownView" points into the countdown
        // subpackage.
        View view = root.findViewById(id);
        assertEquals(idName(root, id), "com.yuntongxun.plugin.live.widget." + widget, view.getClass().getName());
    }

    /**
     * Turns an ID back into its entry name, so that failure messages are readable; for example,
     * R.id.swipeLayout gives "swipeLayout".
     */
    private static String idName(View root, int id) {
        return root.getResources().getResourceEntryName(id);
    }

    @Test
    public void liveListLayoutHoldsTheViewsAbsLiveListFragmentUses() {
        View root = inflate(R.layout.rlytx_recycle_view_layout);
        assertView(root, R.id.swipeLayout, SwipeRefreshLayout.class);
        assertView(root, R.id.recyclerView, RecyclerView.class);
        assertView(root, R.id.empty_layout, View.class);
        assertView(root, R.id.iv_empty_img, ImageView.class);
        assertView(root, R.id.tv_empty_msg, TextView.class);
        assertView(root, R.id.tv_empty_summary_msg, TextView.class);
        assertView(root, R.id.btn_start_live, View.class);
    }

    @Test
    public void liveRoomLayoutHoldsTheViewsWhereRlLiveUiMovesThem() {
        View root = inflate(R.layout.rlytx_live_layout);
        assertView(root, R.id.ytx_profile_view, "ProfileTopBarView");
        assertView(root, R.id.drawer_layout, "SlipperyLayout");
        assertView(root, R.id.controller_fl, "ParticipantController");
        assertView(root, R.id.rlytx_start_now_rl, "LiveInterceptView");
        assertView(root, R.id.control_bottom, "LiveControllerView");
        assertView(root, R.id.live_marquee, "RLMarqueeView");
        // The code casts these params and parents without checks.
        assertTrue(root.findViewById(R.id.live_marquee).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.live_watermark).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.rlytx_close_ll).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.ytx_close_live).getParent() instanceof LinearLayout);
        assertTrue(root.findViewById(R.id.rlytx_tools).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        // The lookup starts at rlytx_tools, so it also proves the close-screen label sits inside
        // that container and not elsewhere in the layout.
        assertView(root.findViewById(R.id.rlytx_tools), R.id.rlytx_close_screen, TextView.class);
        assertTrue(root.findViewById(R.id.live_placeholder).getParent() instanceof LinearLayout);
        View barrage = root.findViewById(R.id.recycler_view_barrage);
        assertTrue(barrage instanceof RecyclerView && barrage.getLayoutParams() instanceof LinearLayout.LayoutParams);
        // The cast is unchecked: rlytx_anim must be an ImageView, and its drawable must inflate as
        // a frame animation.
        assertTrue(((ImageView) root.findViewById(R.id.rlytx_anim)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void advanceNoticeLayoutPinsTheToolbarInTheCollapsingHeader() {
        View root = inflate(R.layout.rlytx_live_advance_notice_layout);
        // The toolbar gets the collapsing layout's params type only when it is a direct child of a
        // CollapsingToolbarLayout.
        assertTrue(root.findViewById(R.id.toolbar).getLayoutParams() instanceof CollapsingToolbarLayout.LayoutParams);
        assertView(root, R.id.rlytx_timer_count_down, "countdown.CountdownView");
        assertView(root, R.id.rlytx_sign_up, Button.class);
        assertView(root, R.id.ytx_live_ad_desc, TextView.class);
    }

    @Test
    public void dialogFramesHoldTheirContentHosts() {
        View sheet = inflate(R.layout.rlytx_sheet_dialog_fragment_base);
        assertView(sheet, R.id.rlytx_content, FrameLayout.class);
        assertView(sheet, R.id.ytx_member_title, TextView.class);
        assertView(sheet, R.id.ytx_close, ImageView.class);
        View window = inflate(R.layout.rlytx_windows_layout_base_drak);
        assertView(window, R.id.rlytx_content_fl, FrameLayout.class);
        assertView(window, R.id.rlytx_title, TextView.class);
        // AbsWindows sets side margins through FrameLayout params.
        assertTrue(window.findViewById(R.id.rlytx_alert_parent).getLayoutParams() instanceof FrameLayout.LayoutParams);
    }

    @Test
    public void watchLimitRowsMatchTheirSummariesAndTheWhiteListLabel() {
        String[] rows = context.getResources().getStringArray(R.array.rlytx_watch_limit);
        // Each limit row needs a matching summary, so the two arrays must be the same length.
        assertEquals(rows.length, context.getResources().getStringArray(R.array.rlytx_watch_limit_summary).length);
        // WatchLimitUI treats row 3 as the white list row.
        assertEquals(context.getString(R.string.rlytx_watch_white_list), rows[3]);
    }

    @Test
    public void createLivingScreenHasTheRowsStartLivingUiReads() throws Exception {
        Set<String> keys = new HashSet<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.rlytx_create_living);
        // Walks every parser event up to the end of the document. Depth 2 selects the elements
        // directly under the root element, and deeper nested elements are skipped. An element
        // without android:key adds null to the set.
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                keys.add(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "key"));
            }
        }
        // Only presence is checked, so extra keys or a different order still pass.
        for (String key : new String[]{"settings_live_cover", "settings_live_title", "settings_live_desc",
                "settings_live_time", "settings_live_limit_watch", "settings_live_classify"}) {
            assertTrue(key, keys.contains(key));
        }
    }
}
