/*
 * An RxJava Consumer singleton that swallows each Throwable by sending accept through ignore,
 * which does nothing.
 */
package com.allevel.logistics.ui.order

import io.reactivex.functions.Consumer

object IgnoreThrowableConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ignore(t)
    }

    fun ignore(throwable: Throwable) {
        // do nothing
    }

}
