/*
 * Shared click listener that ignores taps; every caller uses the one companion instance.
 */
package com.allevel.logistics.ui.me

import android.view.View

class EmptyClickListener private constructor() : View.OnClickListener{

    companion object {
        @JvmField
        val instance = EmptyClickListener()
    }

    override fun onClick(v: View?) {

    }
}
