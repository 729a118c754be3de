/*
 * Paged order-list query: page number, rows per page, status filter and user id, all nullable.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 订单列表查询。status is the tab's filter, such as "ALL" or "WAIT_PAY".
 */
class OrderReqVO {
    var page: Int? = null
    var rows: Int? = null
    var status: String? = null
    var userId: String? = null
}
