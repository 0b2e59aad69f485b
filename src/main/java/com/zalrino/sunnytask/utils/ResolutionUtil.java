/*
 * Caches the screen's pixel size, density and diagonal in static fields that stay zero until
 * getResolution runs.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数, filled by getResolution.
 */
public class ResolutionUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** 屏幕对角线尺寸 (inches) */
    public static double Screen_size;

    public static void getResolution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        // Pixels divided by dpi give inches per side: 1080/480 = 2.25 and 1920/480 = 4, so the
        // diagonal is about 4.59.
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        Screen_size = Math.sqrt(w * w + h * h);
    }
}
