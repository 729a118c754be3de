/*
 * Handles errors from the cart delete request by printing the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.cart

import com.allevel.logistics.http.ErrorSubscriber

internal class DeleteErrorConsumer : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
