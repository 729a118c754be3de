package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

class CallConsigneeClickListener constructor(private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        // The phone is read from orderDetail at click time, not at construction.
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consigneePhone)
    }
}
