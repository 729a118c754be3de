/*
 * Error callback for the order count request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.mine

import com.allevel.logistics.http.ErrorSubscriber

class OrderCountErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
