/*
 * Serializable payment summary for one order, with flags for which payment routes apply, order
 * type and status codes, the remaining pay time and the amounts.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * All amounts are Int values, the remaining pay time is a String, and every field starts null.
 */
class RestPayInfoVO : Serializable {

    /**
     *是否需要支付宝支付
     */
    var hasAliPay: Boolean? = null
    /**
     *  总部余额支付
     */
    var hasMoney: Boolean? = null
    /**
     *  order code
     */
    var orderCode: String? = null
    /**
     *  订单类型：1油品;2润滑油
     */
    var orderSource: Int? = null
    /**
     *  订单状态：1未派单；2未接单；3已接单；4确认到站；5预约保养; 6已完成服务; 7作业订单已经结单; 8完成订单；9取消订单;10油品头待支付；11尾款待支付；12油品取货码模式；无
     */
    var orderStatus: Int? = null
    /**
     * 付款剩余时间
     */
    var payLimit: String? = null
    /**
     * 商品全款
     */
    var price: Int? = null
    /**
     * 抵扣金额
     */
    var totalDeductiblePrice: Int? = null
    /**
     * 抵扣后支付金额
     */
    var totalWithdrawPrice: Int? = null
    /**
     *  用户余额
     */
    var userAmount: Int? = null
}
