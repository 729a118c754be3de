/*
 * Star rating display. setSelectedNumber clamps and stores the value, and onMeasure asks for 16 dp
 * per star. onDraw rebuilds one shared star Path for each slot, draws it with emptyPaint, then
 * draws it with fullPaint clipped to the filled fraction.
 */
package com.allevel.logistics.ui.mall.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Read-only row of five stars. setSelectedNumber fills that many stars; a fraction fills part of
 * a star, so 4.5 shows four and a half.
 */
class RatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var selectedNumber = 0f
    private val starCount = 5
    private val fullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD") }
    private val star = Path()

    fun setSelectedNumber(number: Float) {
        // Out-of-range values are clamped: 7 shows five stars and -1 shows none.
        selectedNumber = number.coerceIn(0f, starCount.toFloat())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (16 * resources.displayMetrics.density).toInt()
        // At density 2 each star is 32 px, so the wanted width is 160 px plus the horizontal
        // padding.
        setMeasuredDimension(resolveSize(size * starCount + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Each star is a square that fits both a fifth of the inner width, found by integer
        // division, and the inner height.
        val size = Math.min((width - paddingLeft - paddingRight) / starCount, height - paddingTop - paddingBottom).toFloat()
        // A view too small to give each star at least one pixel draws nothing.
        if (size <= 0) return
        for (i in 0 until starCount) {
            val left = paddingLeft + i * size
            buildStar(left, paddingTop.toFloat(), size)
            canvas.drawPath(star, emptyPaint)
            // With 3.5 selected, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets 0.
            val fill = (selectedNumber - i).coerceIn(0f, 1f)
            if (fill > 0) {
                // save and restore confine the clip to this one star.
                canvas.save()
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + size)
                canvas.drawPath(star, fullPaint)
                canvas.restore()
            }
        }
    }

    private fun buildStar(left: Float, top: Float, size: Float) {
        star.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        val outer = size / 2
        val inner = outer * 0.4f
        // Ten vertices, 36 degrees apart starting from the top, alternate between the outer and
        // inner radius to form a five-pointed star.
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) outer else inner
            val angle = Math.toRadians(-90.0 + k * 36.0)
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (k == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }
}
