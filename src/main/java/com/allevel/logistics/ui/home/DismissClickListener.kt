/*
 * Click listener that dismisses the dialog passed at construction, whichever view is tapped.
 */
package com.allevel.logistics.ui.home

import android.app.Dialog
import android.view.View

internal class DismissClickListener constructor(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
