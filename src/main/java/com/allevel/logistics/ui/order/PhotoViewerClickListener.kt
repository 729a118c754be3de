package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * Opens a load photo in the viewer. The flag is read when clicked, so later changes to
 * flag.element reach the viewer. Each constructor serves one screen's view-filling callback.
 */
internal class PhotoViewerClickListener private constructor(private val open: () -> Unit) : View.OnClickListener {

    // Throws NullPointerException if subOrderStatus is still null when clicked.
    constructor(photoPath: String, binder: OrderDetailCallback, flag: Ref.BooleanRef) : this({
        PicViewerActivity.launcher.start(
                binder.activity,
                flag.element,
                ImageLoader2.buildImageUrl(photoPath),
                binder.activity.order.subOrderStatus!!,
                OrderChemicalsDetailActivity.photoPicKey(binder.activity))
    })

    // Flag and order status are read at click time, not construction; a null subOrderStatus
    // throws. requestLoadBill is passed on.
    constructor(url: String, callback: OrderDetailLoadCallback, flag: Ref.BooleanRef) : this({
        PicViewerActivity.launcher.start(
            callback.activity, flag.element, ImageLoader2.buildImageUrl(url),
            callback.activity.orderDetail.subOrderStatus!!, callback.activity.requestLoadBill
        )
    })

    override fun onClick(v: View?) {
        open()
    }
}
