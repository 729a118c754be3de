/*
 * Singleton consumer that prints stack traces; accept delegates to printError, which can also be
 * called directly.
 */
package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

internal object PrintStackTraceConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        printError(throwable)
    }

    fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
