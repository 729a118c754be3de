// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SensorSensitivitySelectorsKt {
    private SensorSensitivitySelectorsKt() {
    }

    /** The highest ISO value. */
    public static Function1<Iterable<Integer>, Integer> highestSensorSensitivity() {
        return new Function1<Iterable<Integer>, Integer>() {
            @Override
            public Integer invoke(Iterable<Integer> available) {
                Integer best = null;
                for (Integer iso : available) {
                    if (best == null || iso > best) {
                        best = iso;
                    }
                }
                return best;
            }
        };
    }
}
