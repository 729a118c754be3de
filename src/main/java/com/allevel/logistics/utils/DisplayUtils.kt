/*
 * Converts density-independent pixels to screen pixels and reads the screen width, both from the
 * context's display metrics.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

class DisplayUtils
{
    companion object
    {
        // Scales by display density; at density 2.0, 8dp gives 16.0 px.
        fun dpToPx(context: Context, dp: Float): Float
        {
            val resources: Resources = context.resources
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        }

        // dpToPx truncated to whole pixels.
        fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp).toInt()

        fun getScreenWidth(context: Context): Int
        {
            val resources: Resources = context.resources
            return resources.displayMetrics.widthPixels
        }
    }
}
