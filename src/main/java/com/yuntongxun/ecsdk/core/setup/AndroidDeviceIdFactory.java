/*
 * Produces and persists a device identifier for the SDK, and records whether the device report has
 * been uploaded. get resolves an id through identity. identity first tries a cached value from
 * per-user shared preferences and then key 14 of the account config storage. Failing those, it
 * takes the system device id, and after that a UUID kept in config.ini under the storage
 * directory. The chosen id is then written back to both caches by serializeDeviceId. An empty
 * marker file, device.ini, in the same folder shows that the report was accepted. Token type codes
 * are also mapped to ECDeviceType, and this device's own type code is reported.
 */
package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;
import android.os.Environment;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.SharedPreferencesUtils;
import com.yuntongxun.ecsdk.core.storage.ConfigStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 作为Android 平台上设备唯一标识的生成器类。
 */
public class AndroidDeviceIdFactory {

    private final static String TAG = ECLogger.getLogger(AndroidDeviceIdFactory.class);

    /**
     * Holds a generated UUID under the SDK folder of the storage directory; getUUIDFromAndroid
     * reads or creates it and saveConfigIni fills it from a cached UUID.
     */
    private static final String ANDROID_ID_CONFIG = "config.ini";

    /**
     * Matches the 8-4-4-4-12 hyphenated layout that UUID.randomUUID().toString() produces, using
     * lowercase letters and digits. identity uses it to spot a locally generated id: a
     * 36-character lowercase value in that layout matches, while an uppercase one or one of other
     * lengths does not.
     */
    public static final Pattern UUID_MX = Pattern.compile(
            "^[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}$");
    
    /**
     * Marker whose existence alone means the device report was accepted; markDeviceUpload creates
     * it empty.
     */
    private static final String ANDROID_ID_INFO = "device.ini";

    private static final String EXTERNAL_STORAGE_ANDROID_DATA_DIRECTORY = "Android/data";
    
    /**
     * 存储设备的盘记
     */
    private static File storageDir = null;

    /**
     * 获取一个设备标识ID，并将其序列化到缓存中.
     */
	public static String get() {
		String deviceId = identity();
		// Writing back after every lookup makes an id taken from the system or config.ini the
		// cached one for later calls; serializeDeviceId skips a null or empty id.
		serializeDeviceId(deviceId);
		return deviceId;
	}
    
    /**
     * 查询设备信息是否已经上传（上传标记文件是否存在）.
     * @return
     */
    public static boolean isDeviceUpload() {
        File appPath = new File(
                getStorageDir(YuntxPushCore.getContext()),
                "Android/data/com.yuntongxun.sdk/");
        // The folder is created on demand; if that fails the device counts as not uploaded, so the
        // report will be attempted again.
        if (!appPath.exists()) {
            if (!appPath.mkdirs()) {
                return false;
            }
        }
        
        try {
			File config = new File(
			        appPath, ANDROID_ID_INFO);
			// Only existence is checked; markDeviceUpload creates this file after a 200 report
			// response.
			return config.exists();
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get an Exception ");
			return false;
		}

    }
    
    /**
     * 设置设备身份信息已经上传
     * @return
     */
    public static boolean markDeviceUpload() {
        File appPath = new File(
                getStorageDir(YuntxPushCore.getContext()),
                "Android/data/com.yuntongxun.sdk/");
        if (!appPath.exists()) {
            if (!appPath.mkdirs()) {
                return false;
            }
        }
        
        try {
			File config = new File(
			        appPath, ANDROID_ID_INFO);
			// createNewFile returns false when the marker already exists, so a repeated call
			// reports false even though the device stays marked.
			return config.createNewFile();
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get an Exception ");
			return false;
		}
    }
    
    /**
     * 产生一个UUID
     * @return
     */
    private static String randomUUID() {
        // Each call yields a fresh value, so an id from here is only stable once it has been
        // persisted somewhere.
        UUID uuid=UUID.randomUUID();
        String str = uuid.toString();
        ECLogger.d(TAG, "uuid for device id %s", str);
        return str;
    }
    
    /**
     * 从配置文件获取设备标识ID，出现异常时随机生成
     * @return
     */
    private static String getUUID() {
		try {
			// An exception escaping the file logic falls back to a random UUID that is not written
			// to config.ini here.
			return getUUIDFromAndroid();
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get an Exception ");
			return randomUUID();
		}
    }
    
    /**
     * Type codes this device can report through target; getDeviceType also recognises other
     * platforms' codes written as literals.
     */
    private static final int DEVICE_ANDROID = 1;
    private static final int ANDROID_PAD = 11;
    private static final int ANDROID_LANDLINE = 30;
    
    /**
     * 获得设备的类型<p>
     * <ul><b> {@link com.yuntongxun.ecsdk.ECDeviceType } </b>
     * <li><i>{@link com.yuntongxun.ecsdk.ECDeviceType#ANDROID_PHONE}</i>
     * <li><i>{@link com.yuntongxun.ecsdk.ECDeviceType#PC}</i>
     * </ul>
     * @param tokenType
     * @return
     */
    public static ECDeviceType getDeviceType(int tokenType) {
        // For example, 11 gives ANDROID_PAD and 20 gives PC; any unlisted code, such as 0 or 99,
        // yields UN_KNOW.
        switch (tokenType) {
        case DEVICE_ANDROID:
            return ECDeviceType.ANDROID_PHONE;
        case ANDROID_PAD:
            return ECDeviceType.ANDROID_PAD;
        case ANDROID_LANDLINE:
            return ECDeviceType.ANDROID_LANDLINE;
        case 10: // IOS_PAD
            return ECDeviceType.IPAD;
        case 20:
            return ECDeviceType.PC;
        case 21:
            return ECDeviceType.WEB;
        case 22:
            return ECDeviceType.MAC;
        case 2:
            return ECDeviceType.IPHONE;
        case 51: // 微信
            return ECDeviceType.WE_CHAT;
        case 32: // 机顶盒
            return ECDeviceType.ANDROID_BOX;
        case 31: // 智能电视
            return ECDeviceType.ANDROID_TV;
        case 33: // 微页
            return ECDeviceType.WebPage;
        default:
            return ECDeviceType.UN_KNOW;
        }
    }

    /**
     * Shared preferences win. Only when that value is null or empty is key 14 of the config
     * storage read, and that value is returned even if empty, so callers must test it. Null is
     * returned when either storage object is unavailable.
     */
    private static String getDeviceIdFromCache() {
        String device = getDeviceIdFromSP();
        if(!ECSDKUtils.isNullOrNil(device)) {
            return device;
        }
        CCPAccountStorage storage = CCPSDKCore.getAccountStorage();
        if(storage == null) {
            ECLogger.e(TAG, "get device from storage error : CCPAccountStorage null");
            return null;
        }
        ConfigStorage config = storage.getConfigStorage();
        if(config != null) {
            device = (String) config.get(14);
            return device;
        }
        
        ECLogger.e(TAG, "get device from storage error : configStorage null");
        return null;
    }

	private static String identity() {
		final String cacheDeviceId = getDeviceIdFromCache();
		// No cached id: use the system device id, and if that is empty too, use config.ini or a
		// random UUID.
		if(ECSDKUtils.isNullOrNil(cacheDeviceId)) {
			ECLogger.v(TAG, "get device id from cache error , device null");
			
			String androidDeviceId = ECSDKUtils.getAndroidDeviceId(YuntxPushCore.getContext());
			
            if (ECSDKUtils.isNullOrNil(androidDeviceId)) {
                ECLogger.v(TAG, "get device id from system error , device deviceId");
                androidDeviceId = getUUID();
            }
			
			return androidDeviceId;
		}
		
		ECLogger.d(TAG, "get device id from storage %s ", cacheDeviceId
				);
		
		// A cached value in UUID form was generated locally, so the system id is tried again and
		// replaces it when available; a cached id of any other form is returned unchanged.
		final boolean mx = UUID_MX.matcher(cacheDeviceId).matches();
		if(mx) {
		    // 在尝试一次获取SDK 客户设备ID
		    String androidDeviceId = ECSDKUtils.getAndroidDeviceId(YuntxPushCore.getContext());
		    
            if (ECSDKUtils.isNullOrNil(androidDeviceId)) {
                // Only create storage file
                if (!exitConfig()) {
                    // Keeps config.ini in step with the cached UUID, so getUUIDFromAndroid would
                    // return the same value if both caches were lost.
                    saveConfigIni(cacheDeviceId);
                }
                return cacheDeviceId;
            }
		    
            ECLogger.d(TAG, "retry get device id from system success id %s", androidDeviceId
                    );
            
            return androidDeviceId;
		}

		return cacheDeviceId;
	}
	
	/**
	 * True only when config.ini exists and is non-empty; a zero-length file counts as absent, so
	 * saveConfigIni will fill it.
	 */
	private static boolean exitConfig() {
        File mConfigPath = new File(
                getStorageDir(YuntxPushCore.getContext()),
                "Android/data/com.yuntongxun.sdk/");
        if (!mConfigPath.exists()) {
            return false;
        }
        
        File mConfigFile = new File(mConfigPath,
                ANDROID_ID_CONFIG);
        
        return mConfigFile.exists()
                && mConfigFile.length() > 0;
	}
	
	/**
	 * Preferences are written before config storage, so that copy is kept even when the account
	 * storage or its config storage is null; a null context makes setDeviceIdToSP throw before
	 * either store is written.
	 */
	private static void serializeDeviceId(String deviceId) {
	    if(ECSDKUtils.isNullOrNil(deviceId)) {
	        ECLogger.e(TAG, "serialize device to storage error : deviceId null");
	        return;
	    }
	    setDeviceIdToSP(deviceId);
	    
        CCPAccountStorage storage = CCPSDKCore.getAccountStorage();
        if(storage == null) {
            ECLogger.e(TAG, "serialize device to storage error : CCPAccountStorage null");
            return;
        }
        
        ConfigStorage config = storage.getConfigStorage();
        if(config == null) {
            ECLogger.e(TAG, "serialize device to storage error : configStorage null");
            return;
        }
        // Key 14 is the same slot getDeviceIdFromCache reads back.
        config.set(14, deviceId);
        
        ECLogger.d(TAG, "serialize device to storage id %s ", deviceId
                );
	}
    
    /**
     * 从存储目录下的 config.ini 读取已保存的设备ID；不存在或为空时生成新的UUID并写入该文件。
     * @return String 一个唯一的ID
     */
    private static String getUUIDFromAndroid() {
            File mConfigPath = new File(
                    getStorageDir(YuntxPushCore.getContext()),
                    "Android/data/com.yuntongxun.sdk/");
            // If the folder cannot be created, a random id is returned unsaved, so the next call
            // may produce a different one.
            if (!mConfigPath.exists()) {
                if (!mConfigPath.mkdirs()) {
                    return randomUUID();
                }
            }
            
            try {
                File mConfigFile = new File(
                        mConfigPath, ANDROID_ID_CONFIG);
                // An existing non-empty file wins, so the UUID written on the first run is reused
                // on later calls.
                if(mConfigFile.exists()) {
                    String uuid = ECSDKUtils.convertStreamToString(new FileInputStream(mConfigFile));
                    if(!ECSDKUtils.isNullOrNil(uuid)) {
                        ECLogger.d(TAG, "found old id from config.ini ");
                        return uuid;
                    }
                }
                
                // A file whose content read as empty is removed, so the append-mode stream below
                // starts a fresh file holding only the new UUID.
                if(mConfigFile.exists()) {
                    boolean del = mConfigFile.delete();
                    ECLogger.i(TAG, "del config ret %b", del);
                }
                String uuid = randomUUID();
                BufferedOutputStream configBos = new BufferedOutputStream(
                        new FileOutputStream(
                                new File(
                                        mConfigPath,
                                        ANDROID_ID_CONFIG),
                                true));
                configBos.write(uuid.getBytes());
                configBos.flush();
                configBos.close();
                return uuid;
            } catch (Exception e) {
                ECLogger.printErrStackTrace(TAG, e, "get an Exception ");
                // Read or write failures still yield an id, but one that is not saved.
                return randomUUID();
            }
    }

	/**
	 * 获取一个存储的目录根目录
	 * @param context
	 * @return
	 */
	private static File getStorageDir(Context context) {
		// External storage is returned directly when it exists and is not stored in storageDir, so
		// that check repeats on every call. Only the internal files-directory fallback is cached,
		// and once cached it is returned even if external storage appears later.
		if(storageDir == null) {
			File externalStorageDir = Environment.getExternalStorageDirectory();
			if(externalStorageDir.exists()) {
				return externalStorageDir;
			} 
			
			storageDir = context.getFilesDir();
		}
		return storageDir;
	}
	
    /**
     * get the device type for the server impl. 
     * init for the sdk register.
     * @return
     */
    public static int target() {
        // Without a context the phone code 1 is assumed. Otherwise only codes 1, 11 and 30 pass
        // through; any other configured type, such as 31, is reported as 1.
        if(YuntxPushCore.getContext() == null) {
            return DEVICE_ANDROID;
        }
        
        int deviceType = YuntxPushCore.getCurrentDeviceType();
        if(deviceType == DEVICE_ANDROID) {
            return DEVICE_ANDROID;
        } else if(deviceType == ANDROID_PAD) {
            return ANDROID_PAD;
        } else if(deviceType == ANDROID_LANDLINE) {
            return ANDROID_LANDLINE;
        }
        return DEVICE_ANDROID;
    }
    
    /**
     * Appends the id to config.ini. identity calls this only when exitConfig found the file
     * missing or empty, so the file ends up holding just this id. Errors are logged and swallowed.
     */
    private static void saveConfigIni(final String cacheDeviceId) {
        if(ECSDKUtils.isNullOrNil(cacheDeviceId)) {
            return;
        }
        
        try {
            File mConfigPath = new File(
                    getStorageDir(YuntxPushCore.getContext()),
                    "Android/data/com.yuntongxun.sdk/");
            if (!mConfigPath.exists()) {
                if (!mConfigPath.mkdirs()) {
                    return;
                }
            }
            
            BufferedOutputStream configBos = new BufferedOutputStream(
                    new FileOutputStream(
                            new File(
                                    mConfigPath,
                                    ANDROID_ID_CONFIG),
                            true));
            configBos.write(cacheDeviceId.getBytes());
            configBos.flush();
            configBos.close();
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "get an Exception ");
        }
        
    
    }
    
    /**
     * The key is the user id plus _DeviceId, so each user has a separate slot; a null context
     * throws IllegalArgumentException.
     */
    private static void setDeviceIdToSP(String value) {
        Context context = YuntxPushCore.getContext();
        if(context == null) {
            throw new IllegalArgumentException("YuntxPushCore nil.");
        }
        
        SharedPreferencesUtils.setParam(context, UserAgent.getUserid() + "_DeviceId", value);
    }
    
    private static String getDeviceIdFromSP() {
        Context context = YuntxPushCore.getContext();
        if(context == null) {
            throw new IllegalArgumentException("YuntxPushCore nil.");
        }
        
        // Defaults to an empty string when the key is absent, which identity treats the same as a
        // missing id.
        Object value =  SharedPreferencesUtils.getParam(context, UserAgent.getUserid() + "_DeviceId", "");
        if(value != null) {
            return (String) value;
        }
        return null;
    }
}
