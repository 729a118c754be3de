// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny.callback;

/** Called on the main thread with the path of the compressed file. */
public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
