/*
 * Grab-list paging body; unset fields stay null and unsent.
 */
package com.allevel.logistics.bean

//抢单列表分页查询
class ReqVo {
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var status: Int? = null
}
