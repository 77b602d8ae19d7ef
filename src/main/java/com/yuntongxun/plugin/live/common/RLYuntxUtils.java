/*
 * Static helpers for the live screens, with no state but constants. formatDate accepts a digit
 * timestamp or a date-time string, and getTime reformats its result through formatStartDate and
 * formatStartTime into one display form. The file-name helpers build on each other: getExtension
 * drops the directory, getExtensionName takes the text after the last dot, and isShareOffice
 * compares that against a fixed list. The rest adjust views (tab spacing, elevation, fades) or
 * build RecyclerView dividers in three colours through one builder.
 */
package com.yuntongxun.plugin.live.common;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.TrafficStats;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.RLListUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播插件通用工具：时间格式、文件名、网速、分割线、渐显渐隐等
 */
public class RLYuntxUtils {

    /** 开播日期、时间的格式，两者以空格拼接即为 starttime */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Also used by formatDate and getTime, joined after DATE_PATTERN with a space, so changing it
     * changes what parses and what is displayed.
     */
    private static final String TIME_PATTERN = "HH:mm";

    /** 可以作为文档共享的文件后缀 */
    private static final String[] SHARE_OFFICE = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};

    /**
     * Length in milliseconds of both fadeIn and fadeOut.
     */
    private static final int FADE_DURATION = 300;

    /**
     * 文件名按 UTF-8 做 URL 编码（用于 Content-Disposition），空格编码为 %20
     */
    public static String encodeUri(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, which writes spaces as "+". A literal "+" in the
            // input is already written as %2B, so this replace only touches encoded spaces: "a
            // b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this fallback returning the
            // raw text is not reached.
            return value;
        }
    }

    public static String formatStartDate(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The result uses the default time zone and locale.
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatStartTime(Date date) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm"（可带秒）或秒/毫秒时间戳，无法解析时返回 null
     */
    public static Date formatDate(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        String value = time.trim();
        // Digit-only input is a timestamp. Ten digits or fewer counts as seconds and is multiplied
        // by 1000; longer values are taken as milliseconds, so "1600000000" and "1600000000000"
        // give the same instant.
        if (value.matches("\\d+")) {
            long ms = Long.parseLong(value);
            return new Date(value.length() <= 10 ? ms * 1000 : ms);
        }
        // The pattern with seconds is tried first because parse accepts a matching prefix. If
        // "HH:mm" came first, it would read a string with seconds and silently drop them. Input
        // without seconds fails the first pattern and matches the second.
        String[] patterns = {DATE_PATTERN + " " + TIME_PATTERN + ":ss", DATE_PATTERN + " " + TIME_PATTERN};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * 显示用的时间 "yyyy-MM-dd HH:mm"，无法解析时原样返回
     */
    public static String getTime(String time) {
        // Any accepted form, with or without seconds or as a timestamp, comes out as
        // minutes-precision text in the default time zone.
        Date date = formatDate(time);
        if (date == null) {
            return time;
        }
        return formatStartDate(date) + " " + formatStartTime(date);
    }

    /**
     * 本应用累计接收的流量（KB）
     */
    public static long getTotalRxBytes(Context context) {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // TrafficStats.UNSUPPORTED is reported as 0. Integer division truncates, so 2047 bytes
        // gives 1 KB.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }

    /**
     * KB 换算为 MB
     */
    public static double getM(long k) {
        // Floating-point division keeps the fraction: 1536 KB gives 1.5.
        return k / 1024d;
    }

    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Returns the text after the last dot. No dot, or a dot at the very end, gives "".
        // "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia".
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /**
     * 路径中文件的后缀（不含点）
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int slash = filePath.lastIndexOf('/');
        // Cutting at the last '/' first keeps a dot in a directory name from being read as the
        // extension; with no slash, lastIndexOf gives -1 and the whole path is used.
        return getExtensionName(filePath.substring(slash + 1));
    }

    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 rather than >= 0 keeps a name that starts with its only dot, such as ".nomedia",
        // whole instead of returning "".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static boolean isShareOffice(String fileName) {
        // Matching ignores case ("REPORT.PDF" counts). Locale.US keeps lowercasing the same in
        // every locale. A null name gives "" and so false.
        String ext = getExtensionName(fileName).toLowerCase(Locale.US);
        for (String office : SHARE_OFFICE) {
            if (office.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文件图标（文档共享的文件统一使用文档图标）
     */
    public static int getFileIcon(String fileName) {
        return R.drawable.rlytx_file_ext_doc;
    }

    public static int getScreenHeight(Activity activity) {
        return RLListUtils.getScreenHeight(activity);
    }

    public static void setElevation(View view, float elevation) {
        if (view != null) {
            // A null view is ignored instead of failing.
            ViewCompat.setElevation(view, elevation);
        }
    }

    /**
     * 导航栏使用浅色背景深色按钮（Android 8.0 起）
     */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        BackwardSupportUtil.setLightNavigationBar(activity, light);
    }

    /**
     * 每个标签左右留出 leftDip/rightDip 的间距，指示条随之变短
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Requires the TabLayout's first child to be a LinearLayout holding the tabs; otherwise,
        // or for a null layout, nothing changes.
        if (tabs == null || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        float density = tabs.getResources().getDisplayMetrics().density;
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Width 0 with weight 1 gives every tab an equal share of the strip. The margins then
            // shrink each tab and the indicator drawn under it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Converts dip to pixels and truncates: 10 dip at density 2.75 gives 27 px.
            params.leftMargin = (int) (leftDip * density);
            params.rightMargin = (int) (rightDip * density);
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    public static void fadeIn(View view) {
        // A view already visible at full alpha is left alone, so repeated calls do not restart the
        // fade from 0.
        if (view == null || (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f)) {
            return;
        }
        // Cancelling first stops a running fadeOut; its end action does not run on cancel, so it
        // cannot set the view to GONE after this fade starts.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // setListener(null) clears any listener left on the view's shared animator by earlier
        // animations.
        view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null);
    }

    public static void fadeOut(View view) {
        // Only a visible view fades out; a view already INVISIBLE or GONE returns at once.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(FADE_DURATION)
                .withEndAction(() -> {
                    // Ends as GONE with alpha reset to 1, so a later plain setVisibility(VISIBLE)
                    // shows it fully, and fadeIn still runs because the view is not visible.
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                });
    }

    public static RecyclerView.ItemDecoration getDivider(Context context) {
        return buildDivider(context, Color.parseColor("#E5E5E5"));
    }

    public static RecyclerView.ItemDecoration getDarkDivider(Context context) {
        return buildDivider(context, Color.parseColor("#33FFFFFF"));
    }

    public static RecyclerView.ItemDecoration getColorDivider(Context context) {
        return buildDivider(context, Color.parseColor("#D9D9D9"));
    }

    private static RecyclerView.ItemDecoration buildDivider(Context context, int color) {
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        // Line height is half the density in whole pixels, never less than 1. The cast binds
        // before the division, so density 3.0 gives 3/2 = 1, and density 1.5 gives 1/2 = 0, raised
        // to 1.
        line.setSize(0, Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2));
        divider.setDrawable(line);
        return divider;
    }
}
