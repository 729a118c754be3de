package com.allevel.logistics.ui.mall.widget

import com.allevel.logistics.http.ErrorSubscriber

class PayErrorConsumer(private val onFailed: () -> Unit) : ErrorSubscriber<Throwable>() {
    /**
     * Logs a failed payment request and hands it to onFailed, which lets the user pay again.
     */
    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        onFailed()
    }
}
