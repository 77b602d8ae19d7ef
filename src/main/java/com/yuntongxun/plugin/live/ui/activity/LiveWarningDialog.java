/*
 * Shows a dialog-only activity asking the user to allow drawing over other apps, with the message
 * text taken from the "warning_content" extra. showWarningDialog launches it with single-top, so a
 * repeat launch while it is on top goes to onNewIntent, which replaces the open dialog with one
 * built from the new extras. Cancel records that the tip should not be shown again, the positive
 * button opens the overlay permission settings, and back-cancel only finishes.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.SettingsCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

public class LiveWarningDialog extends Activity {

    public static final String TAG = "RongXin.LiveWarningDialog";

    private RXAlertDialog mAlertDialog;

    /**
     * When the intent or its extras are missing, nothing is shown and the activity stays open with
     * no dialog.
     */
    private void init() {

        if (getIntent() == null) {
            LogUtil.e(TAG, "Intent is null");
            return;
        }

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            LogUtil.e(TAG, "invalid params");
            return;
        }

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);

        builder.setTitle(R.string.voip_warning_dialog_tips_title);
        builder.setMessage(extras.getString("warning_content"));

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPreferences = AppMgr.getSharePreference();

                // Without shared preferences the setting is not written and the activity is not
                // finished.
                if (sharedPreferences == null) {
                    return;
                }

                sharedPreferences.edit().putBoolean(ECPreferenceSettings.SETTINGS_DRAW_OTHER_APPS_TIPS.getId(), false).apply();
                finish();
            }
        });

        builder.setPositiveButton(R.string.voip_open_small_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SettingsCompat.manageDrawOverlays(LiveWarningDialog.this);
                finish();
            }
        });

        mAlertDialog = builder.create();
        // Touches outside do not close the dialog, so it ends only through a button or back, which
        // finishes the activity by way of the cancel listener.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * 开启弹窗提示
     *
     * @param context context
     */
    public static void showWarningDialog(Activity context) {

        Intent intent = new Intent(context, LiveWarningDialog.class);
        intent.putExtra("warning_content", context.getString(R.string.voip_warning_dialog_tips));
        // SINGLE_TOP makes a repeat launch reuse the instance on top and arrive at onNewIntent
        // instead of stacking another dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first because init reads its extras through getIntent().
        setIntent(intent);

        // The previous dialog is dismissed so only one dialog is ever shown by this activity.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        init();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it does not outlive the activity's window.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }
}
