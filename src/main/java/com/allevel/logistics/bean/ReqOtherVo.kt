/*
 * Sent as JSON; a null field is absent from the body.
 */
package com.allevel.logistics.bean

//特殊订单（任务）列表分页查询；orderSubStatus 为 null 时不按状态过滤
class ReqOtherVo {
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var orderSubStatus: Int? = null
}
