/*
 * Pairs an order id with an integer sub-order status, both nullable.
 */
package com.allevel.logistics.bean

class  ReqOrderSubStatusModifyVo {

    /**
     * 订单主键
     */
    var id : String? = null
    /**
     * 订单状态
     */
    var orderSubStatus : Int? = null
}
