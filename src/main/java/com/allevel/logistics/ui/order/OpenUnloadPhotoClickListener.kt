/*
 * On click, opens PicViewerActivity on the detail activity's goodsUnLoadPhoto, passed through
 * ImageLoader2.buildImageUrl, with the sub-order status and getUnloadPhotoRequestCode.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailForOneMultiActivity.DetailCallback
import android.view.View
import com.allevel.logistics.utils.ImageLoader2

class OpenUnloadPhotoClickListener(private val callback: DetailCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        // Unlike the listeners that take a URL, the photo is read from orderDetail on every click,
        // so later changes to goodsUnLoadPhoto are picked up; subOrderStatus must be non-null or
        // !! throws.
        PicViewerActivity.launcher.start(callback.activity, true,
                ImageLoader2.buildImageUrl(callback.activity.orderDetail.goodsUnLoadPhoto),
                callback.activity.orderDetail.subOrderStatus!!,
                OrderDetailForOneMultiActivity.getUnloadPhotoRequestCode(callback.activity))
    }
}
