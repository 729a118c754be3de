/*
 * Lazily creates one holder of the private "refined_oil" preferences file; getInstance is
 * synchronized, so simultaneous first calls still build only one instance.
 */
package com.allevel.logistics.refinedOil.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The refined-oil part's key-value store, one per process.
 */
public class LocalStorage {

    private static LocalStorage instance;

    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        // The application context is kept, so the singleton does not hold on to the first caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("refined_oil", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }
}
