package com.allevel.logistics.ui.mall.ui.repair.order

import com.allevel.logistics.http.ErrorSubscriber

/**
 * Error callback for cancelOrder in OrderListFragment; a failure leaves the list unchanged.
 */
class CancelOrderErrorHandler : ErrorSubscriber<Throwable>() {
    // Failures of the cancel request are not handled further here
    override fun onError(t: Throwable) {
    }
}
