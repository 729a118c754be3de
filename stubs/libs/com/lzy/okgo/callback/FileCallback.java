// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;

/**
 * Saves the response body to a file in the app's files/download directory, named after the last
 * segment of the URL, and delivers that file.
 */
public abstract class FileCallback extends AbsCallback<File> {

    @Override
    public File convertSuccess(Response response) throws Exception {
        // OkGo's FileCallback defaults to external storage and names the file from
        // Content-Disposition before the url; this one always writes to app-private storage, named
        // by url, and reports no progress.
        File dir = new File(OkGo.getContext().getFilesDir(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, fileName(response));
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private static String fileName(Response response) {
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download_" + System.currentTimeMillis() : last;
    }
}
