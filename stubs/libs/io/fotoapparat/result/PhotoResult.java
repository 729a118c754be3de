// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.result;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;

/** A photo taken: its JPEG data and the rotation it needs. */
public class PhotoResult {
    private final byte[] jpeg;
    private final int rotationDegrees;

    public PhotoResult(byte[] jpeg, int rotationDegrees) {
        this.jpeg = jpeg;
        this.rotationDegrees = rotationDegrees;
    }

    /** Writes the JPEG to file; the result is null when writing failed. */
    public PendingResult<Unit> saveToFile(File file) {
        // The file is written at once on the calling thread here, whereas Fotoapparat writes it in
        // the background and completes the result afterwards.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return new PendingResult<>(Unit.INSTANCE);
        } catch (IOException e) {
            Log.e("Fotoapparat", "cannot save the photo to " + file, e);
            return new PendingResult<>(null);
        }
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return new PendingResult<>(new BitmapPhoto(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), rotationDegrees));
    }
}
