/*
 * On click, opens PicViewerActivity on the given URL after ImageLoader2.buildImageUrl, with the
 * order's sub-order status and the request code from getSignRequestCode.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.view.View
import com.allevel.logistics.utils.ImageLoader2

class OpenLoadPicClickListener(private val url: String, private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        // The URL is fixed at construction, but the status and request code are read when the
        // click happens; subOrderStatus must be set then or !! throws.
        PicViewerActivity.launcher.start(callback.activity, true,
                ImageLoader2.buildImageUrl(url), callback.activity.orderDetail.subOrderStatus!!,
                OrderDetailForOneMultiActivity.getSignRequestCode(callback.activity))
    }
}
