package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

internal class CallConsigneeClickListener(
        private val binder: OrderDetailBinder
) : View.OnClickListener {
    /**
     * Reads consigneePhone on each click, so the current number is dialled.
     */
    override fun onClick(v: View?) {
        CommonUtils.dialPhone(binder.activity, binder.activity.order.consigneePhone)
    }
}
