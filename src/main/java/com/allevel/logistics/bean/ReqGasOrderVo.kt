/*
 * JSON paging body; null fields are omitted, not sent as null.
 */
package com.allevel.logistics.bean

//天然气订单列表分页查询
class ReqGasOrderVo {
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var status: Int? = null
}
