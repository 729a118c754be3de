// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

public final class ResolutionSelectorsKt {
    private ResolutionSelectorsKt() {
    }

    /** The resolution with the most pixels. */
    public static Function1<Iterable<Resolution>, Resolution> highestResolution() {
        return new Function1<Iterable<Resolution>, Resolution>() {
            @Override
            public Resolution invoke(Iterable<Resolution> available) {
                Resolution best = null;
                for (Resolution resolution : available) {
                    if (best == null || resolution.getArea() > best.getArea()) {
                        best = resolution;
                    }
                }
                return best;
            }
        };
    }
}
