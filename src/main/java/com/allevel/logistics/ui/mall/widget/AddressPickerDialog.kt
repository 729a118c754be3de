/*
 * Dialog that hosts an AddressSelector's view at the bottom of the screen. The title feature is
 * dropped in init because window features must be requested before setContentView.
 */
package com.allevel.logistics.ui.mall.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import chihane.jdaddressselector.AddressSelector

/**
 * Bottom dialog that shows an AddressSelector's view. The selector must be set before show().
 */
class AddressPickerDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Each call replaces the content and applies the window setup again.
     */
    fun setAddressSelector(addressSelector: AddressSelector) {
        setContentView(addressSelector.view)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.BOTTOM)
        // Full width, and a fixed height so the list does not jump as levels load.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.heightPixels * 0.6).toInt())
    }
}
