// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.FpsRange;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;
import kotlin.jvm.functions.Function1;

/**
 * A camera is a device, so this one is plain: a back and a front lens, each with a fixed focus,
 * no flash, one 640x480 photo size, and a sensor that sees a flat grey. Its photos are real
 * JPEGs of that grey at the selected size; the preview shows the same grey.
 */
public class Fotoapparat {
    private static final int FRAME_COLOR = Color.GRAY;
    private static final List<LensPosition> LENSES = Arrays.asList(LensPosition.Back, LensPosition.Front);
    private static final List<Resolution> PHOTO_RESOLUTIONS = Collections.singletonList(new Resolution(640, 480));
    private static final List<FocusMode> FOCUS_MODES = Collections.singletonList(FocusMode.Fixed);
    private static final List<Flash> FLASH_MODES = Collections.singletonList(Flash.Off);
    private static final List<FpsRange> FPS_RANGES = Collections.singletonList(new FpsRange(30000, 30000));
    private static final List<Integer> SENSOR_SENSITIVITIES = Collections.singletonList(100);

    private final CameraView view;
    private final Logger logger;
    private final CameraErrorListener errorListener;
    private Function1<Iterable<LensPosition>, LensPosition> lensSelector;
    private CameraConfiguration configuration = CameraConfiguration.builder().build();
    private Resolution photoResolution;
    private boolean started;

    Fotoapparat(FotoapparatBuilder builder) {
        view = builder.view;
        logger = builder.logger;
        errorListener = builder.cameraErrorListener;
        lensSelector = builder.lensPosition;
    }

    public static FotoapparatBuilder with(Context context) {
        // The context is ignored here, whereas Fotoapparat's builder keeps it to reach the camera
        // device.
        return new FotoapparatBuilder();
    }

    /**
     * The camera opens synchronously on the calling thread here, whereas Fotoapparat opens it on
     * its own background thread.
     */
    public void start() {
        started = true;
        open();
    }

    public void stop() {
        started = false;
        view.setBackgroundColor(Color.BLACK);
        log("stop");
    }

    public void switchTo(Function1<Iterable<LensPosition>, LensPosition> lensPosition, CameraConfiguration cameraConfiguration) {
        lensSelector = lensPosition;
        configuration = cameraConfiguration;
        if (started) {
            open();
        }
    }

    public PhotoResult takePicture() {
        Resolution size = photoResolution != null ? photoResolution : PHOTO_RESOLUTIONS.get(0);
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        log("takePicture " + size);
        // The rotation is always 0 here, whereas Fotoapparat derives it from the device
        // orientation and the sensor.
        return new PhotoResult(jpeg.toByteArray(), 0);
    }

    /** Selects the lens and the settings; a selector that finds nothing is reported as an error. */
    private void open() {
        LensPosition lens = lensSelector != null ? lensSelector.invoke(LENSES) : LensPosition.Back;
        if (lens == null) {
            fail("No camera matches the lens selector");
            return;
        }
        Resolution resolution = configuration.photoResolution.invoke(PHOTO_RESOLUTIONS);
        FocusMode focusMode = configuration.focusMode.invoke(FOCUS_MODES);
        Flash flash = configuration.flashMode.invoke(FLASH_MODES);
        FpsRange fpsRange = configuration.previewFpsRange.invoke(FPS_RANGES);
        Integer iso = configuration.sensorSensitivity != null ? configuration.sensorSensitivity.invoke(SENSOR_SENSITIVITIES) : null;
        if (resolution == null || focusMode == null || flash == null || fpsRange == null) {
            fail("The " + lens + " camera has none of the selected settings");
            return;
        }
        photoResolution = resolution;
        view.setBackgroundColor(FRAME_COLOR);
        log("open " + lens + ": photo " + resolution + ", focus " + focusMode + ", flash " + flash
                + ", preview fps " + fpsRange + (iso != null ? ", iso " + iso : ""));
    }

    private void fail(String message) {
        log(message);
        if (errorListener != null) {
            errorListener.onError(new CameraException(message));
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
