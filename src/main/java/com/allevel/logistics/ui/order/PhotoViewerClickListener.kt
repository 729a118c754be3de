package com.allevel.logistics.ui.order

import android.view.View
import com.allevel.logistics.utils.ImageLoader2
import kotlin.jvm.internal.Ref

/**
 * The flag is read when clicked, so later changes to flag.element reach the viewer.
 */
internal class PhotoViewerClickListener(
        private val photoPath: String,
        private val binder: OrderDetailBinder,
        private val flag: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws NullPointerException if subOrderStatus is still null when clicked.
        PicViewerActivity.launcher.start(
                binder.activity,
                flag.element,
                ImageLoader2.buildImageUrl(photoPath),
                binder.activity.order.subOrderStatus!!,
                OrderChemicalsDetailActivity.photoPicKey(binder.activity))
    }
}
