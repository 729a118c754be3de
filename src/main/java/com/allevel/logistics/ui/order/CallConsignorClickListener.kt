/*
 * Turns a click into a phone call to the consignor. Each public constructor builds a lambda for
 * its screen and hands it to the private constructor, and onClick invokes it.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import com.allevel.logistics.utils.CommonUtils

/**
 * Dials the consignor of the order on a detail screen. Each constructor serves one screen's
 * view-filling callback.
 */
internal class CallConsignorClickListener private constructor(private val dial: () -> Unit) : View.OnClickListener {

    constructor(binder: OrderDetailCallback) : this({
        CommonUtils.dialPhone(binder.activity, binder.activity.order.consignorPhone)
    })

    /**
     * orderDetail is looked up when the click happens, not when the listener is built, so the
     * number dialled is whatever orderDetail holds at that moment.
     */
    constructor(callback: OrderDetailLoadCallback) : this({
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consignorPhone)
    })

    constructor(callback: DetailCallback) : this({
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consignorPhone)
    })

    override fun onClick(v: View?) {
        dial()
    }
}
