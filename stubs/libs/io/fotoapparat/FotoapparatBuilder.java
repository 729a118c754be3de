// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.view.CameraView;
import kotlin.jvm.functions.Function1;

public class FotoapparatBuilder {
    CameraView view;
    Function1<Iterable<LensPosition>, LensPosition> lensPosition;
    Logger logger;
    CameraErrorListener cameraErrorListener;

    FotoapparatBuilder() {
    }

    public FotoapparatBuilder into(CameraView view) {
        this.view = view;
        return this;
    }

    /** The stand-in's preview is one flat colour, which looks the same in every scale type. */
    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        // The scale type is dropped here, whereas Fotoapparat applies it to how the preview fills
        // the view.
        return this;
    }

    public FotoapparatBuilder lensPosition(Function1<Iterable<LensPosition>, LensPosition> selector) {
        lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener listener) {
        cameraErrorListener = listener;
        return this;
    }

    public Fotoapparat build() {
        if (view == null) {
            throw new IllegalStateException("Camera view must be set: call into() first");
        }
        return new Fotoapparat(this);
    }
}
