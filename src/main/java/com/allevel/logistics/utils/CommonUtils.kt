/*
 * Stateless Android helpers for date and money formatting, phone dialing, version lookup, two
 * refresh broadcasts and a password check built from two regular expressions; no method shares
 * state with another.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.format.DateFormat
import com.allevel.logistics.base.AppConstants

object CommonUtils
{

    // Formats epoch milliseconds in the device's local time zone; a null timestamp gives an empty
    // string.
    fun formatDateTime(timesamp: Long?): String
    {
        if (timesamp == null)
        {
            return ""
        }
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", timesamp) as String
    }


    fun dialPhone(context: Context, mobile: String?)
    {
        if (mobile == null || mobile.isEmpty())
        {
            ToastUtils.showText("无电话号码")
            return
        }
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile))
        // NEW_TASK lets a non-activity context, such as the application, start the dialer.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    // Returns [versionCode, versionName], code first and both as strings; null only when the
    // package lookup throws NameNotFoundException.
    fun getVersionInfo(context: Context): Array<String>?
    {
        try
        {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo.versionName
            val versionCode = "" + packageInfo.versionCode
            return arrayOf(versionCode, versionName)
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            e.printStackTrace()
        }
        return null
    }


    // Sends a broadcast with no extras carrying AppConstants.refreshOrderAction;
    // broadcastSecondaryAction does the same with refreshRepairOrderAction.
    fun broadcastPrimaryAction(context: Context)
    {
        val intent = Intent()
        intent.action = AppConstants.refreshOrderAction
        context.sendBroadcast(intent)
    }


    fun broadcastSecondaryAction(context: Context)
    {
        val intent = Intent()
        intent.action = AppConstants.refreshRepairOrderAction
        context.sendBroadcast(intent)
    }


    // Divides by 100 and prints the Double as is, e.g. 12345 gives ¥123.45; null gives ¥0.00.
    fun formatCents(cents: Int?): String
    {
        return if (cents != null)
        {
            "¥" + (cents.toDouble() / 100).toString()
        }
        else "¥0.00"
    }


    fun formatCentsString(cents: String?): String
    {
        return if (cents != null)
        {
            "¥" + (cents.toDouble() / 100).toString()
        }
        else "¥0.00"
    }


    fun nullToEmpty(value: String?): Any
    {
        return value ?: ""
    }

    fun isValidPassword(password: String): Boolean {
        // Requires 6 to 20 non-whitespace characters. The password must not be only uppercase
        // letters, only lowercase letters, only digits, or only symbols, and must not hold a
        // character three times in a row or five consecutive digits or letters (either case).
        val hasLetterDigitSpecial = Regex("^(?![A-Z]+\$)(?![a-z]+\$)(?!\\d+\$)(?![\\W_]+\$)\\S{6,20}\$")
        // With IGNORE_CASE the backreference also ignores case, so aAa counts as a triple; the
        // repeat check covers printable ASCII from ! to ~.
        val repeatOrSequence = Regex(
            "^(?!.*([!-~])\\1{2,})" +
                    "(?!.*(?:01234|43210|12345|54321|23456|65432|34567|76543|45678|87654|56789|98765))" +
                    "(?!.*(?:ABCDE|EDCBA|BCDEF|FEDCB|CDEFG|GFEDC|DEFGH|HGFED|EFGHI|IHGFE|FGHIJ|JIHGF|" +
                    "GHIJK|KJIHG|HIJKL|LKJIH|IJKLM|MLKJI|JKLMN|NMLKJ|KLMNO|ONMLK|LMNOP|PONML|MNOPQ|" +
                    "QPONM|NOPQR|RQPON|OPQRS|SRQPO|PQRST|TSRQP|QRSTU|UTSRQ|RSTUV|VUTSR|STUVW|WVUTS|" +
                    "TUVWX|XWVUT|UVWXY|YXWVU|VWXYZ|ZYXWV)).+\$", RegexOption.IGNORE_CASE
        )


        // Both anchored patterns must accept the whole string: abc123 passes, abcde1 fails on the
        // letter run and aaa111 fails on the repeats.
        return hasLetterDigitSpecial.containsMatchIn(password) &&
                repeatOrSequence.containsMatchIn(password)
    }
}
