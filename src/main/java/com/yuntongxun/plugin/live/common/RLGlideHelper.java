package com.yuntongxun.plugin.live.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;

/**
 * Pictures of the live screens: the default avatar of a user without a picture (the first
 * character of the name on a colour that the user's id picks, so a user keeps one colour) and
 * the loading of a cover.
 */
public class RLGlideHelper {

    private static final int[] COLORS = {
            Color.parseColor("#E57373"), Color.parseColor("#64B5F6"), Color.parseColor("#81C784"),
            Color.parseColor("#FFB74D"), Color.parseColor("#BA68C8"), Color.parseColor("#4DB6AC")};

    public static TextDrawable getDefaultDrawable(String name, String id) {
        return new TextDrawable(firstChar(name, id), colorOf(id), true);
    }

    public static TextDrawable getBlurBackground(String name, String id) {
        return getBlurBackground(name, id, false);
    }

    /**
     * The background behind a user's card; with showText the name's first character is drawn on
     * it too.
     */
    public static TextDrawable getBlurBackground(String name, String id, boolean showText) {
        return new TextDrawable(showText ? firstChar(name, id) : "", colorOf(id), false);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    private static String firstChar(String name, String id) {
        String text = BackwardSupportUtil.isNullOrNil(name) ? BackwardSupportUtil.nullAsNil(id) : name;
        return text.isEmpty() ? "" : text.substring(0, text.offsetByCodePoints(0, 1));
    }

    private static int colorOf(String id) {
        return COLORS[Math.abs(BackwardSupportUtil.nullAsNil(id).hashCode() % COLORS.length)];
    }
}
