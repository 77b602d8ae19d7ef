/*
 * Stores the SDK server address configuration as a file named sdk_server_config in an ECSDK_Msg
 * folder beside the app's files directory. Related flags live in the system_config_prefs shared
 * preferences. initServer takes the configuration as a string and initServerFromLocal reads it
 * from a path; both go through update. update records the content's MD5 digest, deletes any
 * existing file, writes the new bytes and sets server_init_flag to whether the write succeeded.
 * inUserMode reads that flag, resetServer clears it together with the file, and a separate flag
 * marks the public network channel.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * SDK 服务地址配置的初始化辅助类。
 */
public class SDKServerInitHelper {
    private static final String TAG = ECLogger.getLogger(SDKServerInitHelper.class);
    
    public static final String SDK_SERVER_NAME = "sdk_server_config";
    
    /**
     * Returns -2 for a null buffer, 0 on success and -1 on any exception. The stream opens in
     * append mode, so an existing file is extended rather than replaced, which is why update
     * deletes the old file first.
     */
    public static int copyFile(String sdkServerFolder, String name, byte[] buffer) {
        if(buffer == null) {
            return -2;
        }
        
        BufferedOutputStream dd = null;
        try {
            File sdkFile = new File(sdkServerFolder);
            if(!sdkFile.exists()) {
                // The mkdirs and createNewFile results are not checked; a failure there surfaces
                // when the stream opens and yields -1.
                sdkFile.mkdirs();
            }
            
            File sdkIniFile = new File(sdkFile, name);
            if(!sdkIniFile.exists()) {
                sdkIniFile.createNewFile();
            }
            
            dd = new BufferedOutputStream(
                    new FileOutputStream(sdkIniFile, true));
            
            dd.write(buffer);
            
            dd.flush();
            dd.close();
            return 0;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "getException on");
            if(dd != null) {
                try {
                    dd.close();
                } catch (Exception ignored) {
                }
            }
            return -1;
        }
        
    }
    
    /**
     * Size in bytes, or 0 for an empty path or missing file; initServerFromLocal passes it as the
     * read length.
     */
    private static int decodeFileLength(String path) {
        if(TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if(!file.exists()) {
            return 0;
        }
        
        return (int) file.length();
    }
    
    /**
     * 删除服务地址配置文件
     */
    public static boolean delServerConfig(final Context context) {
        // Throws on a null context; returns true when there is nothing to delete, so callers treat
        // missing and deleted alike.
        if(context == null) {
            throw new IllegalArgumentException("Context can't null.");
        }
        String dir = getSDKServerFolder(context);
        File file = new File(dir, SDK_SERVER_NAME);
        if(file.exists()) {
            return file.delete();
        }
        return true;
    }
    
    /**
     * Reads the digest saved by setMessageServerDigest, or an empty string when none was saved.
     */
    private static String getMessageServerDigest(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        return preferences.getString("server_init_digest", "");
               
    }

    /**
     * Returns null for a null context, an empty package name or a folder that cannot be created;
     * update and initServerFromLocal test the result before writing.
     */
    private static String getSDKServerFolder(final Context context) {
        if(context == null) {
            return null;
        }
        
        String pckName = context.getPackageName();
        if(pckName == null || pckName.length() <= 0) {
            return null;
        }
        
        File file = context.getFilesDir();
        File path = file.getParentFile();
        
        // The folder sits in the parent of getFilesDir(), next to the files directory rather than
        // inside it.
        file = new File(path, "ECSDK_Msg");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }
    
    /**
     * 判断该模块是否已经连接公网
     * @param context
     * @return
     */
    public static boolean inConnectPublic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        
        return sp.getBoolean("server_connect_public_flag", false);
    }
    
    /**
     * 标识是公网连接通道
     * @param context
     * @param status
     */
    public static void markConnectPublic(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        
        SharedPreferences.Editor edit = sp.edit();
        // commit writes synchronously, so the flag is persisted when the method returns.
        edit.putBoolean("server_connect_public_flag", status).commit();
    }
    
    /**
     * 判断服务地址配置是否已经初始化
     * @return
     */
    public static boolean inUserMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        boolean res = sp.getBoolean("server_init_flag", false);
        
        ECLogger.d(TAG, "check inUserMode is " + res);
        
        return res;
    }
    
    public static boolean initDefaultServer(final Context context) {
        return false;
    }
    
    public static boolean isServerConfigExist(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Context can't null.");
        }
        String dir = getSDKServerFolder(context);
        File file = new File(dir, SDK_SERVER_NAME);
        return file.exists();
    }

    /**
     * Returns false only for an empty buffer or empty digest; otherwise it stores the buffer's MD5
     * under server_init_digest and returns true.
     */
    private static boolean isUpdate(Context context, final byte[] buffer) {
        if(ECSDKUtils.isNullOrNil(buffer)) {
            return false;
        }
        
        final String newDigest = MD5.getMessageDigest(buffer);
        if(ECSDKUtils.isNullOrNil(newDigest)) {
            return false;
        }
        
        setMessageServerDigest(context, newDigest);
        return true ;
    }

    private static void setMessageServerDigest(Context context, String newDigest) {
        SharedPreferences sp = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("server_init_digest", newDigest).commit();
    }
    
    protected static void setServerInitFlag(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences("system_config_prefs", CoreServiceHelper.getSpMode());
        SharedPreferences.Editor edit = sp.edit();
        ECLogger.d(TAG, "setServerInitFlag enable is  "  + enable);
        
        edit.putBoolean("server_init_flag", enable).commit();
    }
    
    public static void resetServer(Context context) {
        delServerConfig(context);
        // The delete result is ignored; the flag is cleared either way, so inUserMode then reports
        // false.
        setServerInitFlag(context, false);
    }
    
    /**
     * 通过本地配置文件初始化服务地址
     * @param context
     * @param absolutePath
     * @return
     */
    public static boolean initServerFromLocal(final Context context, String absolutePath) {
        if(context == null) {
            return false;
        }
        
        // An existing config is removed and the flag cleared before reading the source; if the
        // delete fails, the method stops with false.
        boolean bol = isServerConfigExist(context);
        if(bol) {
            bol = delServerConfig(context);
            if(!bol) {
                return false;
            }
            setServerInitFlag(context, false);
        }
        
        final String folder = getSDKServerFolder(context);
        if(!ECSDKUtils.isNullOrNil(folder)) {
            // Reads the whole source: offset 0 with the length from decodeFileLength.
            int len = decodeFileLength(absolutePath);
            byte[] buffer =  readFileToByte(absolutePath, 0, len);
            return update(context, buffer);
        }
        
        return false;
    }
    
    private static byte[] readFileToByte(String fileName, int offset, int length) {
        byte[] data;
        if(TextUtils.isEmpty(fileName)) {
            return null;
        }
        
        File  file = new File(fileName);
        if(!file.exists()) {
            return null;
        }
        
        // -1 is replaced by the full file length. readFully throws when fewer bytes remain than
        // requested, and that is caught and turned into null.
        if(length == -1) {
            length = (int) file.length();
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            data = new byte[length];
            raf.seek(offset);
            raf.readFully(data);
            raf.close();
        } catch(Exception e) {
            e.printStackTrace();
            ECLogger.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            return null;
        }
        return data;
    }
    
    public static boolean initServer(Context context, String xml) {
        ECLogger.d(TAG, "initServer = " + xml);
        if(context != null 
                && !ECSDKUtils.isNullOrNil(xml)
                && update(context, xml.getBytes())) {
            return true;
        }
        
        return false;
    }
    
    private static boolean update(Context context, final byte[] buffer) {
        boolean bol = true;
        // When isUpdate is false, meaning an empty buffer or digest, nothing is written and true
        // is returned.
        if(!isUpdate(context, buffer)) {
            ECLogger.d(TAG, "isUpdate %b ", true);
            return true;
        }

        ECLogger.d(TAG, "isUpdate %b , set new", false);
        // Delete Exist
        if(isServerConfigExist(context)) {
            bol = SDKServerInitHelper.delServerConfig(context);
            if(!bol) {
                ECLogger.d(TAG, "ServerConfig error ");
                return bol;
            }
        }

        final String folder = getSDKServerFolder(context);
        if(!ECSDKUtils.isNullOrNil(folder)) {
            int ret = copyFile(folder, SDK_SERVER_NAME, buffer); 
            bol = (ret == 0);
        } else {
            ECLogger.d(TAG, "Server folder not init. ");
            return false;
        }

        // The flag mirrors the write result, so a failed copy leaves inUserMode false.
        setServerInitFlag(context, bol);
        ECLogger.d(TAG, "init Server ret %b ", bol);
        return bol;
    }
}
