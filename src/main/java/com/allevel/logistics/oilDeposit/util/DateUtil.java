/*
 * Turns times into text. Each call makes its own SimpleDateFormat, which is not thread-safe, so no
 * formatter is shared between calls or threads. The fixed locale keeps the layout the same in any
 * device language, while the time zone is the device default.
 */
package com.allevel.logistics.oilDeposit.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Now as yyyy-MM-dd HH:mm:ss, e.g. 2019-05-08 14:03:09.
     */
    public static String getCurrentDateTime() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * A time in milliseconds as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The day of date as yyyy-MM-dd, e.g. 2019-05-08.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
