// Stand-in for Fotoapparat 2.x (io.fotoapparat:fotoapparat), not served: only what the app calls.
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SelectorsKt {
    private SelectorsKt() {
    }

    /** The first of the selectors that finds something. */
    @SafeVarargs
    public static <T> Function1<Iterable<T>, T> firstAvailable(final Function1<Iterable<T>, T>... functions) {
        return new Function1<Iterable<T>, T>() {
            @Override
            public T invoke(Iterable<T> available) {
                for (Function1<Iterable<T>, T> function : functions) {
                    T value = function.invoke(available);
                    if (value != null) {
                        return value;
                    }
                }
                return null;
            }
        };
    }

    /** The value if it is available, else null. */
    static <T> Function1<Iterable<T>, T> single(final T value) {
        return new Function1<Iterable<T>, T>() {
            @Override
            public T invoke(Iterable<T> available) {
                for (T candidate : available) {
                    if (candidate.equals(value)) {
                        return candidate;
                    }
                }
                return null;
            }
        };
    }
}
