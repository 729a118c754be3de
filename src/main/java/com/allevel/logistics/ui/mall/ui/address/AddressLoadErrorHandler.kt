/*
 * Error callback for loading the address list; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.address

import com.allevel.logistics.http.ErrorSubscriber

class AddressLoadErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
