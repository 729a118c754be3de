// Stand-in for DBFlow 4.x StringUtils (com.github.Raizlabs.DBFlow:dbflow-core), not served: only what the app calls.
package com.raizlabs.android.dbflow;

public class StringUtils {

    /** True when the string holds at least one character. */
    public static boolean isNotNullOrEmpty(String inString) {
        return inString != null && !inString.isEmpty();
    }
}
