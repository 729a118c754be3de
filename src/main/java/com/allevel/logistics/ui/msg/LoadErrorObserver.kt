/*
 * Error handler for loading chat messages; it only prints the stack trace.
 */
package com.allevel.logistics.ui.msg

import com.allevel.logistics.http.ErrorSubscriber

class LoadErrorObserver : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
