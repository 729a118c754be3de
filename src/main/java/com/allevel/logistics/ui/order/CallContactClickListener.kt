package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.utils.CommonUtils

internal class CallContactClickListener(
        private val binder: OrderDetailBinder,
        private val chem: MainOrderResponseChem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The number is passed as stored, with no check for empty values here.
        CommonUtils.dialPhone(binder.activity, chem.contactPhone)
    }
}
