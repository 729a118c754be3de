/*
 * Holds two TimedPoints set together by setPoints, which returns this for chaining.
 */
package com.allevel.logistics.utils.signaturepad.geometry

class ControlPointPair
{
    lateinit var first: TimedPoint
    lateinit var second: TimedPoint


    fun setPoints(f: TimedPoint, s: TimedPoint): ControlPointPair
    {
        this.first = f
        this.second = s
        return this
    }
}
