/*
 * Drives the create-live flow end to end under Robolectric. Each screen is built by hand from the
 * intent the previous one recorded, results are fed back with receiveResult, and asynchronous work
 * is awaited with waitFor, with the main looper idled after clicks. A test server reached through
 * LiveJobSupport holds accounts, lives and listings, so every test first logs in its own account
 * and later reads back what the screens saved. StartLivingUI rows are found by preference key
 * through its ListView adapter, and watch-limit rows by position in a laid-out RecyclerView.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Department;
import com.yuntongxun.plugin.live.ui.activity.SelectedDepartmentUI;
import com.yuntongxun.plugin.live.ui.fragment.TicketsWindows;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.net.model.RLLiveMode;
import com.yuntongxun.plugin.live.preference.Preference;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.ParticipantListActivity;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.activity.WarmUpSelectUI;
import com.yuntongxun.plugin.live.ui.activity.WatchLimitUI;
import com.yuntongxun.plugin.live.ui.live.StartLivingUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartLivingTest {

    @Test
    public void createsALiveThenViewsAndEditsIt() throws Exception {
        LiveJobSupport.login("anchor-create", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoLiveInfo only records a start intent on the plain host activity. StartLivingUI is
        // then built from that intent, because Robolectric does not launch started activities
        // itself.
        LiveService.getInstance().gotoLiveInfo(host, null);
        ActivityController<StartLivingUI> controller = Robolectric.buildActivity(StartLivingUI.class,
                shadowOf(host).getNextStartedActivity()).setup();
        StartLivingUI ui = controller.get();

        type(ui, "settings_live_title", "Optics");
        type(ui, "settings_live_desc", "Lenses and mirrors");

        // no classify yet: the row asks for a new one
        click(ui, "settings_live_classify");
        Dialog create = ShadowDialog.getLatestDialog();
        // The new-category dialog's text field is found by type, using a depth-first search of its
        // decor view.
        find(create.getWindow().getDecorView(), EditText.class).setText("Physics");
        ((RXAlertDialog) create).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the new category is asynchronous. The wait ends once the adapter holds a row
        // keyed settings_live_classify_0, and that first choice is then clicked to select it.
        waitFor(() -> has(ui, "settings_live_classify_0"));
        click(ui, "settings_live_classify_0");
        assertEquals("Physics", summary(ui, "settings_live_classify"));

        // start time: tomorrow, through the time picker
        click(ui, "settings_live_time");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based, which is also what DatePicker.updateDate expects, so
        // MONTH is passed through unchanged.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the summary is up to date before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.getTime());
        // Only the yyyy-MM-dd prefix is compared, so the time part after it can be anything.
        assertTrue(summary(ui, "settings_live_time").startsWith(startDate));

        // Each option row is opened and then its choice at index 1 is clicked. The listed copy is
        // later checked for SINGLE_LIVE mode and for the type summary label.
        click(ui, "settings_live_mode");
        click(ui, "settings_live_mode_1");
        click(ui, "settings_live_type");
        click(ui, "settings_live_type_1");

        // watch limit: a password
        click(ui, "settings_live_limit_watch");
        // This row starts WatchLimitUI rather than opening a dialog.
        Intent limitIntent = shadowOf(ui).getNextStartedActivity();
        assertEquals(WatchLimitUI.class.getName(), limitIntent.getComponent().getClassName());
        // The create screen is paused while the limit screen runs and resumed only after that
        // screen is destroyed, which is the same order as a real hand-off. Its summary is read
        // only after the resume.
        controller.pause();
        ActivityController<WatchLimitUI> limitController = Robolectric.buildActivity(WatchLimitUI.class, limitIntent).setup();
        WatchLimitUI limit = limitController.get();
        // Row 1 is the password row. It is clicked first, and then the password goes into its edit
        // field.
        View passwordRow = limitRow(limit, 1);
        passwordRow.performClick();
        ((EditText) passwordRow.findViewById(R.id.edit)).setText("abc123");
        // Menu item 0 confirms the choice, and the screen finishing shows that the password was
        // accepted.
        shadowOf(limit).clickMenuItem(0);
        assertTrue(limit.isFinishing());
        limitController.pause().stop().destroy();
        controller.resume();
        assertEquals(getString(R.string.rlytx_watch_password), summary(ui, "settings_live_limit_watch"));

        // the warm-up picker opens (the first commit supplies it no videos: its empty state)
        click(ui, "settings_live_warm_up");
        // Robolectric records a start-for-result in two queues. The for-result queue gives the
        // intent, and getNextStartedActivity then drains the same start so that the later wait for
        // a started activity is not satisfied by it.
        Intent warmUp = shadowOf(ui).getNextStartedActivityForResult().intent;
        shadowOf(ui).getNextStartedActivity();
        WarmUpSelectUI warmUpUI = Robolectric.buildActivity(WarmUpSelectUI.class, warmUp).setup().get();
        // With no warm-up videos supplied, the picker shows its empty layout.
        assertEquals(View.VISIBLE, warmUpUI.findViewById(R.id.empty_layout).getVisibility());
        warmUpUI.finish();

        // cover from the album
        click(ui, "settings_live_cover");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the cover menu is the album choice, which starts an ACTION_PICK for a result.
        shadowOf(menu).clickOnItem(1);
        Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ui).getNextStartedActivity();
        // A 64 by 48 blue PNG is written to the cache directory and returned as the picked file's
        // URI. Its width of 64 is checked again once the server lists the live.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // Saving is asynchronous. The wait ends when the screen starts its next activity, which
        // must be the advance-notice screen, and the create screen must be finishing by then.
        ui.findViewById(R.id.solid_btn).performClick();
        waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
        Intent notice = shadowOf(ui).getNextStartedActivity();
        assertEquals(LiveAdvanceNoticeUI.class.getName(), notice.getComponent().getClassName());
        assertTrue(ui.isFinishing());
        // The new live's ID is read from the channel that the notice intent carries under
        // LiveService.EXTRA_CHANNEL.
        String liveId = ((RLChannel) notice.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getLive_id();
        controller.pause().stop().destroy();

        // view it as listed by the server, then edit the title
        RLChannel listed = LiveJobSupport.listed(liveId);
        // The listed channel comes from the server, so these checks cover what was actually
        // stored, including the cover image downloaded from its URL.
        assertEquals(RLLiveMode.SINGLE_LIVE, listed.getLiveMode());
        assertEquals(64, cover(listed.getCoverImg()).getWidth());
        LiveService.getInstance().gotoLiveInfo(host, listed);
        // The same gotoLiveInfo path, given a listed channel, opens the details of the existing
        // live.
        StartLivingUI view = Robolectric.buildActivity(StartLivingUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Rows are read only after the latest dialog the screen opened is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Optics", text(view, "settings_live_title"));
        assertEquals("Lenses and mirrors", text(view, "settings_live_desc"));
        assertEquals("Physics", summary(view, "settings_live_classify"));
        assertTrue(summary(view, "settings_live_time").startsWith(startDate));
        assertEquals("竖屏", summary(view, "settings_live_type"));
        assertEquals(getString(R.string.rlytx_watch_password), summary(view, "settings_live_limit_watch"));
        // The hollow button is pressed before the title is retyped. The solid button then saves,
        // and success is judged by the save-success toast.
        view.findViewById(R.id.hollow_btn).performClick();
        type(view, "settings_live_title", "Optics II");
        view.findViewById(R.id.solid_btn).performClick();
        waitFor(() -> getString(R.string.rlytx_app_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The listing is fetched again, so the new title must have reached the server.
        assertEquals("Optics II", LiveJobSupport.listed(liveId).getTitle());
    }

    @Test
    public void watchLimitTakesPaidTicketsAndTheSelectedDepartments() throws Exception {
        LiveJobSupport.login("anchor-limit", 1);
        // The screen is built without an intent, so it starts from the account's stored settings.
        ActivityController<WatchLimitUI> controller = Robolectric.buildActivity(WatchLimitUI.class).setup();
        WatchLimitUI limit = controller.get();

        // paid: an amount typed into the tickets window
        limitRow(limit, 2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TicketsWindows tickets = (TicketsWindows) limit.getSupportFragmentManager().findFragmentByTag("TicketsWindows");
        ((EditText) tickets.getView().findViewById(R.id.rlytx_content)).setText("30");
        tickets.getView().findViewById(R.id.confirm_dialog_btn1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // limitRow lays the list out again, so the summary read here is the one bound after the
        // confirm.
        assertEquals("30", ((TextView) limitRow(limit, 2).findViewById(android.R.id.summary)).getText().toString());

        // the departments SelectedDepartmentUI returns replace the list (more than four: the see-all footer)
        ArrayList<Department> departments = new ArrayList<>();
        // Five departments is one more than the four shown inline, so the list ends in a see-all
        // footer.
        for (int i = 0; i < 5; i++) {
            Department department = new Department();
            department.setName("dep" + i);
            departments.add(department);
        }
        Intent open = new Intent(limit, SelectedDepartmentUI.class).putParcelableArrayListExtra("already_select_department", departments);
        // SelectedDepartmentUI is opened with the five departments already selected and confirmed
        // through menu item 0. Its result code and intent are then captured.
        SelectedDepartmentUI selected = Robolectric.buildActivity(SelectedDepartmentUI.class, open).setup().get();
        shadowOf(selected).clickMenuItem(0);
        Intent result = shadowOf(selected).getResultIntent();
        // The limit screen starts the same intent for a result, and the captured result is
        // delivered back through receiveResult as if SelectedDepartmentUI had returned it.
        limit.startActivityForResult(open, 1);
        shadowOf(limit).receiveResult(shadowOf(limit).getNextStartedActivity(), shadowOf(selected).getResultCode(), result);
        RecyclerView rv = limit.findViewById(R.id.settings_limit_picker_lv);
        // four headers, the first four departments and the see-all footer
        assertEquals(4 + 4 + 1, rv.getAdapter().getItemCount());

        // Confirming writes the choice to the account's shared preferences: limit 2, which is the
        // paid row's index, and the amount as the string "30".
        shadowOf(limit).clickMenuItem(0);
        SharedPreferences settings = limit.getSharedPreferences(AppMgr.getSharePreferenceName(), Context.MODE_PRIVATE);
        assertEquals(2, settings.getInt("settings.watch.limit", -1));
        assertEquals("30", settings.getString("settings.watch.amount", null));
    }

    @Test
    public void aSavedTicketAmountIsShownAndKeptWhenTheScreenIsConfirmedAgain() throws Exception {
        LiveJobSupport.login("anchor-amount", 1);
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(AppMgr.getSharePreferenceName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are in place before WatchLimitUI reads them
        // during setup.
        settings.edit().putInt("settings.watch.limit", 2).putString("settings.watch.amount", "30").commit();
        WatchLimitUI limit = Robolectric.buildActivity(WatchLimitUI.class).setup().get();
        // The stored amount appears in the paid row's summary. Confirming again without touching
        // it must leave both stored values unchanged.
        assertEquals("30", ((TextView) limitRow(limit, 2).findViewById(android.R.id.summary)).getText().toString());
        shadowOf(limit).clickMenuItem(0);
        assertEquals(2, settings.getInt("settings.watch.limit", -1));
        assertEquals("30", settings.getString("settings.watch.amount", null));
    }

    @Test
    public void aSavedPasswordIsShownWhenTheWatchLimitOpensAgain() throws Exception {
        LiveJobSupport.login("anchor-password", 1);
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(AppMgr.getSharePreferenceName(), Context.MODE_PRIVATE);
        // Limit 1 with a stored password; the password row's edit field must show that password as
        // soon as the screen opens.
        settings.edit().putInt("settings.watch.limit", 1).putString("settings.watch.password", "abc123").commit();
        ActivityController<WatchLimitUI> controller = Robolectric.buildActivity(WatchLimitUI.class).setup();
        assertEquals("abc123", ((EditText) limitRow(controller.get(), 1).findViewById(R.id.edit)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void participantsOfAClosedLiveAreTheMembersOfItsConference() throws Exception {
        LiveRoomSupport.signIn("anchor-part", 1);
        String liveId = LiveRoomLecturerTest.createdLive("Chemistry", "chem12");
        ActivityController<RLLiveUI> room = LiveRoomSupport.enterRoom(LiveJobSupport.listed(liveId));
        RLLiveUI live = room.get();
        // The lecturer password for this live is taken from the server and entered in the room
        // before the start click.
        LiveRoomLecturerTest.lecturerPassword(live, LiveJobSupport.server().lecturerPassword(liveId));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsCameraExternal);
        live.findViewById(R.id.rlytx_start_live).performClick();
        // The wait ends only when the start-now overlay is gone and LiveService reports the live
        // as started. The meeting number it then holds is the conference ID the second account
        // joins.
        waitFor(() -> live.findViewById(R.id.rlytx_start_now_rl).getVisibility() == View.GONE && LiveService.getInstance().isStartNow());
        String confId = LiveService.getInstance().getMeetingNo();
        // a second account joins the live's conference, then the anchor closes the live (in its first minute: no replay)
        LivePlatformServer.User bob = LiveJobSupport.server().addUser("bob-part", "Bob", "org1", 0);
        // The second account connects through NativeCloud and sends a Conference/Join request for
        // the live's conference, so the conference has two members.
        NativeCloud.connect(bob.uid).conference("Conference/Join", "{\"confId\":\"" + confId + "\",\"userName\":\"Bob\"}");
        live.findViewById(R.id.ytx_close_live).performClick();
        // The close confirmation is the alert whose message is rlytx_no_replay, and its positive
        // button closes the live.
        LiveRoomSupport.alertWith(live.getString(R.string.rlytx_no_replay)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(live::isFinishing);
        room.pause().stop().destroy();

        // the closed live's details: the participants row lists both
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The closed live's details are opened through the same gotoLiveInfo path, using the fresh
        // listing.
        LiveService.getInstance().gotoLiveInfo(host, LiveJobSupport.listed(liveId));
        StartLivingUI view = Robolectric.buildActivity(StartLivingUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(view, "settings_live_participant");
        ParticipantListActivity list = Robolectric.buildActivity(ParticipantListActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Three items are awaited, and child 0 is skipped in the loop below, which leaves the two
        // members.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        rv.measure(0, 0);
        // Laying the list out creates the child views that the nicknames are read from.
        rv.layout(0, 0, 1080, 2000);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 1; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.ytx_nickname)).getText().toString());
        }
        // Natural ordering puts "Bob" before "anchor-part", because uppercase B (66) sorts before
        // lowercase a (97).
        names.sort(null);
        assertEquals(java.util.Arrays.asList("Bob", "anchor-part"), names);
        assertEquals(View.GONE, list.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void refusingTheCameraPermissionKeepsTheDetailsOpen() throws Exception {
        LiveRoomSupport.signIn("anchor-deny", 1);
        String liveId = LiveRoomLecturerTest.createdLive("Botany", "bot123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveService.getInstance().gotoLiveInfo(host, LiveJobSupport.listed(liveId));
        StartLivingUI view = Robolectric.buildActivity(StartLivingUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // enter the live room without the camera permission, then refuse it
        view.findViewById(R.id.solid_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(view).getLastRequestedPermission();
        // Every requested permission is refused in a single result, delivered straight to the
        // activity. The details screen must stay open.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertFalse(view.isFinishing());
    }

    /**
     * Measures and lays the list out at 1080 by 4000 so its rows exist as child views. The index
     * is a child index, which matches the row position while the list is at its top; row 1 is the
     * password row and row 2 the paid-amount row.
     */
    static View limitRow(WatchLimitUI limit, int index) {
        RecyclerView rv = limit.findViewById(R.id.settings_limit_picker_lv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(index);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens the cover URL the server returned and decodes it, so its pixel size can be compared
     * with the uploaded bitmap.
     */
    private static Bitmap cover(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Laying the list out creates the visible row views, and subtracting the first visible
     * position turns the adapter index into a child index. The text comes from the laid-out row's
     * EditText, not from a rebuilt view.
     */
    private static String text(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((EditText) list.getChildAt(indexOf(ui, key) - list.getFirstVisiblePosition()).findViewById(R.id.edit)).getText().toString();
    }

    /**
     * Works like indexOf but returns false instead of failing, so waitFor can poll it.
     */
    private static boolean has(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the summary from a view the adapter builds afresh for the row, using the preference's
     * current state.
     */
    private static String summary(StartLivingUI ui, String key) {
        return String.valueOf(((TextView) row(ui, key).findViewById(android.R.id.summary)).getText());
    }

    /**
     * Searches the adapter's items in order by preference key, so the first match wins. A missing
     * key fails with the key's name.
     */
    private static int indexOf(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /**
     * Fires the list's item click at the row's position with no view and ID 0. It then idles the
     * main looper so that dialogs and posted work run before the caller reads them.
     */
    private static void click(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        list.performItemClick(null, indexOf(ui, key), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        return list.getAdapter().getView(indexOf(ui, key), null, list);
    }

    /**
     * Uses the same layout and index mapping as text, and writes into the laid-out row's EditText
     * rather than into a rebuilt view.
     */
    private static void type(StartLivingUI ui, String key, String text) {
        ListView list = ui.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(indexOf(ui, key) - list.getFirstVisiblePosition());
        ((EditText) row.findViewById(R.id.edit)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
