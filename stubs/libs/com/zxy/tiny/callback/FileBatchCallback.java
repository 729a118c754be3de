// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny.callback;

/** Called on the main thread with the paths of the compressed files, in the order of the sources. */
public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile);
}
