// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

/** Compresses the one source to a file. */
public class FileCompressEngine {

    private final CompressEngine engine;

    FileCompressEngine(CompressEngine engine) {
        this.engine = engine;
    }

    /**
     * The options are ignored here, unlike Tiny, which compresses with the settings they hold.
     */
    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        return this;
    }

    public void compress(final FileCallback callback) {
        CompressEngine.run(new Runnable() {
            @Override
            public void run() {
                String outfile = null;
                try {
                    outfile = CompressEngine.compress(engine.paths[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = outfile;
                CompressEngine.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result != null, result);
                    }
                });
            }
        });
    }
}
