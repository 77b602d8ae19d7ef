/*
 * Tests the Mine page of the live launcher: lives the user owns, the file library with its upload
 * browser, the demand list, and the account cover. Each test first logs in and puts data on the
 * platform server or into the share folder, then drives the UI and checks lists, started intents
 * and toasts. openMine and selectTab reach a page; fileNames and fileRow read the rows a
 * RecyclerView has attached; toolbar finds the title bar that the browser's OK item shows in.
 * Intents from clicks are read from the activity's shadow and built into activities by hand when a
 * test follows them.
 */
package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static com.yuntongxun.plugin.live.LiveLauncherTest.clickRow;
import static com.yuntongxun.plugin.live.LiveLauncherTest.shown;
import static com.yuntongxun.plugin.live.LiveLauncherTest.titles;
import static com.yuntongxun.plugin.live.LiveRoomSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLFileAccessor;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.LiveLauncherUI;
import com.yuntongxun.plugin.live.ui.activity.FileBrowserActivity;
import com.yuntongxun.plugin.live.ui.fragment.DemandListFragment;
import com.yuntongxun.plugin.live.ui.fragment.FileFragment;
import com.yuntongxun.plugin.live.ui.fragment.MineFragment;
import com.yuntongxun.plugin.live.ui.fragment.OwnerLiveFragment;
import com.yuntongxun.plugin.live.ui.live.StartLivingUI;
import com.yuntongxun.plugin.live.ui.setting.SettingsAccountInfoUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 17: the Mine page of the live launcher (MineFragment and its tabs). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The launcher opened and switched to Mine with its bottom bar. */
    private static ActivityController<LiveLauncherUI> openMine() {
        // Child 2 of the bottom bar is the Mine page.
        ActivityController<LiveLauncherUI> launcher = LiveLauncherTest.openLauncher();
        ((ViewGroup) launcher.get().findViewById(R.id.main_tab_layout)).getChildAt(2).performClick();
        return launcher;
    }

    private static void selectTab(LiveLauncherUI ui, int position) {
        // The tabs are looked up inside the shown MineFragment's view, not in the activity as a
        // whole.
        TabLayout tabs = shown(ui, MineFragment.class).getView().findViewById(R.id.ytx_tab_layout);
        tabs.getTabAt(position).select();
    }

    private static List<String> fileNames(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Only children attached to the RecyclerView are read, so rows scrolled out of view are
        // not listed; children without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.rlytx_file_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View fileRow(View root, int listId, String name) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.rlytx_file_name);
            // contentEquals compares the name with the row's CharSequence, whatever its type.
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        // A miss throws and lists the names that were present, so the failure shows what the list
        // held.
        throw new AssertionError(name + " not in " + fileNames(root, listId));
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        // Depth-first search that returns the first Toolbar found, or null; the loop ends at once
        // for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myLivesAreListedAndARowOpensItsSettings() throws Exception {
        LivePlatformServer.User me = LiveJobSupport.login("owner-17", 1);
        post("live/createLive", me, "title=Geology&startDate=2030-03-04&startTime=10:00");
        post("live/createLive", me, "title=Zoology&startDate=2030-03-05&startTime=10:00");
        LiveLauncherUI ui = openMine().get();

        OwnerLiveFragment mine = shown(ui, OwnerLiveFragment.class);
        waitFor(() -> titles(mine).size() == 2);
        // Zoology, created second, is listed ahead of Geology.
        assertEquals(List.of("Zoology", "Geology"), titles(mine));
        clickRow(mine, "Geology");
        // The row click only records the StartLivingUI intent, which is read from the shadow here
        // and never launched.
        Intent settings = shadowOf(ui).getNextStartedActivity();
        assertEquals(StartLivingUI.class.getName(), settings.getComponent().getClassName());
        assertEquals("Geology", ((RLChannel) settings.getParcelableExtra(LiveService.EXTRA_CHANNEL)).getTitle());
    }

    @Test
    public void documentsUploadedFromTheBrowserAreListedAndOneIsDeleted() throws Exception {
        LiveJobSupport.login("files-17", 0);
        // The share folder is filled before the launcher opens so the upload browser lists both
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage
        File share = new File(RLFileAccessor.SHARE_PATH);
        share.mkdirs();
        Files.write(new File(share, "notes.pdf").toPath(), "%PDF-1.4 notes".getBytes());
        Files.write(new File(share, "slides.ppt").toPath(), "slides".getBytes());
        ActivityController<LiveLauncherUI> launcher = openMine();
        LiveLauncherUI ui = launcher.get();
        selectTab(ui, MineFragment.TAB_FILE_LIBRARY);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.rlytx_upload).getVisibility());

        for (String name : new String[]{"notes.pdf", "slides.ppt"}) {
            // Each pass uploads one file: the upload click records a browser intent, which must be
            // in edit mode and is built into an activity here.
            ui.findViewById(R.id.rlytx_upload).performClick();
            Intent intent = shadowOf(ui).getNextStartedActivity();
            assertTrue(intent.getBooleanExtra(FileBrowserActivity.EDIT_MODE, false));
            FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
            View root = browser.findViewById(android.R.id.content);
            assertTrue(fileNames(root, R.id.settings_limit_picker_lv).containsAll(List.of("notes.pdf", "slides.ppt")));
            fileRow(root, R.id.settings_limit_picker_lv, name).performClick();
            // the OK button shows in the title bar once a file is checked
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            toolbar(browser.getWindow().getDecorView()).getMenu().findItem(1).getActionView().performClick();
            waitFor(browser::isFinishing);
            // The OK click uploads the checked file, finishes the browser and raises the success
            // toast.
            assertEquals(browser.getString(R.string.rlytx_file_upload_suc), ShadowToast.getTextOfLatestToast());
        }

        // back on Mine, the library lists both; a long press offers delete
        launcher.pause().resume();
        FileFragment library = shown(ui, FileFragment.class);
        waitFor(() -> fileNames(library.getView(), R.id.recycler_view).size() == 2);
        fileRow(library.getView(), R.id.recycler_view, "notes.pdf").performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // The first item of the long-press menu deletes the file, bringing the list down from two
        // names to one.
        shadowOf(items).performItemClick(0);
        waitFor(() -> fileNames(library.getView(), R.id.recycler_view).size() == 1);
        assertEquals(List.of("slides.ppt"), fileNames(library.getView(), R.id.recycler_view));
        assertEquals(ui.getString(R.string.rlytx_file_del_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAFolderInTheUploadBrowserUnchecksTheFile() throws Exception {
        LiveJobSupport.login("folder-17", 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File share = new File(RLFileAccessor.SHARE_PATH);
        File unit = new File(share, "unit1");
        unit.mkdirs();
        Files.write(new File(share, "notes.pdf").toPath(), "%PDF-1.4 notes".getBytes());
        Files.write(new File(unit, "plan.doc").toPath(), "plan".getBytes());
        // The browser is started directly on the share folder in edit mode, without going through
        // the launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .putExtra(FileBrowserActivity.EXTRA_URI, share.getAbsolutePath())
                .putExtra(FileBrowserActivity.EDIT_MODE, true);
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        View root = browser.findViewById(android.R.id.content);
        fileRow(root, R.id.settings_limit_picker_lv, "notes.pdf").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Checking a file adds the OK item, id 1.
        assertNotNull(toolbar(browser.getWindow().getDecorView()).getMenu().findItem(1));

        // the opened folder shows nothing checked, and OK is gone again
        fileRow(root, R.id.settings_limit_picker_lv, "unit1").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("plan.doc"), fileNames(root, R.id.settings_limit_picker_lv));
        // Opening the folder lists only its own file and removes the OK item, so nothing is left
        // checked.
        assertNull(toolbar(browser.getWindow().getDecorView()).getMenu().findItem(1));
    }

    @Test
    public void demandListIsEmptyAndTheCoverOpensTheAccountInfo() throws Exception {
        LiveJobSupport.login("account-17", 0);
        LiveLauncherUI ui = openMine().get();
        selectTab(ui, MineFragment.TAB_DEMAND);
        DemandListFragment demand = shown(ui, DemandListFragment.class);
        // A fresh account has no demand entries, so the empty layout and its message show.
        assertEquals(View.VISIBLE, demand.getView().findViewById(R.id.empty_layout).getVisibility());
        assertEquals(ui.getString(R.string.rlytx_no_demand),
                ((TextView) demand.getView().findViewById(R.id.tv_empty_msg)).getText().toString());

        ui.findViewById(R.id.rlytx_cover_ll).performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        SettingsAccountInfoUI info = Robolectric.buildActivity(SettingsAccountInfoUI.class, intent).setup().get();
        // The account line is the format string filled with the login name.
        assertEquals(info.getString(R.string.rlytx_account_account, "account-17"),
                ((TextView) info.findViewById(R.id.rlytx_account)).getText().toString());
    }
}
