package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

// 忽略请求错误
class IgnoreErrorConsumer : ErrorSubscriber<Throwable>() {
    /**
     * Left empty on purpose: errors are dropped, so only the success path ever acts.
     */
    override fun onError(t: Throwable) {
    }
}
