/*
 * Opens the chat screen from the order detail activity held by the callback when clicked,
 * addressed by the order's contact name and carrier id.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import android.view.View
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.ui.me.im.ChatActivity

internal class ContactChatClickListener(
    private val callback: OrderDetailLoadCallback,
    private val order: MainOrderResponse
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // contactName must be non-null at click time, or the !! throws a NullPointerException.
        ChatActivity.launcher.start2(callback.activity, Message().withUserName(order.contactName!!), order.carrierId)
    }
}
