/*
 * Null-safe checks: every method returns false for null text. isMobile is an alias of
 * isMobileNumber, which matches the whole text against one precompiled pattern.
 */
package com.allevel.logistics.refinedOil.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class ValidateUtil {

    /**
     * The pattern is anchored, so 13800138000 passes, while a leading +86 or a space fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isMobile(String text) {
        return isMobileNumber(text);
    }

    /**
     * True when the text has from min to max characters, both included.
     */
    public static boolean isLengthValid(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }
}
