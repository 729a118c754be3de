/*
 * Screen size and dp-to-pixel conversion, all read from the context's display metrics.
 */
package com.allevel.logistics.jsSales.util;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounded to the nearest pixel, e.g. 10dp at density 3 gives 30.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values only; -1.4dp at density 1 gives -0.9,
        // which is cut to 0.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
