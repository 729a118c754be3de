/*
 * Opens the goods unload photo in the viewer, passing the key from goodsPicKey.
 */
package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

internal class GoodsUnloadPhotoClickListener(
        private val binder: OrderDetailCallback,
        private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The flag, photo path and status are all read on each click, and a null subOrderStatus
        // throws.
        PicViewerActivity.launcher.start(
            binder.activity,
            flag.element,
            ImageLoader2.buildImageUrl(binder.activity.order.goodsUnLoadPhoto),
            binder.activity.order.subOrderStatus!!,
            OrderChemicalsDetailActivity.goodsPicKey(binder.activity))
    }
}
