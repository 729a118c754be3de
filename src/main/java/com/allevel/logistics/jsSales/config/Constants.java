package com.allevel.logistics.jsSales.config;

/**
 * Keys of the sales part.
 */
public class Constants {
    /**
     * Name of the file the logged-in sales user is saved to at login; the start screen reads the
     * same file through AppConfig.userKey.
     */
    public static final String USER_INFO = "JS_SALES_USER_INFO";
}
