/*
 * Builds a content Uri for a new JPEG in the DIST_File/Picture folder of external storage, names
 * it after the current time to the second, and shares it through the FileProvider authority below.
 * Only the Uri is produced; the image file itself is not created here.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.baidu.mapapi.BMapManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUriHelper {

    public static Uri createImageUri() {
        // Two calls within the same second produce the same name, and so the same Uri.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String imageFileName = timeStamp + ".jpg";
        //检查SD卡是否可用等验证过程省略
        File outputImage = new File(getPictureDir(), imageFileName);
        Uri imageUri = FileProvider.getUriForFile(BMapManager.getContext(),
                "com.allevel.complexapp.fileProvider",
                outputImage);
        return imageUri;
    }

    private static String getPictureDir() {
        String tmpDir = Environment.getExternalStorageDirectory().getPath() + "/DIST_File/Picture";
        File file = new File(tmpDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return tmpDir + "/";
    }
}
