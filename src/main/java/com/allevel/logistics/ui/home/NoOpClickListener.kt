/*
 * Dialog button listener that does nothing; its one shared instance lets a button simply close the
 * dialog.
 */
package com.allevel.logistics.ui.home

import android.content.DialogInterface

internal class NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}

    companion object {
        val instance = NoOpClickListener()
    }
}
