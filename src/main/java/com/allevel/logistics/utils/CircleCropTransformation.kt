/*
 * Crops a bitmap to a centered square and paints that square as an anti-aliased circle, as a Glide
 * transformation. transform passes each source to circleCrop, which reuses a pooled bitmap of the
 * right size when the pool has one.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class CircleCropTransformation(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? = circleCrop(pool, toTransform)

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // The square side is the shorter edge. For a 400x300 source, diameter is 300, x is 50 and
        // y is 0, so 50 columns are cut from each side.
        val diameter = Math.min(source.width, source.height)
        val x = (source.width - diameter) / 2
        val y = (source.height - diameter) / 2

        val squared = Bitmap.createBitmap(source, x, y, diameter, diameter)
        val result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        val paint = Paint()
        paint.setShader(BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        paint.setAntiAlias(true)
        val r = diameter / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide uses this as the cache key, so every instance counts as the same transformation.
     */
    override fun getId(): String = javaClass.name
}
