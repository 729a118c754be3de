package com.allevel.logistics.ui.order

import android.view.View

/**
 * One shared instance for all views; a click on a view using it does nothing.
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
