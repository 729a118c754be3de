/*
 * Reads the display metrics of the context's resources: the screen width in pixels, and dp
 * converted to whole pixels.
 */
package com.allevel.logistics.oilDeposit.util;

import android.content.Context;

public class DensityUtil {
    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels, rounded; a density of 2.0 turns 15dp into 30 px.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds rather than truncates: 15dp at density 1.5 is 22.5, which becomes 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
