package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

internal class CallConsigneeClickListener(private val callback: OrderDetailLoadCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        // consigneePhone is read at click time, so the latest loaded order detail is used.
        CommonUtils.dialPhone(callback.activity, callback.activity.orderDetail.consigneePhone)
    }
}
