/*
 * Error callback for the personal integral request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.mine

import com.allevel.logistics.http.ErrorSubscriber

class IntegralErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
