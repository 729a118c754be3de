/*
 * Closes the soft keyboard through InputMethodManager; ViewUtils.hideKeyboard forwards here.
 */
package com.allevel.logistics.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils
{
    // Hides the soft keyboard of the focused view; does nothing when no view has focus.
    fun hideKeyboard(activity: Activity)
    {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The focused view's window token picks the window whose keyboard is closed; flags 0 asks
        // for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
