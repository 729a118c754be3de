/*
 * On click, opens the picture viewer for one image from the callback's activity, passing a shared
 * boolean flag, the built image URL, the sub-order status and the sign request.
 */
package com.allevel.logistics.ui.order

import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import android.view.View
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

internal class ReceiptPhotoViewerClickListener(
    private val url: String,
    private val callback: OrderDetailLoadCallback,
    private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // flag.element is read at click time, so any change made through the shared Ref after
        // construction is seen; a null subOrderStatus makes the !! throw.
        PicViewerActivity.launcher.start(
            callback.activity, flag.element, ImageLoader2.buildImageUrl(url),
            callback.activity.orderDetail.subOrderStatus!!, callback.activity.requestSign
        )
    }
}
