/*
 * On click, shows a SimpleDialogFragment with type 0 in its arguments, using the callback
 * activity's fragment manager.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import android.os.Bundle
import android.view.View
import com.allevel.logistics.widget.SimpleDialogFragment

class TypeZeroDialogAltClickListener(private val callback: OrderDetailLoadCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Each click creates a fresh fragment and shows it under the tag dialogFragment.
        SimpleDialogFragment().apply {
            arguments = Bundle().apply { putInt("type", 0) }
        }.show(callback.activity.supportFragmentManager, "dialogFragment")
    }
}
