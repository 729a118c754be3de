// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.error;

import io.fotoapparat.exception.camera.CameraException;

public interface CameraErrorListener {
    void onError(CameraException e);
}
