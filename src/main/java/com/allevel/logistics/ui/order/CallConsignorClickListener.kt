package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.CommonUtils

internal class CallConsignorClickListener(
        private val binder: OrderDetailBinder
) : View.OnClickListener {
    /**
     * Reads consignorPhone on each click, so later order updates are used.
     */
    override fun onClick(v: View?) {
        CommonUtils.dialPhone(binder.activity, binder.activity.order.consignorPhone)
    }
}
