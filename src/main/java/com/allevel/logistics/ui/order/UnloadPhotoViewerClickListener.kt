package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.ui.order.OrderDetailActivity.OrderDetailLoadCallback
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * Works like PhotoViewerClickListener but passes the unload picture key. Each constructor serves
 * one screen's view-filling callback.
 */
internal class UnloadPhotoViewerClickListener private constructor(private val open: () -> Unit) : View.OnClickListener {

    // Throws NullPointerException on click if the order has no subOrderStatus yet.
    constructor(photoPath: String, binder: OrderDetailCallback, flag: Ref.BooleanRef) : this({
        PicViewerActivity.launcher.start(
                binder.activity,
                flag.element,
                ImageLoader2.buildImageUrl(photoPath),
                binder.activity.order.subOrderStatus!!,
                OrderChemicalsDetailActivity.unloadPicKey(binder.activity)
        )
    })

    // Photo URL, flag and status are read at click time; a null subOrderStatus throws. The goods
    // photo's request code is passed on, so a replaced photo is uploaded as the unload photo.
    constructor(callback: OrderDetailLoadCallback, flag: Ref.BooleanRef) : this({
        PicViewerActivity.launcher.start(
            callback.activity, flag.element,
            ImageLoader2.buildImageUrl(callback.activity.orderDetail.goodsUnLoadPhoto),
            callback.activity.orderDetail.subOrderStatus!!, callback.activity.requestGoodsPhoto
        )
    })

    override fun onClick(v: View?) {
        open()
    }
}
