/*
 * Error callback for the add-to-cart request; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import com.allevel.logistics.http.ErrorSubscriber

class AddToCartFailureHandler : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
