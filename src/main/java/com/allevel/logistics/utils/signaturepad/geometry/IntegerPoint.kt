/*
 * Stores a point as whole-number coordinates, rounded from a TimedPoint or given directly, and
 * renders it as text, either alone or as an offset from another point.
 */
package com.allevel.logistics.utils.signaturepad.geometry

class IntegerPoint
{
    private val x: Int
    private val y: Int


    constructor(x: Int, y: Int)
    {
        this.x = x
        this.y = y
    }


    constructor(point: TimedPoint)
    {
        this.x = Math.round(point.x)
        this.y = Math.round(point.y)
    }


    // A space goes only before a non-negative y, so a minus sign acts as the separator: (3, 4)
    // gives "3 4" and (3, -4) gives "3-4".
    fun formatCoordinates(): String
    {
        val buffer = StringBuilder()
        buffer.append(x)
        if (y >= 0)
        {
            buffer.append(" ")
        }
        buffer.append(y)

        return buffer.toString()
    }


    // For example, (10, 5) relative to (4, 8) gives "6-3".
    fun relativeTo(other: IntegerPoint): String
    {
        return IntegerPoint(x - other.x, y - other.y).toString()
    }


    override fun toString(): String
    {
        return formatCoordinates()
    }


    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other == null || this.javaClass != other.javaClass) return false

        val that = other as IntegerPoint

        return x == that.x && y == that.y
    }


    override fun hashCode(): Int
    {
        var result = x
        result = 31 * result + y
        return result
    }
}
