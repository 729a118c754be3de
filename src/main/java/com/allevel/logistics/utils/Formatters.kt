/*
 * Thin Kotlin extensions. The two formatAmount overloads hand cents to CommonUtils, and
 * formatCountDown is what ViewUtils.formatCountDown calls.
 */
package com.allevel.logistics.utils

// Amounts arrive in cents: 1234 gives "¥12.34" (same rule as CommonUtils.formatCents).
fun Number?.formatAmount(): String = CommonUtils.formatCents(this?.toInt())

fun String?.formatAmount(): String = CommonUtils.formatCentsString(this)

// Seconds left as hours:minutes:seconds, e.g. 3725 gives "01:02:05".
fun Long.formatCountDown(): String
{
    // Hours are not wrapped at a day, so 90000 gives "25:00:00".
    val hours = this / 3600
    val minutes = this % 3600 / 60
    val seconds = this % 60
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}
