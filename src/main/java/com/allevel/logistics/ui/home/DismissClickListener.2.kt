package com.allevel.logistics.ui.home

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog passed in. It is used where the dialog can't dismiss itself.
 */
internal class DismissClickListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog!!.dismiss()
    }
}
