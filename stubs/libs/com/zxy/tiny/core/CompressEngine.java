// Stand-in for Tiny (com.zxy.android:tiny), not served: only what the app calls.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The sources of a compression. Each source is decoded scaled down by a power of two until its
 * longer side is at most {@value #MAX_SIDE} px and written as a new JPEG file in the temporary
 * directory; the work runs off the main thread.
 */
public class CompressEngine {

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 76;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String[] paths;

    public CompressEngine(String[] paths) {
        this.paths = paths;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(this);
    }

    public FileBatchCompressEngine batchAsFile() {
        return new FileBatchCompressEngine(this);
    }

    static void run(Runnable work) {
        AsyncTask.SERIAL_EXECUTOR.execute(work);
    }

    static String compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("cannot decode " + path);
        File target = File.createTempFile("tiny", ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }
}
