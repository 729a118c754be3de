/*
 * Prints the stack trace of any request error; shows nothing.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class StackTracePrinter : ErrorSubscriber<Throwable>() {
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
