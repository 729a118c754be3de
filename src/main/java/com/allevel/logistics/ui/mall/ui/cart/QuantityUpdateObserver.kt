/*
 * Success handler for cart quantity updates; onSuccess ignores the result.
 */
package com.allevel.logistics.ui.mall.ui.cart

import com.allevel.logistics.http.HttpResultSubscriber

internal class QuantityUpdateObserver : HttpResultSubscriber<String>() {
    override fun onSuccess(data: String?) {

    }
}
