/*
 * Error handler that prints each received throwable's stack trace and nothing more.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ErrorPrintObserver : ErrorSubscriber<Throwable>() {
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
