/*
 * Cancel request carrying only the code of the order to be cancelled.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 取消订单请求。
 */
class ReqOrderCancelVO {
    var orderCode: String? = null
}
