package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.utils.CommonUtils

internal class CallContactAltClickListener(
    private val callback: OrderDetailLoadCallback,
    private val order: MainOrderResponse
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Dials the order's contactPhone as is; no null or empty check is made here.
        CommonUtils.dialPhone(callback.activity, order.contactPhone)
    }
}
