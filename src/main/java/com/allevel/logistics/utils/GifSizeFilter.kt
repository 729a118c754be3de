package com.allevel.logistics.utils

import android.content.Context
import com.allevel.logistics.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.b.a_2
import com.zhihu.matisse.internal.c.d
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.b_2
import java.util.HashSet

/**
 * 按尺寸过滤Matisse中的GIF图片
 */
class GifSizeFilter(
        private val minWidth: Int,
        private val minHeight: Int,
        private val maxSize: Int
) : a_2() {
    override fun a(context: Context, item: Item): b_2? {
        // When b returns false, no check is made and null is returned.
        if (!b(context, item)) {
            return null
        }
        val size = d.a(context.contentResolver, item.a())
        // Fails if the width or height is under its minimum, or if item.d exceeds maxSize.
        return if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            b_2(1, context.getString(R.string.error_gif, minWidth, d.a(maxSize).toString()))
        } else null
    }

    /**
     * The filter applies only to GIF items.
     */
    override fun a(): Set<MimeType> {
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
