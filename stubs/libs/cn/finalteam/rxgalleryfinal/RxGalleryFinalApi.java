// Stand-in for RxGalleryFinal 1.1.x (cn.finalteam.rxgalleryfinal:library), not served: only what the app calls.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

public class RxGalleryFinalApi {
    /** Request code under which the opening activity learns that a photo was taken. */
    public static final int TAKE_IMAGE_REQUEST_CODE = 19001;

    /** The file the last photo was written to. */
    public static File fileImagePath;

    /** Adds the photo in fileImagePath to the media store, then hands its path to the callback. */
    public static void openZKCameraForResult(Activity activity, MediaScanner.ScanCallback callback) {
        String path = fileImagePath.getPath();
        MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{"image/jpeg"}, null);
        callback.onScanCompleted(new String[]{path});
    }

    /** The folder cropped copies are written to. */
    public static String getModelPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop").getPath();
    }

    /**
     * Writes the crop of the picture at imagePath into the folder modelPath. There is no crop
     * screen here, so the crop is the whole picture.
     */
    public static void cropScannerForResult(Activity activity, String modelPath, String imagePath) {
        File source = new File(imagePath);
        File dir = new File(modelPath);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("RxGalleryFinal", "crop of " + imagePath + " failed", e);
            return;
        }
        MediaScannerConnection.scanFile(activity, new String[]{target.getPath()}, null, null);
    }
}
