/*
 * Singleton error consumer that discards every throwable it is given.
 */
package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

internal object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // intentionally blank
    }
}
