/*
 * Starts the Cordova shell on the bundled launch page, then reacts to update results delivered
 * through EventBus. The activity stays registered from onCreate to onDestroy. During that time a
 * LoadUrlEvent can replace the page, and VersionUpdateProgressEvent values are logged.
 */
package com.quaretix.mobile;

import android.os.Bundle;
import android.util.Log;

import com.quaretix.common.StoragePermissionHelp;
import com.quaretix.mobile.autoupdate.VersionUtil;
import com.quaretix.mobile.autoupdate.event.LoadUrlEvent;
import com.quaretix.mobile.autoupdate.event.VersionUpdateProgressEvent;

import org.apache.cordova.CordovaActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页：加载内置页面，申请权限，检查页面更新，更新完成后加载新页面
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        // Registration comes before the update check, so an event that the check posts right away
        // still arrives.
        EventBus.getDefault().register(this);
        StoragePermissionHelp.checkReadAndWritePermissions(this);
        VersionUtil.checkUpdateVersion(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which loading into the WebView requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUrlEvent(LoadUrlEvent event) {
        // status 0: keep the bundled page
        if (event.getStatus() == 1) {
            loadUrl("file://" + event.getUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateProgressEvent(VersionUpdateProgressEvent event) {
        Log.d(TAG, "html download " + event.getPercent() + "%");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelp.onRequestPermissionsResult1(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
