/*
 * Formats a date as a day string.
 */
package com.allevel.logistics.jsSales.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * The day of date as yyyy-MM-dd, e.g. 2019-05-08.
     */
    public static String formatDate(Date date) {
        // Locale.CHINA fixes the digits, and a new formatter on each call shares no state between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
