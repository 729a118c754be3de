/*
 * Error subscriber that only prints the stack trace of each error.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ErrorPrintSubscriber : ErrorSubscriber<Throwable>() {
    override fun onError(it: Throwable) {
        it.printStackTrace()
    }
}
