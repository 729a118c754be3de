/*
 * Error callback for the buy-now price and stock lookup; it only prints the stack trace.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import com.allevel.logistics.http.ErrorSubscriber

class BuyNowStockErrorHandler : ErrorSubscriber<Throwable>() {
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }}
