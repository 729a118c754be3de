// Stand-in for uCrop (com.yalantis:ucrop), not served: only what the app calls.
package com.yalantis.ucrop.util;

import android.support.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /** Copies the file at pathFrom to pathTo, replacing what is there. */
    public static void copyFile(@NonNull String pathFrom, @NonNull String pathTo) throws IOException {
        // This stub skips only exactly equal paths; uCrop compares the two paths ignoring case.
        if (pathFrom.equals(pathTo)) return;
        FileChannel in = new FileInputStream(pathFrom).getChannel();
        try {
            FileChannel out = new FileOutputStream(pathTo).getChannel();
            try {
                long position = 0;
                long size = in.size();
                while (position < size) position += in.transferTo(position, size - position, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
