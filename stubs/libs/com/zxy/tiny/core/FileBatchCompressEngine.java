// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

/** Compresses every source to a file; the batch succeeds only if each one does. */
public class FileBatchCompressEngine {

    private final CompressEngine engine;

    FileBatchCompressEngine(CompressEngine engine) {
        this.engine = engine;
    }

    /**
     * The options are ignored here, unlike Tiny, which compresses with the settings they hold.
     */
    public FileBatchCompressEngine withOptions(Tiny.FileCompressOptions options) {
        return this;
    }

    public void batchCompress(final FileBatchCallback callback) {
        CompressEngine.run(new Runnable() {
            @Override
            public void run() {
                String[] outfiles = new String[engine.paths.length];
                boolean success = true;
                try {
                    for (int i = 0; i < outfiles.length; i++) {
                        outfiles[i] = CompressEngine.compress(engine.paths[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                final boolean isSuccess = success;
                final String[] result = outfiles;
                CompressEngine.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(isSuccess, result);
                    }
                });
            }
        });
    }
}
