// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.selector;

import java.util.ArrayList;
import java.util.List;

import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

public final class AspectRatioSelectorsKt {
    private AspectRatioSelectorsKt() {
    }

    /** Applies selector to the 4:3 resolutions only. */
    public static Function1<Iterable<Resolution>, Resolution> standardRatio(
            final Function1<Iterable<Resolution>, Resolution> selector) {
        return new Function1<Iterable<Resolution>, Resolution>() {
            @Override
            public Resolution invoke(Iterable<Resolution> available) {
                List<Resolution> matching = new ArrayList<>();
                for (Resolution resolution : available) {
                    // A gap of height/100 is allowed here, so a 480-high size passes if width*3 is
                    // within 4 of 1920. Fotoapparat's standardRatio uses a tolerance of 0 by
                    // default.
                    if (Math.abs(resolution.width * 3 - resolution.height * 4) <= resolution.height / 100) {
                        matching.add(resolution);
                    }
                }
                return selector.invoke(matching);
            }
        };
    }
}
