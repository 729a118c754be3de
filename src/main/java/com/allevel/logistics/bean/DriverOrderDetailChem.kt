/*
 * Holds one order's detail as a plain mutable object with no behaviour: consignor and consignee
 * contacts and coordinates, goods weights, volumes and photos, timestamps, status codes and
 * pricing. Every property is nullable and starts as null. Whatever fills it can set only the
 * fields it has, so every reader must handle null.
 */
package com.allevel.logistics.bean

class DriverOrderDetailChem {
    var actualGoodsWeight: Number? = null
    var chargeType: Int? = null
    var chargeUnitPrice: Number? = null
    var consignee: String? = null
    var consigneeAdditionalAddress: String? = null
    var consigneeAddress: String? = null
    var consigneeCompanyName: String? = null
    var consigneeLatitude: Number? = null
    var consigneeLongitude: Number? = null
    var consigneePhone: String? = null
    var consignor: String? = null
    var consignorAdditionalAddress: String? = null
    var consignorAddress: String? = null
    var consignorLatitude: Number? = null
    var consignorLongitude: Number? = null
    var consignorPhone: String? = null
    var contractName: String? = null
    var contractNumber: String? = null
    var distance: Number? = null
    /**
     * Date and time values are kept as raw strings, and nothing here parses them or checks their
     * format.
     */
    var endDateTime: String? = null
    var gmtCreate: String? = null
    var goodsAutograph: String? = null
    var goodsCount: Int? = null
    var goodsLoadPhoto: String? = null
    var goodsUnLoadPhoto: String? = null
    var goodsVolume: Number? = null
    var goodsWeight: Number? = null
    var goodsWeightCustom: Number? = null
    var goodsWeightLoad: Number? = null
    var id: String? = null
    /**
     * Kotlin compiles this to the getter isReceiptCode() and the setter setReceiptCode(), which
     * matters to any reflection or mapping keyed on JVM method names.
     */
    var isReceiptCode: Boolean? = null
    var orderFreightId: String? = null
    var price: Number? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    var receivedBusinessPoint: String? = null
    var receivedBusinessPointId: String? = null
    var receivedId: String? = null
    var recievedDateTime: String? = null
    var recievedGoodsDateTime: String? = null
    var recievedOrderDateTime: String? = null
    var remark: String? = null
    var sendBusinessPoint: String? = null
    var sendBusinessPointId: String? = null
    var sendId: String? = null
    var settlementStandard: Int? = null
    var startDateTime: String? = null
    var stateName: String? = null
    /**
     * Unlike the numeric sub-goods fields around it, this count is a String, so it must be parsed
     * before it can be used as a number.
     */
    var subGoodsCount: String? = null
    var subGoodsName: String? = null
    var subGoodsNameDetail: String? = null
    var subGoodsType: String? = null
    var subGoodsVolume: Number? = null
    var subGoodsWeight: Number? = null
    var subOrderNumber: String? = null
    var subOrderStatus: Int? = null
    var subPrice: Number? = null
    var userId: String? = null
    var vehicleId: String? = null
    var vehicleType: Int? = null
    var warnType: Int? = null
}
