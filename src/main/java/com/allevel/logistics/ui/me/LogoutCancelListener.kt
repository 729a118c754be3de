/*
 * Shared dialog button listener with no action; pressing the button just lets the AlertDialog
 * dismiss as usual.
 */
package com.allevel.logistics.ui.me

import android.content.DialogInterface

class LogoutCancelListener private constructor() : DialogInterface.OnClickListener {
    companion object {
        @JvmField
        val instance = LogoutCancelListener()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
