/*
 * Mirrors the general order response field for field, but its address, carrier item and driver
 * sub-order lists use the Chem variants of those records. All fields are nullable and start as
 * null. generateGoodsName derives a display label from the goods type and name fields as they
 * stand at call time.
 */
package com.allevel.logistics.bean

class MainOrderResponseChem {

    var actionMode: Int? = null

    var addressVOList: List<GoodsLoadInfoChem>? = null

    var comment: Boolean? = null

    var carrierId: String? = null

    var contactName: String? = null

    var contactPhone: String? = null

    var companyName: Boolean? = null

    var extraCarry: Boolean? = null

    var extraDismounting: Boolean? = null

    var extraInvoice: Boolean? = null

    var extraOrder: Boolean? = null

    var following: Boolean? = null

    var gmtCreate: String? = null

    var goodsCount: Int? = null

    var goodsName: String? = null

    var goodsTypeBig: String? = null

    var goodsTypeSmall: String? = null

    var goodsVolume: Number? = null

    var goodsWeight: Number? = null

    // 运输距离
    var distance: Number? = null

    var id: String? = null

    var itemVOList: List<CarrierInfoChem>? = null

    var orderNumber: String? = null

    var orderTaskNumber: String? = null

    var orderType: Int? = null

    var prevOrderNumber: String? = null

    var prevOrderUnit: String? = null

    var price: Number? = null

    var priceMode: Int? = null

    var stateName: String? = null

    var status: Int? = null

    var subAndAddressVOList: List<DriverOrderDetailChem>? = null

    var alterStatus: Int? = null // 订单变更状态

    var hasAlterLog: Boolean? = null // 是否有待处理的变更审批

    var prevOrderCarrierId:Boolean? = null //前一订单的承运商Id
    
    /**
     * Builds the label by appending goodsTypeBig, goodsTypeSmall and goodsName in that order, each
     * followed by one space, and skipping only the null ones. For example, big "X", small "Y" and
     * name null give "X Y ". If all three are null the result is empty. An empty-string value
     * still adds a lone space.
     */
    fun generateGoodsName(): String {

        var orderName = ""

        orderName += if (goodsTypeBig == null) "" else goodsTypeBig + " "
        orderName += if (goodsTypeSmall == null) "" else goodsTypeSmall + " "
        orderName += if (goodsName == null) "" else goodsName + " "

        return orderName
    }


}
