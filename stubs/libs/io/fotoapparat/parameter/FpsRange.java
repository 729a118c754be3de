// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.parameter;

/** Preview frame rates, in frames per 1000 seconds. */
public final class FpsRange {
    public final int min;
    public final int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        // This prints [min, max], whereas Fotoapparat's data class prints FpsRange(min=...,
        // max=...).
        return "[" + min + ", " + max + "]";
    }
}
