/*
 * An error subscriber that prints the stack trace of each throwable it receives.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

class PrintErrorHandlerB : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

}
