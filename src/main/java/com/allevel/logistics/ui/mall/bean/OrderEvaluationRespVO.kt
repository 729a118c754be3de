package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class OrderEvaluationRespVO:Serializable {
    /**
     * The list may be null; the evaluate screen edits its entries in place.
     */
    var productRespVOS: MutableList<OrderEvaluationProductRespVO>? = null
    var merchantName: String? = null    //供应商名称
    var orderCode: String? = null   //订单编号
    var orderTime: String? = null      //下单时间

    /**
     * 付款时间
     */
    var payTime: String? = null
}
