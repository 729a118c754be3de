/*
 * Prints the stack trace of each accepted value after casting it to Throwable.
 */
package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

object StackTraceConsumer : Consumer<Any> {

    override fun accept(t: Any) {
        printError(t as Throwable)
    }

    private fun printError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
