/*
 * Makes the status bar transparent and lets the activity's content draw underneath it. A view that
 * would otherwise sit under the bar can be pushed down by adding the status-bar height to its top
 * margin. The Fragment variant does exactly the same thing.
 */
package com.yuntongxun.plugin.live.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

/**
 * 透明状态栏：内容延伸到状态栏下，needOffsetView 下移一个状态栏高度
 */
public class RLStatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return BackwardSupportUtil.getStatusBarHeight(context);
    }

    /**
     * Each call adds one more status-bar height to the view's top margin. Calling it twice on the
     * same view offsets it by two heights.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar backgrounds are drawn by the window itself, so
        // that setStatusBarColor below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The existing flags are kept. LAYOUT_FULLSCREEN lets the layout extend under the status
        // bar, and LAYOUT_STABLE keeps the insets steady when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Only views whose layout params carry margins are offset. Any other view, or null, leaves
        // the window change as the only effect.
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    /**
     * Fragment 所在界面使用：与 setTranslucentForImageView 相同
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, needOffsetView);
    }
}
