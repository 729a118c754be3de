/*
 * Handles a failed plate-products request by printing the error's stack trace.
 */
package com.allevel.logistics.ui.mall.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class ProductErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

}
