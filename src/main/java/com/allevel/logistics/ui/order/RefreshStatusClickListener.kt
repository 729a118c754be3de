/*
 * On click, gets the detail activity's step status through getStepStatus and shows the operation
 * popup for that status.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.view.View

class RefreshStatusClickListener(private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        OrderDetailForOneMultiActivity.showOperationPopupFor(callback.activity, OrderDetailForOneMultiActivity.getStepStatus(callback.activity))
    }
}
