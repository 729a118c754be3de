/*
 * dip2px does the conversion and dp2px and dpToPx only forward to it, so all three round the same
 * way.
 */
package com.allevel.logistics.refinedOil.util;

import android.content.Context;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DisplayUtil {

    /**
     * Rounds to the nearest pixel: 26dp at density 2.75 gives 72.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel only for non-negative dp; -1.2dp at density 2 gives
        // -2.4 + 0.5 = -1.9, which casts to -1.
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
