// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    /** The result, or null when it could not be made. */
    void whenDone(T it);
}
