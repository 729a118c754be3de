package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class OrderEvaluationRespVO:Serializable {
    /**
     * Both the list itself and each of its entries may be null.
     */
    var productRespVOS: List<OrderEvaluationProductRespVO?>? = null
    var merchantName: String? = null    //供应商名称
    var orderCode: String? = null   //订单编号
    var orderTime: String? = null      //下单时间

    /**
     * 付款时间
     */
    var payTime: String? = null
}
