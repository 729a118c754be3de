package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

class CallConsignorClickListener(private val callback: OrderDetailLoadCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        // consignorPhone is read at click time, so the latest loaded order detail is used.
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consignorPhone)
    }
}
