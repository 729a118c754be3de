// Stand-in for Luban 1.1.x (top.zibin:Luban), not served: only what the app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images off the main thread: each source is decoded scaled down by a power of two until
 * its longer side is at most {@value #MAX_SIDE} px and written as a JPEG into the target directory.
 * Sources the filter turns down and sources no bigger than the ignoreBy size are handed back as
 * they are.
 */
public class Luban {

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 60;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreSizeKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnRenameListener renameListener;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(File file) {
            paths.add(file.getAbsolutePath());
            return this;
        }

        /** Sources of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            ignoreSizeKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            renameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            compressListener = listener;
            return this;
        }

        /** Compresses every loaded source, reporting each one to the listener. */
        public void launch() {
            for (final String path : paths) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (compressListener != null) compressListener.onStart();
                    }
                });
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File result = compress(path);
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) compressListener.onSuccess(result);
                                }
                            });
                        } catch (final Exception e) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) compressListener.onError(e);
                                }
                            });
                        }
                    }
                });
            }
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) throw new IOException("no such file: " + path);
            if (predicate != null && !predicate.apply(path)) return source;
            if (source.length() <= ignoreSizeKb * 1024L) return source;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
            // Luban's own size rule picks the sample size from the aspect ratio and side lengths,
            // not by halving until the longer side is 1920 px or less, so its output sizes differ
            // from this stub's.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // Luban rotates a decoded JPEG by its EXIF orientation before writing it, while this
            // stub writes the pixels as decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);

            // With no target directory, Luban writes to a "luban_disk_cache" folder in the cache
            // directory, while this stub uses "luban".
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            String name = renameListener != null ? renameListener.rename(path) : null;
            if (TextUtils.isEmpty(name)) name = System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg";
            File target = new File(dir, name);
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
