/*
 * Error callback for setting the default address; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.address

import com.allevel.logistics.http.ErrorSubscriber

class AddressSetErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
