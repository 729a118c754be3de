/*
 * Error callback for loading the product detail; it only prints the stack trace and shows no
 * message.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import com.allevel.logistics.http.ErrorSubscriber

class LoadErrorHandler : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }
}
