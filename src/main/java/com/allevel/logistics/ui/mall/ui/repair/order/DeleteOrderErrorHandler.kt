package com.allevel.logistics.ui.mall.ui.repair.order

import com.allevel.logistics.http.ErrorSubscriber

/**
 * Error callback for deleteOrder in OrderListFragment; a failure leaves the list unchanged.
 */
class DeleteOrderErrorHandler : ErrorSubscriber<Throwable>() {
    // Failures of the delete request are not handled further here
    override fun onError(t: Throwable) {
    }
}
