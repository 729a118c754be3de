/*
 * Holds the same fields as GoodsLoadInfo but is a separate class. One cannot be passed where the
 * other is expected, and an edit to either is not mirrored.
 */
package com.allevel.logistics.bean

class GoodsLoadInfoChem {
    var chargeType: Int? = null
    var chargeUnitPrice: Number? = null
    var consignee: String? = null
    var consigneeAdditionalAddress: String? = null
    var consigneeAddress: String? = null
    var consigneeCompanyName: String? = null
    var consigneeLatitude:Number? = null
    var consigneeLongitude:Number? = null
    var consigneePhone: String? = null
    var consignor: String? = null
    var consignorAdditionalAddress: String? = null
    var consignorAddress: String? = null
    var consignorLatitude:Number? = null
    var consignorLongitude:Number? = null
    var consignorPhone: String? = null
    var contractName: String? = null
    var contractNumber: String? = null
    var distance:Number? = null
    var endDateTime: String? = null
    var goodsCount: Int? = null
    var goodsVolume:Number? = null
    var goodsWeight:Number? = null
    var id: String? = null
    /**
     * A null here is not false, so compare with `== true`.
     */
    var isReceiptCode: Boolean? = null
    var orderFreightId: String? = null
    var price:Number? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    var receivedBusinessPoint: String? = null
    var receivedBusinessPointId: String? = null
    var receivedId: String? = null
    var remark: String? = null
    var sendBusinessPoint: String? = null
    var sendBusinessPointId: String? = null
    var sendId: String? = null
    var settlementStandard: Int? = null
    /**
     * Dates stay raw strings, and any parsing falls to the caller.
     */
    var startDateTime: String? = null
}
