/*
 * Error callback for the order-detail load; it only prints the stack trace.
 */
package com.allevel.logistics.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class LoadErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
