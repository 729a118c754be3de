/*
 * Error handler for sending a chat message; it only prints the stack trace.
 */
package com.allevel.logistics.ui.msg

import com.allevel.logistics.http.ErrorSubscriber

class SendErrorObserver : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
