/*
 * Mutable holder for an order's basic details: parties, goods name and weight, addresses,
 * distance, units and remark; every field is nullable and starts as null.
 */
package com.allevel.logistics.bean

class BaseInfoRespVO {
    var cargoOwner: String? = null
    var companyName: String? = null
    var customerName: String? = null
    var distance: Number? = null
    var goodsName: String? = null
    var goodsWeight: Number? = null
    var programmingUnit: String? = null
    var receivedAddress: String? = null
    var receivedType: Int? = null
    var receivedTypeDesc: String? = null
    var remark: String? = null
    var sendAddress: String? = null
    var turningUnit: String? = null
    var turningWarehouse: String? = null
}
