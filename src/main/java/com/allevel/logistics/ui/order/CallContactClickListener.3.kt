package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.utils.CommonUtils

class CallContactClickListener(private val callback: DetailCallback, private val response: MainOrderResponse) : View.OnClickListener {

    override fun onClick(v: View) {
        // Dials the contact phone from the response captured when the listener was built.
        CommonUtils.dialPhone(callback.activity, response.contactPhone)
    }
}
