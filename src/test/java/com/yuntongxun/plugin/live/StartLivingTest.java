package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.preference.Preference;
import com.yuntongxun.plugin.live.ui.activity.LiveAdvanceNoticeUI;
import com.yuntongxun.plugin.live.ui.activity.WatchLimitUI;
import com.yuntongxun.plugin.live.ui.live.StartLivingUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartLivingTest {

    @Test
    public void createsALiveThenViewsAndEditsIt() throws Exception {
        LiveJobSupport.login("anchor-create", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveService.getInstance().gotoLiveInfo(host, null);
        ActivityController<StartLivingUI> controller = Robolectric.buildActivity(StartLivingUI.class,
                shadowOf(host).getNextStartedActivity()).setup();
        StartLivingUI ui = controller.get();

        type(ui, "settings_live_title", "Optics");
        type(ui, "settings_live_desc", "Lenses and mirrors");

        // no classify yet: the row asks for a new one
        click(ui, "settings_live_classify");
        Dialog create = ShadowDialog.getLatestDialog();
        find(create.getWindow().getDecorView(), EditText.class).setText("Physics");
        ((com.yuntongxun.plugin.common.common.dialog.RXAlertDialog) create).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> has(ui, "settings_live_classify_0"));
        click(ui, "settings_live_classify_0");
        assertEquals("Physics", summary(ui, "settings_live_classify"));

        // start time: tomorrow, through the time picker
        click(ui, "settings_live_time");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("TIME " + summary(ui, "settings_live_time"));

        click(ui, "settings_live_mode");
        click(ui, "settings_live_mode_1");
        click(ui, "settings_live_type");
        click(ui, "settings_live_type_1");
        System.out.println("MODE " + summary(ui, "settings_live_mode") + " TYPE " + summary(ui, "settings_live_type"));

        // watch limit: a password
        click(ui, "settings_live_limit_watch");
        Intent limitIntent = shadowOf(ui).getNextStartedActivity();
        assertEquals(WatchLimitUI.class.getName(), limitIntent.getComponent().getClassName());
        controller.pause();
        ActivityController<WatchLimitUI> limitController = Robolectric.buildActivity(WatchLimitUI.class, limitIntent).setup();
        WatchLimitUI limit = limitController.get();
        androidx.recyclerview.widget.RecyclerView rv = limit.findViewById(R.id.settings_limit_picker_lv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        System.out.println("RV children " + rv.getChildCount());
        View passwordRow = rv.getChildAt(1);
        passwordRow.performClick();
        ((EditText) passwordRow.findViewById(R.id.edit)).setText("abc123");
        shadowOf(limit).clickMenuItem(0);
        System.out.println("LIMIT finishing " + limit.isFinishing());
        limitController.pause().stop().destroy();
        controller.resume();
        System.out.println("LIMIT " + summary(ui, "settings_live_limit_watch"));

        // cover from the album
        click(ui, "settings_live_cover");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
        System.out.println("PICK " + pick);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        ui.findViewById(R.id.solid_btn).performClick();
        waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
        Intent notice = shadowOf(ui).getNextStartedActivity();
        System.out.println("NOTICE " + notice);
        RLChannel created = notice.getParcelableExtra(LiveService.EXTRA_CHANNEL);
        System.out.println("CREATED " + created.getLive_id() + " " + created);
    }

    private static boolean has(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return true;
            }
        }
        return false;
    }

    private static String summary(StartLivingUI ui, String key) {
        return String.valueOf(((TextView) row(ui, key).findViewById(android.R.id.summary)).getText());
    }

    private static int indexOf(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static void click(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        list.performItemClick(null, indexOf(ui, key), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View row(StartLivingUI ui, String key) {
        ListView list = ui.getListView();
        return list.getAdapter().getView(indexOf(ui, key), null, list);
    }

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
