/*
 * Opens a chat with the order's contact, naming it with contactName and passing carrierId to the
 * chat launcher.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.bean.Message
import com.allevel.logistics.ui.me.im.ChatActivity

internal class ChatContactClickListener(
        private val binder: OrderDetailCallback,
        private val chem: MainOrderResponseChem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null contactName throws on click.
        ChatActivity.launcher.start(binder.activity, Message().setUserName(chem.contactName!!), chem.carrierId)
    }
}
