/*
 * Handles errors from cart quantity updates by printing the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.cart

import com.allevel.logistics.http.ErrorSubscriber

internal class QuantityUpdateErrorConsumer : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
