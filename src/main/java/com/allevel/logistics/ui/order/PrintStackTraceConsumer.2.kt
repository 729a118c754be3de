package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

/**
 * Singleton RxJava consumer that prints each received throwable's stack trace.
 */
object PrintStackTraceConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        printError(t)
    }

    fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
