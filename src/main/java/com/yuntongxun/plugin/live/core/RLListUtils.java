/*
 * Static helpers with no state: bit-flag tests and merges for member state, screen size in pixels,
 * and starting an activity with an optional slide animation.
 */
package com.yuntongxun.plugin.live.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.yuntongxun.plugin.live.R;

/**
 * 成员状态位运算、屏幕尺寸与带动画的界面跳转
 */
public class RLListUtils {

    /**
     * state 是否包含 flag 的全部位
     */
    public static boolean isContain(int state, int flag) {
        // Every bit of flag must be set: state 0b0110 contains 0b0010 but not 0b0011. A flag of 0
        // is always contained.
        return (state & flag) == flag;
    }

    /**
     * 合并所有状态位
     */
    public static int setFlags(int... flags) {
        // OR-ing every flag; with no arguments the result is 0.
        int state = 0;
        for (int flag : flags) {
            state |= flag;
        }
        return state;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 打开界面，animation 为 true 时从右侧滑入
     */
    public static void doAnimationAction(Activity activity, Class<? extends Activity> cls, boolean animation) {
        activity.startActivity(new Intent(activity, cls));
        if (animation) {
            // Called right after startActivity so the slide applies to that transition.
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
