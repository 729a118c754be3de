// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(new String[]{path});
    }

    public CompressEngine source(String[] paths) {
        return new CompressEngine(paths);
    }

    /** Options of a compression to a file; the defaults are used. */
    public static class FileCompressOptions {
    }
}
