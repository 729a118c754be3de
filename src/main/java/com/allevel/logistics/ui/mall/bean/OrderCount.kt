package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/*
 *订单数
 * */
class OrderCount : Serializable {
    /*待支付*/
    var waitPay: Int? = null

    /*已发货*/
    var hadDeliver: Int? = null

    /*待发货*/
    var toDeliver: Int? = null

    /*待评价*/
    var waitComment: Int? = null
}
