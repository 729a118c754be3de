package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

class CallConsignorClickListener constructor(private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        // Reads orderDetail at click time, so the latest consignor phone is used.
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consignorPhone)
    }
}
