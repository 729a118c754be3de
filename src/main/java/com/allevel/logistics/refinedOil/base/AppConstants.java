/*
 * Holds static constants: four names that all resolve to Constants.USER_INFO, and the cache folder
 * path under two names.
 */
package com.allevel.logistics.refinedOil.base;

import com.allevel.logistics.App;
import com.allevel.logistics.refinedOil.config.Constants;

/**
 * Keys and folders of the refined-oil part. Every user key names the one file login saves the
 * user under, so what login, binding and face login save is what Splash reads and logout clears.
 */
public class AppConstants {
    public static final String KEY_USER_INFO = Constants.USER_INFO;
    public static final String USER_INFO_KEY = Constants.USER_INFO;
    public static final String userKey = Constants.USER_INFO;
    public static final String backupKey = Constants.USER_INFO;

    /**
     * The app's cache folder, which "clear cache" empties.
     */
    public static final String CACHE_PATH = App.Companion.getContext().getCacheDir().getPath();
    public static final String cacheDir = CACHE_PATH;
}
