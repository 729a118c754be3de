/*
 * picDir is evaluated once, when the class is first used, and names the shared Pictures folder on
 * external storage.
 */
package com.allevel.logistics.oilDeposit.constant;

import android.os.Environment;

/**
 * Where saved images go before they are added to the gallery.
 */
public class AppConstants {
    public static final String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
}
