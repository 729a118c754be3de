/*
 * Turns a click into a phone call to the consignee. Each public constructor wraps its screen's
 * lookup in a lambda, which the private constructor stores and onClick runs.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import com.allevel.logistics.utils.CommonUtils

/**
 * Dials the consignee of the order on a detail screen. Each constructor serves one screen's
 * view-filling callback.
 */
internal class CallConsigneeClickListener private constructor(private val dial: () -> Unit) : View.OnClickListener {

    /**
     * The order is read through binder.activity on each click, so the number dialled is the one
     * the order holds at that moment, not when the listener was bound.
     */
    constructor(binder: OrderDetailCallback) : this({
        CommonUtils.dialPhone(binder.activity, binder.activity.order.consigneePhone)
    })

    constructor(callback: OrderDetailLoadCallback) : this({
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consigneePhone)
    })

    constructor(callback: DetailCallback) : this({
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consigneePhone)
    })

    override fun onClick(v: View?) {
        dial()
    }
}
