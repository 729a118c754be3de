/*
 * On each click, shows a fresh SimpleDialogFragment whose arguments carry type 0, using the
 * activity's support fragment manager and the tag "dialogFragment".
 */
package com.allevel.logistics.ui.order

import android.os.Bundle
import android.view.View
import com.allevel.logistics.widget.SimpleDialogFragment

internal class ShowOrderDialogClickListener(private val binder: OrderDetailCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        val simpleDialog = SimpleDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 0)
        simpleDialog.arguments = bundle
        simpleDialog.show(binder.activity.supportFragmentManager, "dialogFragment")
    }
}
