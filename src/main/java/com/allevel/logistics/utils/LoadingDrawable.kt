/*
 * A ValueAnimator turns a rotation angle from 0 to 360 degrees once a second without end, and each
 * frame invalidates the drawable. draw then rotates the canvas by startAngle plus that angle
 * before drawing the arc. The setters only store a value and invalidate, so nothing is computed
 * until draw. The SweepGradient shader is built lazily in draw and dropped whenever the colours or
 * the bounds change, so it always stays centred on the current bounds. start() and stop() drive
 * only the animator.
 */
package com.allevel.logistics.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * The spinner of LoadingDialog: a rounded square in the background colour with a gradient arc
 * that turns while started. Radius, arc and progress are fractions (0..1) set by the dialog's
 * animator; the turning stops when the image view leaves the window.
 */
class LoadingDrawable(context: Context, private val view: ImageView) : Drawable(), Animatable {

    private val density = context.resources.displayMetrics.density
    /**
     * Reported as intrinsic width and height; for example 72dp is 144px at density 2.
     */
    private val size = (72 * density).toInt()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()
    private val backgroundRect = RectF()
    /**
     * No positions are passed, so the SweepGradient spreads these colours evenly around the
     * centre.
     */
    private var gradientColors = intArrayOf(-0x1, -0xf28d02)
    private var startAngle = 0
    // Fraction of half the drawable size.
    private var radius = 0.5f
    private var arcStart = 0f
    private var arcSweep = 0.8f
    private var progress = 1f
    private var rotation = 0f
    private val rotator = ValueAnimator.ofFloat(0f, 360f)

    init {
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeCap = Paint.Cap.ROUND
        // A 4dp stroke; draw subtracts twice this width from the radius so the stroke stays inside
        // the background.
        arcPaint.strokeWidth = 4 * density
        // One turn per second, repeated forever at constant speed; each frame stores the angle and
        // requests a redraw.
        rotator.duration = 1000
        rotator.repeatCount = ValueAnimator.INFINITE
        rotator.interpolator = LinearInterpolator()
        rotator.addUpdateListener {
            rotation = it.animatedValue as Float
            invalidateSelf()
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                stop()
            }
        })
    }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidateSelf()
    }

    fun setGradientColors(colors: IntArray) {
        gradientColors = colors
        // Dropping the shader makes the next draw build a SweepGradient with the new colours.
        arcPaint.shader = null
        invalidateSelf()
    }

    fun setStartAngle(angle: Int) {
        startAngle = angle
        invalidateSelf()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidateSelf()
    }

    fun setArc(start: Float, sweep: Float) {
        arcStart = start
        arcSweep = sweep
        invalidateSelf()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        backgroundRect.set(b)
        val corner = 8 * density
        canvas.drawRoundRect(backgroundRect, corner, corner, backgroundPaint)

        val half = Math.min(b.width(), b.height()) / 2f
        // For example, with 144px bounds, radius 0.5 and a 4dp stroke at density 2: 72 * 0.5 - 16
        // = 20px. A result of zero or less draws only the background.
        val r = half * radius - arcPaint.strokeWidth * 2
        if (r <= 0) return
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        arcRect.set(cx - r, cy - r, cx + r, cy + r)
        if (arcPaint.shader == null) {
            arcPaint.shader = SweepGradient(cx, cy, gradientColors, null)
        }
        canvas.save()
        canvas.rotate(startAngle + rotation, cx, cy)
        // Fractions become degrees: arcStart 0.25 starts at 90 degrees, and a sweep of 0.8 with
        // progress 0.5 covers 144 degrees.
        canvas.drawArc(arcRect, arcStart * 360f, arcSweep * 360f * progress, false, arcPaint)
        canvas.restore()
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        // The gradient is centred on the old bounds, so it is rebuilt on the next draw.
        arcPaint.shader = null
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        arcPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only the arc is filtered; the background keeps its colour.
        arcPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun start() {
        // The isStarted check keeps a repeated start() from restarting the turn at 0 degrees.
        if (!rotator.isStarted) rotator.start()
    }

    override fun stop() {
        // cancel leaves rotation at its last angle, so a stopped spinner keeps its position.
        rotator.cancel()
    }

    override fun isRunning(): Boolean = rotator.isRunning
}
