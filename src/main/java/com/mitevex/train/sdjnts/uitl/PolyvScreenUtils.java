/*
 * Computes and caches the portrait 16:9 player height in a static field shared by all callers, and
 * reports whether the current configuration is landscape.
 */
package com.mitevex.train.sdjnts.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 播放器屏幕工具：竖屏时播放器的16:9高度，以及当前是否横屏。
 */
public class PolyvScreenUtils {

    // 竖屏时播放器的高度，由 generateHeight16_9 计算
    private static int height16_9 = 0;

    /**
     * 按屏幕较短的一边（竖屏时的宽）算出16:9的播放器高度并保存。
     */
    public static void generateHeight16_9(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Using the shorter side gives the same result whether the call happens in portrait or
        // landscape; for example, 1080x2340 gives 1080 and a height of 607.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        height16_9 = width * 9 / 16;
    }

    /**
     * Returns 0 until generateHeight16_9 has run.
     */
    public static int getHeight16_9() {
        return height16_9;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
