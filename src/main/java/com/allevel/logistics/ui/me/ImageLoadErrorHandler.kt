/*
 * Error callback that only prints the failure's stack trace.
 */
package com.allevel.logistics.ui.me

import com.allevel.logistics.http.ErrorSubscriber

class ImageLoadErrorHandler : ErrorSubscriber<Throwable>(){
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
