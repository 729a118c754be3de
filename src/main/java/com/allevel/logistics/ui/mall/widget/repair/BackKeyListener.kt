/*
 * Consumes the back key for a dialog: onKey returns true for KEYCODE_BACK and false for every
 * other key.
 */
package com.allevel.logistics.ui.mall.widget.repair

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyListener : DialogInterface.OnKeyListener{
    override fun onKey(di: DialogInterface?, i: Int, keyEvent: KeyEvent?): Boolean {
        if (i == KeyEvent.KEYCODE_BACK){
            return true
        }
        return false
    }
}
