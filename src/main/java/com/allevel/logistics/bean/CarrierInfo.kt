/*
 * Mutable holder for one carrier's part of an order: contact, goods weight, price, dates, status
 * and comment flag, plus a nullable list of DrivernInfo entries; isSelected alone is non-null and
 * starts false.
 */
package com.allevel.logistics.bean

class CarrierInfo {
    var carrierId: String? = null
    var carrierName: String? = null
    var collectGoodsDate: String? = null
    var contactName: String? = null
    var contactPhone: String? = null
    var goodsWeight: String? = null
    var id: String? = null
    var isComment: Boolean? = null
    var mainOrderNumber: String? = null
    var orderCarrierNumber: String? = null
    var orderId: String? = null
    var price: Number? = null
    var recievedOrderDateTime: String? = null
    var shipperCollectGoodsDate: String? = null
    var status: Int? = null
    var isSelected = false
    var subsVOList: MutableList<DrivernInfo>? = null
}
