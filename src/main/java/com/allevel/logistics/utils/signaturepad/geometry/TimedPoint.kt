/*
 * Records a position with the time of its last update, so distance and speed between points can be
 * measured.
 */
package com.allevel.logistics.utils.signaturepad.geometry

class TimedPoint
{
    var x: Float = 0.toFloat()
        private set
    var y: Float = 0.toFloat()
        private set
    private var timestamp: Long = 0


    fun update(px: Float, py: Float): TimedPoint
    {
        x = px
        y = py
        timestamp = System.currentTimeMillis()
        return this
    }


    // Speed is in distance units per millisecond; a zero-over-zero NaN, from the same place in the
    // same millisecond, becomes 0.
    fun speedFrom(start: TimedPoint): Float
    {
        val speed = distanceTo(start) / (timestamp - start.timestamp)
        return if (speed.isNaN()) 0f else speed
    }


    fun distanceTo(point: TimedPoint): Float
    {
        return Math.sqrt(Math.pow((point.x - x).toDouble(), 2.0) + Math.pow((point.y - y).toDouble(), 2.0)).toFloat()
    }
}
