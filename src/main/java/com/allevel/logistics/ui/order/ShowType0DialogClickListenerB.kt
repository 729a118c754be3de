/*
 * On click, shows a SimpleDialogFragment whose arguments hold "type" set to 0, using the detail
 * activity's support fragment manager.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.os.Bundle
import android.view.View
import com.allevel.logistics.widget.SimpleDialogFragment

class ShowType0DialogClickListenerB(private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        // A new fragment is built on every click, so repeated clicks can stack dialogs under the
        // same tag.
        val dialogFragment = SimpleDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 0)
        dialogFragment.arguments = bundle
        dialogFragment.show(callback.activity.supportFragmentManager, "dialogFragment")
    }

}
