/*
 * Path and tree helpers over java.io.File. getDirPath hands out the photos or sign folder,
 * listFilePaths lists the plain files in one, and deleteFile removes a single file. getFolderSize
 * and deleteFolderFile walk a tree recursively: the first sums sizes, the second deletes from the
 * leaves up.
 */
package com.allevel.logistics.oilDeposit.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Files of the oil-deposit part. Photos taken with the camera (type 0) and signatures kept for
 * later (type 1) live in the app's files folder under photos/ and sign/, which the image picker
 * lists.
 */
public class FileUtil {

    /**
     * The folder for the given type, created when missing: type 1 is sign/, any other type photos/.
     */
    public static String getDirPath(Context context, int type) {
        File dir = new File(context.getFilesDir(), type == 1 ? "sign" : "photos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file at path; a null path or a missing file does nothing.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // isFile is false both for a missing path and for a folder, so neither is deleted.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Paths of the files directly in dir, newest first (the names start with the time they were
     * made); null when dir is not a folder.
     */
    public static List<String> listFilePaths(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null when dir is missing, is not a folder, or cannot be read.
        if (files == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        // Sorts the full paths in descending string order. They all share one folder prefix, so
        // the names decide: b.jpg comes before a.jpg, but 9.jpg also comes before 10.jpg.
        Collections.sort(paths, Collections.<String>reverseOrder());
        return paths;
    }

    /**
     * Total size in bytes of the files under file, folders included.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            // A folder holding a 10-byte file and a subfolder with a 5-byte file sums to 15.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * Deletes everything under path; with deleteThisPath true a file at path, or an emptied folder
     * at path, goes too.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children are always deleted with true, so each subfolder is emptied before its
                // own delete. That delete fails on a folder that still has content.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        // With false, the folder itself stays, now empty.
        if (deleteThisPath) {
            file.delete();
        }
    }
}
