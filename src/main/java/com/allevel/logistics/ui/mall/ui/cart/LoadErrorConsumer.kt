/*
 * Handles errors from loading the cart by printing the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.cart

import com.allevel.logistics.http.ErrorSubscriber

internal class LoadErrorConsumer : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
