// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.selector;

import io.fotoapparat.parameter.FpsRange;
import kotlin.jvm.functions.Function1;

public final class PreviewFpsRangeSelectorsKt {
    private PreviewFpsRangeSelectorsKt() {
    }

    /** The range with the highest maximum, then the highest minimum. */
    public static Function1<Iterable<FpsRange>, FpsRange> highestFps() {
        return new Function1<Iterable<FpsRange>, FpsRange>() {
            @Override
            public FpsRange invoke(Iterable<FpsRange> available) {
                FpsRange best = null;
                for (FpsRange range : available) {
                    if (best == null || range.max > best.max || (range.max == best.max && range.min > best.min)) {
                        best = range;
                    }
                }
                return best;
            }
        };
    }
}
