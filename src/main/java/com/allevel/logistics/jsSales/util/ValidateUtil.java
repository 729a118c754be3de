/*
 * Text length check.
 */
package com.allevel.logistics.jsSales.util;

public class ValidateUtil {
    /**
     * True when text has min to max characters, both ends included.
     */
    public static boolean checkLength(String text, int min, int max) {
        // Counts UTF-16 units, and null fails; for example "abc" with 6 to 16 gives false.
        return text != null && text.length() >= min && text.length() <= max;
    }
}
