/*
 * Builds image URLs by appending a path to a fixed base address, and loads them into ImageViews
 * through Glide, cropped to circles by CircleCropTransformation.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader2 {

    fun load(ctx: Context, entPicLocalUrl: String?, ivLicense: ImageView) {
        Glide.with(ctx)
                .load(buildImageUrl(entPicLocalUrl))
                .transform(CircleCropTransformation(ctx))
                .into(ivLicense)
    }

    fun buildImageUrl(imgUrl: String?): String {
        // A null path is concatenated as the text "null".
        val result = "https://images.example/" + imgUrl
        Logger.info("url:$result")
        return result
    }

    fun buildThumbnailUrl(thumbnail: String?): String {
        val result = "https://images.example/" + thumbnail
        Logger.info("url:$result")
        return result
    }

}
