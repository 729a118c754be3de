/*
 * Tests whether a string's length lies in an inclusive range. Null and empty always fail, even
 * with minLength 0: for the range 0 to 5, "" gives false and "abc" gives true.
 */
package com.allevel.logistics.oilDeposit.util;

/**
 * 字符相关常用处理
 */
public class StringUtils {
    /**
     * 判断字符串长度是否在合法范围
     *
     * @param value
     * @param minLength
     * @param maxLength
     * @return
     */
    public static boolean isLengthInRange(String value, int minLength, int maxLength) {
        if (value != null && !"".equals(value)) {
            if (value.length() >= minLength && value.length() <= maxLength) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
