/*
 * Formats and parses dates with a new SimpleDateFormat on every call, using the China locale and
 * the device's default time zone, so no formatter is shared between threads. getDurationBetween
 * parses two timestamps, takes the whole seconds between them and splits them into hours, minutes
 * and seconds.
 */
package com.allevel.logistics.refinedOil.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the refined-oil part: dates as yyyy-MM-dd, months as yyyy-MM, times as
 * yyyy-MM-dd HH:mm:ss.
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return format(DATE, date);
    }

    /**
     * The first day of date's month, e.g. 2024-03-01.
     */
    public static String formatMonthStart(Date date) {
        // The 01 is literal text in the pattern, so the day of date is ignored and only yyyy and
        // MM come from it.
        return format("yyyy-MM-01", date);
    }

    public static String formatYearMonth(Date date) {
        return format("yyyy-MM", date);
    }

    /**
     * A yyyy-MM-dd date at midnight, or null when the text is not one.
     */
    public static Date parseDate(String text) {
        try {
            // SimpleDateFormat is lenient by default, so text such as 2024-13-01 rolls over to
            // 2025-01-01 instead of returning null.
            return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The current month as two digits, e.g. "03".
     */
    public static String getCurrentMonth() {
        return format("MM", new Date());
    }

    public static String getCurrentYear() {
        return format("yyyy", new Date());
    }

    public static String getCurrentTime() {
        return format(TIME, new Date());
    }

    /**
     * The time from start to end (both yyyy-MM-dd HH:mm:ss), e.g. "1小时5分20秒", "5分20秒" or
     * "20秒". Unreadable times give "".
     */
    public static String getDurationBetween(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.CHINA);
            // getTime values are milliseconds; integer division by 1000 drops the remainder, so
            // 3920700 ms becomes 3920 seconds.
            long seconds = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
            // An end before the start shows as 0秒 rather than as a negative span.
            if (seconds < 0) {
                seconds = 0;
            }
            // Tracing 3920 seconds: 3920 / 3600 = 1 hour, 3920 % 3600 = 320 and 320 / 60 = 5
            // minutes, 3920 % 60 = 20, giving 1小时5分20秒. Once hours are present, zero minutes still
            // print, as in 1小时0分5秒.
            long hours = seconds / 3600;
            long minutes = seconds % 3600 / 60;
            long rest = seconds % 60;
            if (hours > 0) {
                return hours + "小时" + minutes + "分" + rest + "秒";
            } else if (minutes > 0) {
                return minutes + "分" + rest + "秒";
            }
            return rest + "秒";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeSpan(String start, String end) {
        return getDurationBetween(start, end);
    }
}
