package com.yuntongxun.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The close-live dialog of RLLiveUI: the "generate replay" box and the OK button that closes with its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RXAlertDialogTest {

    @Test
    public void mainBoxStateReachesThePositiveButtonWhichDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RXAlertDialog dialog = new RXAlertDialog.Builder(activity).setTitle(R.string.app_tip)
                .setMessage("close?")
                .setNegativeButton(R.string.app_cancel, (d, which) -> d.dismiss())
                .showMainBox(true, "replay")
                .setMainBoxButton(true, 0, false)
                .create();
        List<Boolean> replay = new ArrayList<>();
        dialog.setPositiveButton("OK", (d, which) -> replay.add(dialog.isMainBoxCheck()), true);
        dialog.show();

        assertFalse(dialog.isMainBoxCheck());
        CheckBox box = findCheckBox(dialog);
        box.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(1, replay.size());
        assertTrue(replay.get(0));
        assertFalse(dialog.isShowing());
    }

    private static CheckBox findCheckBox(RXAlertDialog dialog) {
        return findCheckBox((android.view.ViewGroup) dialog.getWindow().getDecorView());
    }

    private static CheckBox findCheckBox(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof CheckBox) {
                return (CheckBox) child;
            }
            if (child instanceof android.view.ViewGroup) {
                CheckBox found = findCheckBox((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
