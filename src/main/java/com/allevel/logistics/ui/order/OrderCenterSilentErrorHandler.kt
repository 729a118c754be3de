package com.allevel.logistics.ui.order

import com.allevel.logistics.http.ErrorSubscriber

/** 静默忽略查询失败 */
class OrderCenterSilentErrorHandler : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {}
}
