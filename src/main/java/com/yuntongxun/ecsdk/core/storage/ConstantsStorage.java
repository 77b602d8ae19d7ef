/*
 * Builds the SDK's storage paths once, at class load. The external-storage tree is built as root +
 * "/" + folder name + "/ECSDK_Msg/", with subfolders for camera images, video, config and logs.
 * The private data path is the parent of the app's files directory plus "ECSDK_Msg". Loading the
 * class needs YuntxPushCore's context to be set already, or class initialisation fails.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;
import android.os.Environment;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

public class ConstantsStorage {
    
    /**
     * Declared first so that it is already set when ECSDK_DIR_ROOT below is built. For example, a
     * file path of "demo" gives <external root>/demo/ECSDK_Msg/.
     */
    public static String FILE_DIR = ConstantsStorage.getPath();

    public static final String SERVER_XML_FILENAME = "sdk_server_config";

    public static final String SDK_FOLDER = "ECSDK_Msg";
    
    /**
     * SDCARD存储根目录
     */
    public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * ECSDK存储在SDCARD中的路径
     */
    public static final String ECSDK_DIR_ROOT = EXTERNAL_STORAGE_ROOT
                                                        + "/"
                                                        + FILE_DIR
                                                        + "/"
                                                        + SDK_FOLDER + "/"; 
    
    /**
     * ECSDK消息-照片存放目录
     */
    public static final String ECSDK_CAMERA_DIR_ROOT = ECSDK_DIR_ROOT + "Camera/";
   
    /**
     * ECSDK消息-视频存放目录
     */
    public static final String ECSDK_VIDEO_DIR_ROOT = ECSDK_DIR_ROOT + "Video/";
    
    /**
     * ECSDK配置文件存放目录
     */
    public static final String ECSDK_CONFIG_DIR_ROOT = ECSDK_DIR_ROOT + "config/";
     
    /**
     * ECSDK日志文件存放目录
     */
    public static final String ECSDK_LOG_DIR_ROOT = ECSDK_DIR_ROOT + "log/";

    public static final String APP_FOLDER;

    public static final String SDK_DATA_PATH;

    public static final String SDK_DATA_PATH_PARENT;

    static {
        // This block runs after the external-path constants above. A missing context throws here,
        // which fails class initialisation on first access.
        Context context = YuntxPushCore.getContext();
        if (context == null) {
            throw new RuntimeException("ECApplicationContext not initialized.");
        }
        APP_FOLDER = context.getFilesDir().getParentFile().getAbsolutePath() +  "/";
        SDK_DATA_PATH = APP_FOLDER + SDK_FOLDER + "/";
        SDK_DATA_PATH_PARENT = APP_FOLDER + SDK_FOLDER;
    }

    /**
     * Falls back to "yuntongxun" when YuntxPushCore has no file path set. It is read only once,
     * through FILE_DIR.
     */
    public static String getPath() {
        String path = YuntxPushCore.getFilePath();
        if (ECSDKUtils.isNullOrNil(path)) {
            return "yuntongxun";
        }
        return path;
    }
}
