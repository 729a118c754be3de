package com.allevel.logistics.oilDeposit.base;

import com.allevel.logistics.App;
import com.allevel.logistics.oilDeposit.config.Constants;

/**
 * Paths and keys of the oil-deposit part.
 */
public class AppConstants {
    /**
     * The saved driver is read under the key login saves it under.
     */
    public static final String userKey = Constants.USER_INFO;

    /**
     * The app's cache folder, which the settings screen measures and clears.
     */
    public static final String CACHE_PATH = App.Companion.getInstance().getCacheDir().getPath();
}
