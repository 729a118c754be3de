/*
 * Works like the type 0 dialog listeners but puts type 1 in the arguments, so SimpleDialogFragment
 * receives a different type value. A new fragment is shown on each click.
 */
package com.allevel.logistics.ui.order

import android.os.Bundle
import android.view.View
import com.allevel.logistics.widget.SimpleDialogFragment

internal class ShowOrderDialogTypeOneClickListener(private val binder: OrderDetailCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        val simpleDialog = SimpleDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        simpleDialog.arguments = bundle
        simpleDialog.show(binder.activity.supportFragmentManager, "dialogFragment")
    }
}
