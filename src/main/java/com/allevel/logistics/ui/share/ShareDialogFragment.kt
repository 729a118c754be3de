/*
 * Share confirmation dialog. onCreateDialog formats the order text from the id argument and shows
 * it. Only the positive button sends that same text through a chooser.
 */
package com.allevel.logistics.ui.share

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import com.allevel.logistics.R

/**
 * Shares an order: asks first, then hands the order number (argument "id") to the system share
 * sheet. It is a platform DialogFragment because the detail screens show it with fragmentManager.
 */
class ShareDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = arguments?.getString("id")
        // A missing arguments bundle or id is formatted as an empty string.
        val text = getString(R.string.order_share_text, id ?: "")
        return AlertDialog.Builder(activity)
                .setTitle(R.string.order_pop_share)
                .setMessage(text)
                .setNegativeButton(R.string.order_cancel, null)
                .setPositiveButton(R.string.order_ok) { _, _ ->
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    // The chooser title reuses the dialog's title string.
                    startActivity(Intent.createChooser(send, getString(R.string.order_pop_share)))
                }
                .create()
    }
}
