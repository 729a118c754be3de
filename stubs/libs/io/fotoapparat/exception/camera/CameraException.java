// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.exception.camera;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
