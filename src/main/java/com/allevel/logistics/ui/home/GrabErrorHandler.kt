/*
 * Error callback for the accept request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class GrabErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
