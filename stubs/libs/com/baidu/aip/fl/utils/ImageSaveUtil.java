// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl.utils;

import android.content.Context;

import java.io.File;

/** Where the face camera keeps its photos: the app's private files directory. */
public class ImageSaveUtil {

    public static String loadCameraBitmapPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }
}
