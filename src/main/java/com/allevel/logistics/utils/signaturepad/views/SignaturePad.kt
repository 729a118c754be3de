/*
 * Touch events feed TimedPoints into a sliding window of four. Each new point turns the middle two
 * into one cubic Bézier curve, whose control points controlPoints derives from their neighbours.
 * Each curve's width follows a smoothed speed, and addBezier stamps the curve as round dots into
 * an off-screen bitmap that onDraw copies to the screen. ensureSignatureBitmap creates that bitmap
 * lazily, it survives resizes, and clear() drops it. Only the area around the latest points is
 * invalidated.
 */
package com.allevel.logistics.utils.signaturepad.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.allevel.logistics.utils.signaturepad.geometry.BezierCurve
import com.allevel.logistics.utils.signaturepad.geometry.ControlPointPair
import com.allevel.logistics.utils.signaturepad.geometry.TimedPoint

/**
 * A pad to sign on with a finger. Each stroke is smoothed into cubic Bézier curves through the
 * touch points; the pen gets thinner the faster it moves. The strokes are drawn into a bitmap the
 * size of the view.
 */
class SignaturePad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Never holds more than four points: addPoint removes the oldest once it has drawn a curve.
     */
    private val points = ArrayList<TimedPoint>()
    /**
     * Speed and width of the previous curve; each new curve starts at lastWidth, so widths join
     * without a jump.
     */
    private var lastVelocity = 0f
    private var lastWidth = 0f
    private val dirtyRect = RectF()
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    private val density = context.resources.displayMetrics.density
    private val minWidth = 3 * density
    private val maxWidth = 7 * density
    private val velocityFilterWeight = 0.9f

    private val paint = Paint()
    /**
     * Null until something is drawn or the signature is read; all strokes live only in this
     * bitmap.
     */
    private var bitmap: Bitmap? = null
    private var signatureBitmapCanvas: Canvas? = null
    private var listener: SignatureStateListener? = null

    var isEmpty = true
        private set

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.BLACK
        clear()
    }

    fun setOnSignedListener(listener: SignatureStateListener?) {
        this.listener = listener
    }

    // Empties the pad; the listener hears onClear if it held a signature.
    fun clear() {
        points.clear()
        lastVelocity = 0f
        // The first curve after a clear starts at the middle width, 5dp.
        lastWidth = (minWidth + maxWidth) / 2
        bitmap = null
        signatureBitmapCanvas = null
        setIsEmpty(true)
        invalidate()
    }

    // The signature on a white background, the size of the pad.
    val signatureBitmap: Bitmap
        get() {
            // Each read allocates a new bitmap; with nothing drawn it is plain white at the pad's
            // size.
            ensureSignatureBitmap()
            val original = bitmap!!
            val whiteBgBitmap = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(whiteBgBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(original, 0f, 0f, null)
            return whiteBgBitmap
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val eventX = event.x
        val eventY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                points.clear()
                lastTouchX = eventX
                lastTouchY = eventY
                // The same point is added twice, and addPoint repeats it once more, so the window
                // holds three copies. The first MOVE therefore forms a curve of zero length, and
                // the next one draws from the touch-down point.
                addPoint(TimedPoint().update(eventX, eventY))
                listener?.onStartSigning()
                resetDirtyRect(eventX, eventY)
                addPoint(TimedPoint().update(eventX, eventY))
                setIsEmpty(false)
            }
            MotionEvent.ACTION_MOVE -> {
                // The dirty rectangle must be reset before addPoint, which widens it to every dot
                // it stamps.
                resetDirtyRect(eventX, eventY)
                addPoint(TimedPoint().update(eventX, eventY))
                setIsEmpty(false)
            }
            MotionEvent.ACTION_UP -> {
                resetDirtyRect(eventX, eventY)
                addPoint(TimedPoint().update(eventX, eventY))
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            else -> return false
        }
        // Padding by maxWidth keeps the widest dots at the edge inside the redrawn area.
        invalidate((dirtyRect.left - maxWidth).toInt(), (dirtyRect.top - maxWidth).toInt(),
                (dirtyRect.right + maxWidth).toInt(), (dirtyRect.bottom + maxWidth).toInt())
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val drawn = bitmap
        if (drawn != null) {
            canvas.drawBitmap(drawn, 0f, 0f, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps what was drawn when the pad is resized.
        val old = bitmap ?: return
        // The new bitmap takes the new width and height. The old one is drawn at the top-left, so
        // shrinking cuts off the right and bottom.
        bitmap = null
        signatureBitmapCanvas = null
        ensureSignatureBitmap()
        signatureBitmapCanvas!!.drawBitmap(old, 0f, 0f, null)
    }

    /**
     * Listeners hear only changes, so a stroke of many moves gives one onSigned.
     */
    private fun setIsEmpty(newValue: Boolean) {
        if (isEmpty != newValue) {
            isEmpty = newValue
            if (isEmpty) listener?.onClear() else listener?.onSigned()
        }
    }

    private fun addPoint(newPoint: TimedPoint) {
        points.add(newPoint)
        val count = points.size
        if (count > 3) {
            // c2 is the control point after points[1] and c3 the one before points[2]. The curve
            // runs from points[1] to points[2], and the outer points only shape its ends.
            val c2 = controlPoints(points[0], points[1], points[2]).second
            val c3 = controlPoints(points[1], points[2], points[3]).first
            val curve = BezierCurve().setPoints(points[1], c2, c3, points[2])

            var velocity = curve.endPoint.speedFrom(curve.startPoint)
            if (velocity.isNaN() || velocity.isInfinite()) velocity = 0f
            // For example, a new speed of 2 after 0 smooths to 0.9 * 2 + 0.1 * 0 = 1.8.
            velocity = velocityFilterWeight * velocity + (1 - velocityFilterWeight) * lastVelocity
            val newWidth = strokeWidth(velocity)
            addBezier(curve, lastWidth, newWidth)
            lastVelocity = velocity
            lastWidth = newWidth
            points.removeAt(0)
        } else if (count == 1) {
            // Starts with three points by repeating the first, so drawing begins without lag.
            val first = points[0]
            points.add(TimedPoint().update(first.x, first.y))
        }
    }

    private fun addBezier(curve: BezierCurve, startWidth: Float, endWidth: Float) {
        ensureSignatureBitmap()
        val canvas = signatureBitmapCanvas ?: return
        val originalWidth = paint.strokeWidth
        val widthDelta = endWidth - startWidth
        // About one dot per unit of curve length. t runs from 0 to just below 1, and the next
        // curve starts at this one's end.
        val drawSteps = Math.ceil(curve.getLength().toDouble()).toFloat()
        var i = 0
        while (i < drawSteps) {
            val t = i / drawSteps
            val x = curve.calculateCoordinate(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x).toFloat()
            val y = curve.calculateCoordinate(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y).toFloat()
            // Cubic easing keeps the width near startWidth for most of the curve: at t = 0.5 only
            // an eighth of the change is applied.
            paint.strokeWidth = startWidth + t * t * t * widthDelta
            canvas.drawPoint(x, y, paint)
            expandDirtyRect(x, y)
            i++
        }
        paint.strokeWidth = originalWidth
    }

    // The two control points around s2 that make the curve pass smoothly from s1 through s2 to s3.
    private fun controlPoints(s1: TimedPoint, s2: TimedPoint, s3: TimedPoint): ControlPointPair {
        val dx1 = s1.x - s2.x
        val dy1 = s1.y - s2.y
        val dx2 = s2.x - s3.x
        val dy2 = s2.y - s3.y

        val m1X = (s1.x + s2.x) / 2.0f
        val m1Y = (s1.y + s2.y) / 2.0f
        val m2X = (s2.x + s3.x) / 2.0f
        val m2Y = (s2.y + s3.y) / 2.0f

        val l1 = Math.sqrt((dx1 * dx1 + dy1 * dy1).toDouble()).toFloat()
        val l2 = Math.sqrt((dx2 * dx2 + dy2 * dy2).toDouble()).toFloat()

        val dxm = m1X - m2X
        val dym = m1Y - m2Y
        var k = l2 / (l1 + l2)
        // Three equal points make l1 + l2 zero and k NaN; setting k to 0 keeps the controls
        // finite.
        if (k.isNaN()) k = 0.0f
        val cmX = m2X + dxm * k
        val cmY = m2Y + dym * k

        val tx = s2.x - cmX
        val ty = s2.y - cmY

        return ControlPointPair().setPoints(TimedPoint().update(m1X + tx, m1Y + ty), TimedPoint().update(m2X + tx, m2Y + ty))
    }

    private fun strokeWidth(velocity: Float): Float {
        // With maxWidth 7dp and minWidth 3dp, speed 0 gives 7dp, speed 1 gives 3.5dp, and any
        // speed above 4/3 gives 3dp.
        return Math.max(maxWidth / (velocity + 1), minWidth)
    }

    private fun expandDirtyRect(historicalX: Float, historicalY: Float) {
        if (historicalX < dirtyRect.left) {
            dirtyRect.left = historicalX
        } else if (historicalX > dirtyRect.right) {
            dirtyRect.right = historicalX
        }
        if (historicalY < dirtyRect.top) {
            dirtyRect.top = historicalY
        } else if (historicalY > dirtyRect.bottom) {
            dirtyRect.bottom = historicalY
        }
    }

    private fun resetDirtyRect(eventX: Float, eventY: Float) {
        // The box between the previous and the current touch; addBezier then widens it to the dots
        // it actually draws.
        dirtyRect.left = Math.min(lastTouchX, eventX)
        dirtyRect.right = Math.max(lastTouchX, eventX)
        dirtyRect.top = Math.min(lastTouchY, eventY)
        dirtyRect.bottom = Math.max(lastTouchY, eventY)
        lastTouchX = eventX
        lastTouchY = eventY
    }

    private fun ensureSignatureBitmap() {
        if (bitmap == null) {
            // width and height are 0 before layout, so an early call makes a 1x1 bitmap that the
            // next onSizeChanged replaces.
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
            signatureBitmapCanvas = Canvas(bitmap!!)
        }
    }

    /**
     * onStartSigning comes on every touch-down; onSigned and onClear come only when isEmpty
     * changes.
     */
    interface SignatureStateListener {
        fun onStartSigning()
        fun onSigned()
        fun onClear()
    }
}
