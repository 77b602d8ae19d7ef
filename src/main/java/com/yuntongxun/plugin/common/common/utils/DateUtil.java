/*
 * Formats time values as strings: an HTTP-style GMT date for a given instant, and a compact
 * timestamp of the current local time.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * HTTP 日期格式（GMT），例如 "Thu, 17 Dec 2026 13:36:40 GMT"
     */
    public static String toGMTString(long milliseconds) {
        // Locale.US keeps day and month names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(milliseconds));
    }

    /**
     * 当前时间 yyyyMMddHHmmss
     */
    public static String getDefaultFormat() {
        // Uses the device's default time zone, unlike toGMTString.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
