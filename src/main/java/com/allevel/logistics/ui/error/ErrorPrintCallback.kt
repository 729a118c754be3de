/*
 * Error handler for API calls that prints the error's stack trace and does nothing more; the
 * report form uses it for submission, so a failed submit leaves the screen open.
 */
package com.allevel.logistics.ui.error

import com.allevel.logistics.http.ErrorSubscriber

class ErrorPrintCallback internal constructor() : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
