/*
 * Static helpers shared across the SDK. They build ECError values, treat null or empty inputs
 * leniently, parse and join values, read a stream into a string, and pick random ints. They also
 * read device facts: the Android ID, free external storage, and a JSON description of the handset.
 * No helper keeps state except one shared Random instance.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

/**
 * SDK 通用工具
 */
public class ECSDKUtils {

    private static final String TAG = ECLogger.getLogger(ECSDKUtils.class);
    private static final Random RANDOM = new Random();

    public static ECError buildError(int code) {
        // Only code 200 gets the message "success". Every other code gets an empty message.
        return buildError(code, code == 200 ? "success" : "");
    }

    public static ECError buildError(int code, String msg) {
        return new ECError(code, msg);
    }

    public static boolean isNullOrNil(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrNil(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrNil(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrNil(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String nullAsNil(String s) {
        return s == null ? "" : s;
    }

    public static int nullAsNil(Integer i) {
        return i == null ? 0 : i;
    }

    public static boolean nullAsFalse(Boolean b) {
        return b != null && b;
    }

    public static int nullAsInt(Integer i, int def) {
        return i == null ? def : i;
    }

    public static long nowMilliSecond() {
        return System.currentTimeMillis();
    }

    public static int getInt(String s, int def) {
        try {
            // The text is trimmed before parsing, so " 42 " gives 42. Null, "abc" or an
            // int-overflowing value gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** [min, max) 范围内的随机数，参数顺序不限 */
    public static int getIntRandom(int a, int b) {
        int min = Math.min(a, b);
        int max = Math.max(a, b);
        // Example: (5, 2) gives min 2 and max 5, so nextInt(3) yields 2, 3 or 4. When both
        // arguments are equal, the bound is raised to 1, so the result is always that value.
        return min + RANDOM.nextInt(Math.max(1, max - min));
    }

    public static String arrayToString(Object[] array, String sep) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes only between elements, so {1, 2, 3} with "," gives "1,2,3". An empty
        // array gives "", and a null element is appended as "null".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static String arrayToString(int[] array, String sep) {
        if (array == null) {
            return "";
        }
        // Boxes each int so the Object[] overload does the joining.
        Object[] boxed = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            boxed[i] = array[i];
        }
        return arrayToString(boxed, sep);
    }

    public static String intListToString(List<Integer> list, String sep) {
        return list == null ? "" : arrayToString(list.toArray(), sep);
    }

    public static String convertStreamToString(InputStream is) throws java.io.IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so "a\nb" comes back as "ab". Closing the reader
            // also closes the given stream.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    public static String getAndroidDeviceId(Context context) {
        try {
            // Returns null if the lookup throws.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "getAndroidDeviceId");
            return null;
        }
    }

    /** 外部存储剩余空间是否不少于 size MB */
    public static boolean isAvaiableSpace(int size) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are available blocks times block size.
            long free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            // Integer division floors to whole MB, so 1.9 MB free counts as 1. If reading storage
            // stats fails, the method reports enough space.
            return free / (1024 * 1024) >= size;
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "isAvaiableSpace");
            return true;
        }
    }

    /** 登录时上报的终端信息 */
    public static String buildSubDevice() {
        // Produces JSON with brand, model and "Android " plus the release string. A missing brand
        // or model becomes "", and any exception yields "".
        try {
            JSONObject json = new JSONObject();
            json.put("brand", nullAsNil(android.os.Build.BRAND));
            json.put("model", nullAsNil(android.os.Build.MODEL));
            json.put("os", "Android " + android.os.Build.VERSION.RELEASE);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
