// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the preview shows; the stand-in camera's preview is the plain colour it photographs. */
public class CameraView extends FrameLayout {
    /**
     * Holds no preview view, unlike Fotoapparat's CameraView, which renders the live camera
     * preview.
     */
    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
