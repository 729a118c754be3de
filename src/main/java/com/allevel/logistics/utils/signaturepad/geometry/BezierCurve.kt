/*
 * Holds the four points of a cubic Bezier curve, evaluates its coordinates and estimates its
 * length. setPoints must run before any other use, since the lateinit points throw if read unset,
 * and it returns this for chaining.
 */
package com.allevel.logistics.utils.signaturepad.geometry

class BezierCurve
{
    lateinit var startPoint: TimedPoint
    lateinit var control1: TimedPoint
    lateinit var control2: TimedPoint
    lateinit var endPoint: TimedPoint


    fun setPoints(s: TimedPoint, c1: TimedPoint, c2: TimedPoint, e: TimedPoint): BezierCurve {
        startPoint = s
        control1 = c1
        control2 = c2
        endPoint = e
        return this
    }


    // Approximates the curve length by summing 10 straight segments
    fun getLength(): Float
    {
        var prevX = 0.0
        var prevY = 0.0
        var length = 0F
        var i = 0
        while (i <= 10) {
            // Eleven samples at t = 0, 0.1 … 1.0 give ten segments; prevX and prevY are only read
            // from the second sample on.
            val t = i.toFloat() / 10
            val x = calculateCoordinate(t, startPoint.x, control1.x, control2.x, endPoint.x)
            val y = calculateCoordinate(t, startPoint.y, control1.y, control2.y, endPoint.y)
            if (i > 0) {
                val deltaX = x - prevX
                val deltaY = y - prevY
                length += Math.sqrt((deltaX * deltaX + deltaY * deltaY)).toFloat()
            }
            prevX = x
            prevY = y
            i++
        }
        return length
    }


    // Cubic Bernstein form: t = 0 gives start, t = 1 gives end, and t = 0.5 gives (start +
    // 3·control1 + 3·control2 + end) / 8.
    fun calculateCoordinate(t: Float, start: Float, control1: Float, control2: Float, end: Float): Double {
        val tt = 1.0 - t
        return start * tt * tt * tt + 3.0 * control1 * tt * tt * t + 3.0 * control2 * tt * t * t + end * t * t * t
    }
}
