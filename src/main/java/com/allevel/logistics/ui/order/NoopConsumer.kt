/*
 * Discards each accepted value; any value that is not a Throwable fails the cast.
 */
package com.allevel.logistics.ui.order

object NoopConsumer : io.reactivex.functions.Consumer<Any> {

    override fun accept(t: Any) {
        ignore(t as Throwable)
    }

    private fun ignore(throwable: Throwable) {
    }
}
