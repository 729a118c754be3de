/*
 * Dialog button listener that does nothing; the dialog simply closes.
 */
package com.allevel.logistics.ui.home

import android.content.DialogInterface

internal object ThinkAgainListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
