/*
 * Dials the order's contact when clicked by passing the detail screen's activity and the
 * response's contactPhone to CommonUtils.dialPhone.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.utils.CommonUtils

class CallContactClickListenerB constructor(private val callback: DetailCallback, private val response: MainOrderResponse) : View.OnClickListener {

    override fun onClick(v: View) {
        CommonUtils.dialPhone(callback.activity, response.contactPhone)
    }

}
