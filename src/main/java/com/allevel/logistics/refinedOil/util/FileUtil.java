/*
 * Recursive size and delete helpers over java.io.File. getFolderSize adds up file lengths down the
 * tree. deleteFolder goes depth-first and removes children before their folder, because
 * File.delete fails on a folder that is not empty. getSize and deleteFiles are aliases.
 */
package com.allevel.logistics.refinedOil.util;

import java.io.File;

/**
 * Folder helpers for the cache.
 */
public class FileUtil {

    /**
     * The folder at path, made if missing.
     */
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Bytes held by a file, or by every file under a folder. A missing file counts 0.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder that cannot be listed, and such a folder then counts
        // 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getSize(File file) {
        return getFolderSize(file);
    }

    /**
     * Deletes everything under path; the folder itself too when deleteThisPath is true.
     */
    public static void deleteFolder(String path, boolean deleteThisPath) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always deleted with true, so only the top folder can be left in
                    // place.
                    deleteFolder(child.getAbsolutePath(), true);
                }
            }
        }
        // The isFile test deletes a path that is a single file even when deleteThisPath is false;
        // a folder given false is emptied but kept.
        if (deleteThisPath || file.isFile()) {
            file.delete();
        }
    }

    public static void deleteFiles(String path, boolean deleteThisPath) {
        deleteFolder(path, deleteThisPath);
    }
}
