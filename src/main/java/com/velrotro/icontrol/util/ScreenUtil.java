package com.velrotro.icontrol.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The tool for obtaining property of screen.
 * 
 *
 */
public final class ScreenUtil {
    /**
     * The width of screen.
     */
    public static int screenWidth = 0;
    /**
     * The height of screen.
     */
    public static int screenHeight = 0;
    /**
     * The density of screen.
     */
    public static float screenDensity = 0.0f;

    /**
     * Obtain the metrics information of the screen from the operation system.
     * 
     * @param activity
     *            The current page.
     */
    public static void loadMetrics(Activity activity) {
        // Reads the metrics once. Any field still at 0 triggers a reload, and reads before the
        // first call see 0.
        if ((screenDensity == 0) || (screenWidth == 0) || (screenHeight == 0)) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ScreenUtil.screenDensity = metrics.density;
            ScreenUtil.screenHeight = metrics.heightPixels;
            ScreenUtil.screenWidth = metrics.widthPixels;
        }
    }
}
