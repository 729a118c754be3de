package com.allevel.logistics.ui.mall.widget.repair

import com.allevel.logistics.http.ErrorSubscriber

/**
 * Prints the stack trace and hands the failure to onFailed, which enables payNow again.
 */
class PayRepairErrorHandler(private val onFailed: () -> Unit) : ErrorSubscriber<Throwable>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
        onFailed()
    }

}
