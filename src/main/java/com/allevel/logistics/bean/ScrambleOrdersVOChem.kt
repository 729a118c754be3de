/*
 * Mutable order summary whose nullable fields cover status, price, distance, goods and consignor
 * or consignee addresses. A helper joins the goods type and name into one display string. A nested
 * holder gives the addresses of each sub-order.
 */
package com.allevel.logistics.bean

//化工优融抢单cl
class ScrambleOrdersVOChem {
    /**子订单数量(运单包含子订单)*/
    var orderCount: Int? = null
    /**运单状态,0未开始,1进行中,2已完成,3已取消*/
    var status: Int? = null
    /**订单创建时间*/
    var gmtCreate: String? = null
    /**异常状态*/
    var alterStatus: Int? = null
    /**预估价格*/
    var price: Number? = null
    /**预估订单距离*/
    var distance: Number? = null
    /**包含货物数量*/
    var goodsCount: Int? = null



    /**订单类型(0：清单 1：现货)*/
    var orderType: Int? = null
    /**未完成运单开始时间*/
    var startDateTime: String? = null

    /**货物大类, 1化工品  2煤  3集装箱  4通用用品*/
    var goodsTypeBig: String? = null
    /**货物类别，化工品：1液体化工2固体化工煤：3煤炭集装箱：4重箱 。5空箱通用用品：6设施则：7*/
    var goodsTypeSmall: String? = null
    /**货物简称*/
    var goodsName: String? = null
    /**最大货物重量*/
    var goodsWeight: Number? = null
    /**货物体积*/
    var goodsVolume: Number? = null
    /**子订单地址*/
    var subOrderAddressVOS: MutableList<OrderCenterAddressVO>? = null


    var orderTaskNumber: String? = null//任务运单号

    var id: String? = null//目前有id是运单id，没有id是子订单id

    var subOrderNumber: String? = null//子订单号

    //发货点客户地址
    var consignorAddress:String?=null
    var consignorAdditionalAddress:String?=null
    //收货点客户地址
    var consigneeAddress:String?=null
    var consigneeAdditionalAddress:String?=null
    var stateName:String?=null//状态字符描述(比如运输中,已完成等)

    /**
     * Concatenates goodsTypeBig, goodsTypeSmall and goodsName, each followed by a space and
     * skipped when null; for example "1", null and "X" give "1 X ", and all null gives an empty
     * string.
     */
    fun generateGoodsName(): String {
        return (if (goodsTypeBig == null) "" else "$goodsTypeBig ") +
                (if (goodsTypeSmall == null) "" else "$goodsTypeSmall ") +
                if (goodsName == null) "" else "$goodsName "
    }


    /**
     * Address pair for one sub-order, with the same four fields as the outer consignor and
     * consignee addresses, used as the elements of subOrderAddressVOS.
     */
    class OrderCenterAddressVO {
            var consignorAddress: String? = null
            var consignorAdditionalAddress: String? = null
            var consigneeAddress: String? = null
            var consigneeAdditionalAddress: String? = null
    }
}
