/*
 * Static helpers for Java callers. Most forward to DisplayUtils, KeyboardUtils, CommonUtils or the
 * Kotlin extensions, and a few handle text, weights, time strings and bitmaps themselves. Several
 * names are aliases with the same result: formatTime calls getTimePart, and setTextSafe and
 * bindText call setText.
 */
package com.allevel.logistics.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

object ViewUtils
{
    @JvmStatic
    fun dp2px(activity: Activity, dp: Float): Int
    {
        return DisplayUtils.dp2px(activity, dp)
    }


    @JvmStatic
    fun hideKeyboard(activity: Activity)
    {
        KeyboardUtils.hideKeyboard(activity)
    }


    // Adds the status bar height above the view with this id, for screens drawn under the status
    // bar.
    @JvmStatic
    fun setStatusBarPadding(activity: Activity, viewId: Int)
    {
        val view = activity.findViewById<View>(viewId) ?: return
        var statusBarHeight = 0
        // getIdentifier gives 0 when the platform has no such dimension, and then no padding is
        // added.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0)
        {
            statusBarHeight = activity.resources.getDimensionPixelSize(resId)
        }
        // Adds to the existing top padding, so each call adds the height again.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }


    @JvmStatic
    fun formatCents(cents: Number?): String
    {
        // toInt drops any fraction before CommonUtils sees the value.
        return CommonUtils.formatCents(cents?.toInt())
    }


    @JvmStatic
    fun formatCentsString(cents: String?): String
    {
        return CommonUtils.formatCentsString(cents)
    }


    // Drops the separators trailing the last entry, e.g. "A：x\t\t\tB：y\t\t\t" gives "A：x\t\t\tB：y".
    @JvmStatic
    fun formatText(text: String?): String
    {
        // trimEnd removes every trailing whitespace character, not only tabs; null gives "".
        return text?.trimEnd() ?: ""
    }


    @JvmStatic
    fun formatCountDown(seconds: Long): String
    {
        return seconds.formatCountDown()
    }


    // Weight in tons with at most two decimals: "12.500" gives "12.5", 3 gives "3". Null or
    // unreadable values give "0".
    @JvmStatic
    fun formatWeight(weight: Any?): String
    {
        if (weight == null)
        {
            return "0"
        }
        return try
        {
            // toString lets any Number or text be read. HALF_UP rounds 1.005 to 1.01, and
            // toPlainString keeps 100 from showing as 1E+2 after stripTrailingZeros.
            val value = BigDecimal(weight.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
            // Zero returns "0" directly, whatever scale it had.
            if (value.signum() == 0) "0" else value.toPlainString()
        }
        catch (e: NumberFormatException)
        {
            "0"
        }
    }


    // Part 0 is the date and part 1 the time of "yyyy-MM-dd HH:mm:ss"; a missing part gives "".
    @JvmStatic
    fun getTimePart(time: String?, part: Int): String
    {
        if (time == null)
        {
            return ""
        }
        // Splits on single spaces, so two spaces in a row give an empty part.
        val parts = time.trim().split(" ")
        return if (part < parts.size) parts[part] else ""
    }


    @JvmStatic
    fun formatTime(time: String?, part: Int): String
    {
        return getTimePart(time, part)
    }


    // Null text shows as empty.
    @JvmStatic
    fun setText(view: TextView, text: String?)
    {
        view.text = text ?: ""
    }


    @JvmStatic
    fun setText(helper: BaseViewHolder, viewId: Int, text: String?)
    {
        helper.setText(viewId, text ?: "")
    }


    @JvmStatic
    fun setTextSafe(view: TextView, text: String?)
    {
        setText(view, text)
    }


    @JvmStatic
    fun bindText(view: TextView, text: String?)
    {
        setText(view, text)
    }


    // Draws the view into a bitmap of its measured size, laying it out first when it has not been
    // laid out (for example a view that is not on screen).
    @JvmStatic
    fun viewToBitmap(view: View): Bitmap
    {
        if (view.width == 0 || view.height == 0)
        {
            // UNSPECIFIED lets the view take the size it wants, with no limit from a parent.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // At least 1x1, since Bitmap.createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
