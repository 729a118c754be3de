/*
 * Holds one order summary as nullable fields. The distances are typed Number, so integer or
 * decimal values both fit.
 */
package com.allevel.logistics.bean

class GasOrdersVO {
    var currentDistance:Number? = null
    var distance:Number? = null
    var gmtCreate:String? = null
    var goodsName:String? = null
    var goodsWeight:String? = null
    var id:String? = null
    var receivedAddress:String? = null
    var receivedPoint:String? = null
    var sendAddress:String? = null
    var sendPoint:String? = null
    var statusDesc:String? = null
}
