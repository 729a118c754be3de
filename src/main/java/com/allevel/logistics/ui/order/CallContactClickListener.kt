/*
 * Each public constructor pairs a callback, used only for its activity as the dialling context,
 * with the object that holds the number. onClick runs the stored lambda on every tap.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import com.allevel.logistics.utils.CommonUtils

/**
 * Dials the order's first party (contactPhone) from a detail screen. Each constructor serves one
 * screen's view-filling callback.
 */
internal class CallContactClickListener private constructor(private val dial: () -> Unit) : View.OnClickListener {

    constructor(binder: OrderDetailCallback, chem: MainOrderResponseChem) : this({
        CommonUtils.dialPhone(binder.activity, chem.contactPhone)
    })

    constructor(callback: OrderDetailLoadCallback, order: MainOrderResponse) : this({
        CommonUtils.dialPhone(callback.activity, order.contactPhone)
    })

    /**
     * The response reference is kept, so later edits to that object change what a tap dials, while
     * replacing the object elsewhere does not.
     */
    constructor(callback: DetailCallback, response: MainOrderResponse) : this({
        CommonUtils.dialPhone(callback.activity, response.contactPhone)
    })

    override fun onClick(v: View?) {
        dial()
    }
}
