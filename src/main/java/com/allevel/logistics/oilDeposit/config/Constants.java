package com.allevel.logistics.oilDeposit.config;

/**
 * Keys of the oil-deposit part.
 */
public class Constants {
    /**
     * Name of the file the logged-in driver is saved to at login; the start screen reads the same
     * file through AppConstants.userKey.
     */
    public static final String USER_INFO = "OIL_DEPOSIT_USER_INFO";
}
