/*
 * Stateless singleton RxJava error consumer that prints each throwable's stack trace, used where a
 * Consumer<Throwable> is expected, such as the photo compression stream.
 */
package com.allevel.logistics.ui.error

import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
