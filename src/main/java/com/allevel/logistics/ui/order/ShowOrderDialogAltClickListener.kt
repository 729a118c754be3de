/*
 * Each click builds a new SimpleDialogFragment with the argument "type" set to 0 and shows it
 * under the tag "dialogFragment" on the activity's fragment manager.
 */
package com.allevel.logistics.ui.order

import android.os.Bundle
import android.view.View
import com.allevel.logistics.widget.SimpleDialogFragment

internal class ShowOrderDialogAltClickListener(
        private val binder: OrderDetailCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val simpleDialog = SimpleDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 0)
        simpleDialog.arguments = bundle
        simpleDialog.show(binder.activity.supportFragmentManager, "dialogFragment")
    }
}
