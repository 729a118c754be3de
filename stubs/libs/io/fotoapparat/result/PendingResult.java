// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

/** A result handed to its listener on the main thread. */
public class PendingResult<T> {
    private final T value;

    PendingResult(T value) {
        this.value = value;
    }

    public void whenDone(final WhenDoneListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.whenDone(value);
            }
        });
    }
}
