/*
 * Checks StoragePermissionHelp on a plain Activity under a bare Application. The first check
 * requests five permissions with code 10001. Given the same answers with one denial, the two
 * result handlers show different toasts. Once all five permissions are granted, a new check
 * requests nothing.
 */
package com.quaretix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragePermissionHelpTest {

    @Test
    public void asksForAllFivePermissionsUntilGrantedAndReportsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoragePermissionHelp.checkReadAndWritePermissions(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        // All five permissions go out in a single request.
        assertEquals(5, request.requestedPermissions.length);

        // Only the second of the five is denied.
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        StoragePermissionHelp.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, answers);
        // With one denial, onRequestPermissionsResult shows the partial-failure toast.
        assertEquals("部分权限未获取成功，请您到手机设置中授权后使用本系统", ShadowToast.getTextOfLatestToast());
        StoragePermissionHelp.onRequestPermissionsResult1(activity, request.requestCode, request.requestedPermissions, answers);
        // onRequestPermissionsResult1, given the same answers, shows the WRITE_EXTERNAL_STORAGE
        // success toast instead.
        assertEquals("获取WRITE_EXTERNAL_STORAGE权限成功", ShadowToast.getTextOfLatestToast());

        // Granting at the application level makes a new activity see all five as held.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        StoragePermissionHelp.checkReadAndWritePermissions(again);
        // No request is recorded, so nothing is asked once every permission is granted.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
