/*
 * Prints the stack trace of each error delivered to this ErrorSubscriber.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class PrintingErrorConsumer : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
