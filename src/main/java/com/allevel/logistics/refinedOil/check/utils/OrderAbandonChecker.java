/*
 * Static helpers over org.json values and order-id strings. isAbandonBlocked only forwards to
 * isLocked, so the two always agree, and toDisplayText applies the same "null" text rule for
 * display. insert and removeAt change the caller's JSONArray in place and return nothing.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small checks and JSON helpers used by the check lists and the upload code.
 */
public class OrderAbandonChecker {

    /**
     * True when text parses as a JSON object; a failure is logged under the caller's name.
     */
    public static boolean isValidJson(String text, Class<?> caller) {
        // Null or empty text returns before parsing, so it is never logged.
        if (isEmpty(text)) {
            return false;
        }
        try {
            // Only objects pass: top-level array text such as [1] throws here and returns false.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            Log.e(caller.getSimpleName(), "invalid json: " + text);
            return false;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Inserts item at index, moving the entries from index on one place back. An index at or past
     * the end appends.
     */
    public static void insert(int index, JSONArray array, JSONObject item) {
        try {
            if (index >= array.length()) {
                array.put(item);
                return;
            }
            // This walks backwards from the end, and put at i == length grows the array, so no
            // entry is overwritten before it is copied. With [a,b,c] and index 1, the loop gives
            // [a,b,c,c] and then [a,b,b,c], and the put below gives [a,x,b,c].
            for (int i = array.length(); i > index; i--) {
                array.put(i, array.get(i - 1));
            }
            array.put(index, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An order without an id (empty or the text "null" that optString gives for a JSON null)
     * cannot be named in an abandon request, so it is locked.
     */
    public static boolean isLocked(String orderId) {
        // isEmpty is checked first, so equals is never called on null.
        return isEmpty(orderId) || orderId.equals("null");
    }

    public static boolean isAbandonBlocked(String orderId) {
        return isLocked(orderId);
    }

    /**
     * The text "null" (a JSON null read by optString) and null show as empty text.
     */
    public static CharSequence toDisplayText(String text) {
        if (text == null || text.equals("null")) {
            return "";
        }
        return text;
    }

    /**
     * Removes the entry at index; an index outside the array changes nothing.
     */
    public static void removeAt(int index, JSONArray array) {
        if (index >= 0 && index < array.length()) {
            array.remove(index);
        }
    }
}
