package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.utils.CommonUtils

class CallContactClickListener(
    private val callback: OrderDetailLoadCallback,
    private val order: MainOrderResponse
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // contactPhone is passed as is, with no null or empty check here.
        CommonUtils.dialPhone(callback.activity, order.contactPhone)
    }
}
