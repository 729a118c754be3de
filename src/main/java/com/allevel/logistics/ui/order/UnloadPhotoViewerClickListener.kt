package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * Works like PhotoViewerClickListener but passes the unload picture key.
 */
internal class UnloadPhotoViewerClickListener(
        private val photoPath: String,
        private val binder: OrderDetailBinder,
        private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws NullPointerException on click if the order has no subOrderStatus yet.
        PicViewerActivity.launcher.start(
                binder.activity,
                flag.element,
                ImageLoader2.buildImageUrl(photoPath),
                binder.activity.order.subOrderStatus!!,
                OrderChemicalsDetailActivity.unloadPicKey(binder.activity)
        )
    }
}
