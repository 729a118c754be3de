/*
 * Reads device facts from android.os.Build and the secure settings on each call, without caching.
 * Only the Android ID needs a context, because it comes through the content resolver.
 */
package com.allevel.logistics.refinedOil.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device facts sent with every request.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
