package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

internal class UnloadPhotoViewerClickListener(
    private val callback: OrderDetailLoadCallback,
    private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Photo URL, flag and status are read at click time; a null subOrderStatus throws.
        // unloadRequestCode is passed on.
        PicViewerActivity.launcher.start(
            callback.activity, flag.element,
            ImageLoader2.buildImageUrl(callback.activity.orderDetail.goodsUnLoadPhoto),
            callback.activity.orderDetail.subOrderStatus!!, callback.activity.unloadRequestCode
        )
    }
}
