/*
 * Wraps one private SharedPreferences file as a lazily built singleton, which reads the
 * application context from App when first used. Writes go through commit, so they have finished
 * when the call returns.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.allevel.logistics.App;
import com.google.gson.Gson;

/**
 * Key-value storage of the check module (one SharedPreferences file), plus the Gson instance the
 * module shares. A String value never stored reads as null, a Long value never stored reads as 0.
 */
public class APISP {

    public static final Gson gson = new Gson();

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static APISP instance;

    private final SharedPreferences sp;

    private APISP(Context context) {
        sp = context.getSharedPreferences("APISP", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at the same time still build only one
     * instance.
     */
    public static synchronized APISP getInstance() {
        if (instance == null) {
            instance = new APISP(App.Companion.getContext());
        }
        return instance;
    }

    public void edit(String key, String value) {
        // commit blocks the calling thread until the write is done.
        sp.edit().putString(key, value).commit();
    }

    /**
     * A null value removes the key, so it reads as 0 afterwards.
     */
    public void edit(String key, Long value) {
        if (value == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putLong(key, value).commit();
        }
    }

    public String getValue(String key) {
        return sp.getString(key, null);
    }

    public Long getLongValue(String key) {
        // A stored 0 and a missing key both read as 0, so callers cannot tell them apart.
        return sp.getLong(key, 0L);
    }
}
