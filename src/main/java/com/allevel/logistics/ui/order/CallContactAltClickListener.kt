/*
 * Dials contactPhone from an order object given at construction. The private constructor keeps the
 * lambda each public constructor builds, and onClick runs it.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.utils.CommonUtils

internal class CallContactAltClickListener private constructor(private val dial: () -> Unit) : View.OnClickListener {

    /**
     * The chem object is fixed here, but its contactPhone is read only when clicked.
     */
    constructor(binder: OrderDetailCallback, chem: MainOrderResponseChem) : this({
        CommonUtils.dialPhone(binder.activity, chem.contactPhone)
    })

    constructor(callback: OrderDetailLoadCallback, order: MainOrderResponse) : this({
        CommonUtils.dialPhone(callback.activity, order.contactPhone)
    })

    override fun onClick(v: View?) {
        dial()
    }
}
