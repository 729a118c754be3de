/*
 * Handles errors from this ErrorSubscriber by printing each throwable's stack trace.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ErrorStackConsumer : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
