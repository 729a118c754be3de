/*
 * Recursive size and delete helpers over a file tree.
 */
package com.allevel.logistics.jsSales.util;

import java.io.File;

public class FileUtil {
    /**
     * Size in bytes of a file, or of everything under a folder; 0 when it does not exist.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Null when the folder cannot be listed, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under path; the folder itself is deleted too only when deleteThisPath.
     */
    public static void clear(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always removed, folders included, before this path is handled.
                clear(child.getPath(), true);
            }
        }
        // A plain file passed in is deleted even with deleteThisPath false; delete results are not
        // checked, so a failed delete goes unnoticed.
        if (deleteThisPath || file.isFile()) {
            file.delete();
        }
    }
}
