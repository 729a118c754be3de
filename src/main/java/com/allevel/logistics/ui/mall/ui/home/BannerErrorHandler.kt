/*
 * Handles a failed banner request by printing the error's stack trace.
 */
package com.allevel.logistics.ui.mall.ui.home

import com.allevel.logistics.http.ErrorSubscriber

class BannerErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

}
