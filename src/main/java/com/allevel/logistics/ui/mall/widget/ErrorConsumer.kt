/*
 * Subscriber that handles request errors only by printing their stack trace.
 */
package com.allevel.logistics.ui.mall.widget

import com.allevel.logistics.http.ErrorSubscriber

class ErrorConsumer : ErrorSubscriber<Throwable>() {
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
