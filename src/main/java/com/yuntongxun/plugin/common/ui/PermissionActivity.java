package com.yuntongxun.plugin.common.ui;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 插件页面的根 Activity：直播页需要的运行时权限
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * 推流/连麦与封面拍照需要的权限：相机、麦克风、存储
     */
    public static final String[] needPermissionsCameraExternal = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
