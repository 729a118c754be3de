/*
 * Error handler that swallows every throwable without logging or reporting it.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class ErrorIgnoringSubscriber : ErrorSubscriber<Throwable>() {
    override fun onError(throwable: Throwable) {
        // do nothing
    }
}
