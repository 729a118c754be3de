/*
 * Holds one load's freight details as mutable nullable fields. The sender and receiver each have a
 * contact, an address, coordinates and a business point, plus contract, goods and charge data. No
 * field is checked or derived from another, so callers must null-check each value.
 */
package com.allevel.logistics.bean

class GoodsLoadInfo {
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
    var endDateTime: String? = null
    var goodsCount: Int? = null
    var goodsVolume: Number? = null
    var goodsWeight: Number? = null
    var id: String? = null
    /**
     * Nullable Boolean, so null is distinct from false; `isReceiptCode == true` treats both as
     * false.
     */
    var isReceiptCode: Boolean? = null
    var orderFreightId: String? = null
    var price: Number? = null
    var provinceCode: String? = null
    var provinceName: String? = null
    /**
     * Each point carries both a name and an id, and nothing here keeps the two matched.
     */
    var receivedBusinessPoint: String? = null
    var receivedBusinessPointId: String? = null
    var receivedId: String? = null
    var remark: String? = null
    var sendBusinessPoint: String? = null
    var sendBusinessPointId: String? = null
    var sendId: String? = null
    var settlementStandard: Int? = null
    var startDateTime: String? = null
}
