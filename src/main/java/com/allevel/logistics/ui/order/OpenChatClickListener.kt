/*
 * Opens ChatActivity on click with a Message named after the order's contact and the response's
 * carrierId.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.ui.me.im.ChatActivity

class OpenChatClickListener(private val callback: DetailCallback, private val response: MainOrderResponse) : View.OnClickListener {

    override fun onClick(v: View) {
        // contactName must be non-null by click time, because !! throws NullPointerException
        // otherwise.
        ChatActivity.launcher.start(callback.activity, Message().setUserName(response.contactName!!),
                response.carrierId)
    }
}
