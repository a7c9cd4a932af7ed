package com.sylanex.videoplayer2017.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the display the app draws on, from the current display metrics, so it follows rotation.
 */
public class ScreenUtil {

    /**
     * "pixel" gives pixels; any other unit gives dp.
     */
    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 1080 pixels at density 3 gives 360 dp. The compare is written so a null unit
        // also gives dp.
        return "pixel".equals(unit) ? metrics.widthPixels : Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.heightPixels : Math.round(metrics.heightPixels / metrics.density);
    }
}
