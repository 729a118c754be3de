package com.allevel.logistics.bean

//资源中心抢单cl
class ScrambleOrdersVO {
    /**任务运单号*/
    var orderTaskNumber: String? = null
    /**父订单id*/
    var id: String? = null
    /**运单状态,0未开始,1进行中,2已完成,3已取消*/
    var status: Int? = null
    /**订单创建时间*/
    var gmtCreate: String? = null
    /**预估订单距离*/
    var distance: Number? = null
    /**预估订单价格*/
    var price: Number? = null
    /**订单包含货物,0：货物 1: 组货，2：套车*/
    var orderType: Int? = null
    /**子订单数量(运单包含子订单)*/
    var orderCount: Int? = null
    /**包含货物数量*/
    var goodsCount: Int? = null
    /**货物大类, 1化工品  2煤  3集装箱  4通用用品-机械设备 5钢材  6木材  7通用用品-设施   333.其他*/
    var goodsTypeBig: String? = null
    /**货物类别，化工品：1液体化工2固体化工煤：3煤炭集装箱：4重箱 。5空箱原木：6原木则：7大类为通用用品时候 8组货 9设施 10机械 333其他*/
    var goodsTypeSmall: String? = null
    /**货物名称，根据业务类型和大小类显示*/
    var goodsName: String? = null
    /**最大货物重量，有可能是吨数有可能是柜数*/
    var goodsWeight: Number? = null
    /**货物体积*/
    var goodsVolume: Number? = null

    /**发货点客户地址*/
    var consignorAddress: String? = null
    var consignorAdditionalAddress: String? = null

    /**收货点客户地址*/
    var consigneeAddress: String? = null
    var consigneeAdditionalAddress: String? = null

    /**未完成运单多开始时间*/
    var startDateTime: String? = null

    /**异常状态, 0正常  1订单取消  2订单改期*/
    var alterStatus: Int? = null
    var subOrderAddressVOS: MutableList<OrderCenterAddressVO>? = null

    var subOrderNumber: String? = null//子订单号

    var stateName: String? = null//状态字符描述(比如运输中,已完成等)
    /**
     * Joins the non-null parts in order big type, small type, name, each followed by one space, so
     * a non-empty result always ends with a space. For example, "2", null and "Coal" give "2 Coal
     * ", and all three null give "". Empty strings are not skipped and still add a space.
     */
    fun generateGoodsName(): String {
        return (if (goodsTypeBig == null) "" else "$goodsTypeBig ") +
                (if (goodsTypeSmall == null) "" else "$goodsTypeSmall ") +
                if (goodsName == null) "" else "$goodsName "
    }

    /**
     * This nested type belongs to ScrambleOrdersVO only. It is a different type from
     * ScrambleOrdersVOChem.OrderCenterAddressVO, even though the fields match.
     */
    class OrderCenterAddressVO {
        var consignorAddress: String? = null
        var consignorAdditionalAddress: String? = null
        var consigneeAddress: String? = null
        var consigneeAdditionalAddress: String? = null
    }
}
