package com.allevel.logistics.jsSales.base;

import android.os.Environment;

import com.allevel.logistics.App;
import com.allevel.logistics.jsSales.config.Constants;

/**
 * Paths and keys of the sales part.
 */
public class AppConfig {
    /**
     * The saved user is read under the key login saves it under.
     */
    public static final String userKey = Constants.USER_INFO;

    /**
     * The app's cache folder, which the settings screen measures and clears.
     */
    public static final String cachePath = App.Companion.getInstance().getCacheDir().getPath();

    /**
     * Where saved images go before they are added to the gallery.
     */
    public static final String imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
}
