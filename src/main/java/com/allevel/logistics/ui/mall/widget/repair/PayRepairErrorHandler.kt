package com.allevel.logistics.ui.mall.widget.repair

import com.allevel.logistics.http.ErrorSubscriber

/**
 * Only prints the stack trace. No message is shown and payNow stays disabled.
 */
class PayRepairErrorHandler : ErrorSubscriber<Throwable>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

}
