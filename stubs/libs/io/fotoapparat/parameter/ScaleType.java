// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.parameter;

/** How the preview fills the CameraView. */
public enum ScaleType {
    /**
     * Fotoapparat also offers CenterInside; only CenterCrop is defined here.
     */
    CenterCrop
}
