package com.allevel.logistics.ui.mall.widget

import com.allevel.logistics.http.ErrorSubscriber

class PayErrorConsumer : ErrorSubscriber<Throwable>() {
    /**
     * Logs a failed payment request; no retry or message shown.
     */
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
