/*
 * A Matisse filter that rejects GIF items that are too small in pixels or too large in file size.
 * constraintTypes limits the filter to the GIF MIME type. For items the base class marks as
 * needing filtering, filter reads the image bounds and returns a dialog-style IncapableCause with
 * a formatted message, or null to accept the item.
 */
package com.allevel.logistics.utils

import android.content.Context
import com.allevel.logistics.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.IncapableCause
import java.util.HashSet

/**
 * 按尺寸过滤Matisse中的GIF图片
 */
class GifSizeFilter(
        private val minWidth: Int,
        private val minHeight: Int,
        private val maxSize: Int
) : Filter() {
    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }
        val size = PhotoMetadataUtils.getBitmapBound(context.contentResolver, item.contentUri)
        // maxSize is compared directly with item.size and is converted with getSizeInMB only for
        // the message. The message is given minWidth but not minHeight.
        return if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, PhotoMetadataUtils.getSizeInMB(maxSize.toLong()).toString()))
        } else null
    }

    override fun constraintTypes(): Set<MimeType> {
        // A new one-element set holding only GIF is built on each call.
        return GifSizeFilter.GifMimeTypeSet()
    }

    /**
     * 获取Mime类型
     */
    private class GifMimeTypeSet : HashSet<MimeType>() {
        init {
            add(MimeType.GIF)
        }
    }
}
