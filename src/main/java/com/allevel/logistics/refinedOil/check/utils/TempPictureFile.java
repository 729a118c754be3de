/*
 * Creates a uniquely named, empty .jpg file in the public Pictures directory. Its name starts with
 * the given system name and platform ID joined by a dash.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class TempPictureFile {
    /**
     * 图片存放目录
     */
    public final static File picturesDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES);

    /**
     * 创建图片文件
     */
    public static File createTempImageFile(String operatingSystem, int platformID) throws IOException {
        // Create an image file name
        String imageFileName = operatingSystem + "-" + platformID;
        File storageDir = picturesDirectory;
        if (!storageDir.exists()) {
            // mkdir creates only the last folder of the path; if that fails, an IOException with
            // no message is thrown.
            if (!storageDir.mkdir()) {
                throw new IOException();
            }
        }
        return File.createTempFile(imageFileName, // prefix
                ".jpg", // suffix
                storageDir // directory
        );
    }
}
