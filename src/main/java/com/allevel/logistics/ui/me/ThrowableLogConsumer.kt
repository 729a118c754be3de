/*
 * Shared RxJava error consumer that prints the stack trace; a single instance serves every
 * subscription that passes it as onError.
 */
package com.allevel.logistics.ui.me

import io.reactivex.functions.Consumer

class ThrowableLogConsumer private constructor() : Consumer<Throwable> {
    companion object {
        @JvmField
        val instance = ThrowableLogConsumer()
    }

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
