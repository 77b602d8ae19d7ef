/*
 * Requests camera, storage, microphone and phone-state permissions at runtime and reports the
 * outcome in a toast. checkReadAndWritePermissions is the entry point; it asks only on API 23 and
 * later, and only if at least one permission is missing. The hosting activity must forward its
 * permission result to one of the two result handlers. mPermissionList is shared static state
 * rebuilt on each check.
 */
package com.quaretix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储器Storage权限帮助类
 */
public class StoragePermissionHelp {
    /**
     * Request code that onRequestPermissionsResult1 matches as 10001.
     */
    private static int STORAGE_REQCODE=10001;
    /**
     * Order matters: onRequestPermissionsResult1 reads indexes 1 and 2 as the read and write
     * storage results.
     */
    private static String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE
    };
    private static List<String> mPermissionList = new ArrayList<>();

    private static void initPermission(Activity activity) {
        Context cc=activity.getApplicationContext();
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(cc, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0){//有权限没有通过，需要申请
            // The full array is requested, not just the missing ones, so result indexes always
            // line up with permissions.
            ActivityCompat.requestPermissions(activity, permissions, STORAGE_REQCODE);
        }

    }

    /**
     * 校验读写权限
     */
    public static void checkReadAndWritePermissions(Activity activity){
        //判断android版本是否不低于23
        if( Build.VERSION.SDK_INT <23){
            return;
        }

        initPermission(activity);

    }

    /**
     * 申请权限结果返回处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Context cc,int requestCode,String[] permissions, int[] grantResults) {
        // Any single denial selects the failure toast. An empty result array counts as success.
        boolean isG=true;
        //判断是否被拒绝
        for(int i=0;i< grantResults.length;i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                isG=false;
                break;
            }

        }

        if(isG){
            Toast.makeText(cc, "获取权限成功", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(cc, "部分权限未获取成功，请您到手机设置中授权后使用本系统", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 申请权限结果返回处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult1(Context cc,int requestCode,String[] permissions, int[] grantResults) {
        // Only the storage request code is handled. Results need at least three entries, since
        // indexes 1 and 2 are read directly; an empty array is skipped.
        switch (requestCode) {
            case 10001: //上面的STORAGE_REQCODE
                if(grantResults.length==0){
                    break;
                }
                if(grantResults[1]== PackageManager.PERMISSION_GRANTED){//选择了“始终允许”
                    Toast.makeText(cc, "获取READ_EXTERNAL_STORAGE权限成功", Toast.LENGTH_SHORT).show();
                    Log.e("yy", "获取READ_EXTERNAL_STORAGE权限成功");
                }else{//选择了“拒绝”
                    Toast.makeText(cc, "获取READ_EXTERNAL_STORAGE权限失败", Toast.LENGTH_SHORT).show();
                    Log.e("yy", "获取READ_EXTERNAL_STORAGE权限失败");
                }
                if(grantResults[2]== PackageManager.PERMISSION_GRANTED){//选择了“始终允许”
                    Toast.makeText(cc, "获取WRITE_EXTERNAL_STORAGE权限成功", Toast.LENGTH_SHORT).show();
                    Log.e("yy", "获取WRITE_EXTERNAL_STORAGE权限成功");
                }else{//选择了“拒绝”
                    Toast.makeText(cc, "获取WRITE_EXTERNAL_STORAGE权限失败", Toast.LENGTH_SHORT).show();
                    Log.e("yy", "获取WRITE_EXTERNAL_STORAGE权限失败");
                }
                break;
            default:
                break;
        }
    }


}
