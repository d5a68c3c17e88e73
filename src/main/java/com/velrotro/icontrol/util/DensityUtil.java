package com.velrotro.icontrol.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public final class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 12 dp at density 2 gives 24 px.
     */
    public static int dip2px(Context context, float dpValue) {
        // The cast truncates toward zero, so negatives round up: -1.3 dp at density 2 gives -2.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
