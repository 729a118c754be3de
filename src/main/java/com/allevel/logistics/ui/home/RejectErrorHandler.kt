/*
 * Error callback for the reject request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class RejectErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
