package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.utils.CommonUtils

/**
 * Dials the same contactPhone as CallContactClickListener, so the two behave identically.
 */
internal class CallContactAltClickListener(
        private val binder: OrderDetailBinder,
        private val chem: MainOrderResponseChem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonUtils.dialPhone(binder.activity, chem.contactPhone)
    }
}
