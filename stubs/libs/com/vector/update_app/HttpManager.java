// Stand-in for update-app (com.qianwen:update-app, com.vector.update_app), not served: only what the app calls.
package com.vector.update_app;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.Map;

/** The app's network layer, through which the version check and the download go. */
public interface HttpManager {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
