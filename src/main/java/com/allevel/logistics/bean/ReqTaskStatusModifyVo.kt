/*
 * Holds a task number and a new sub-status code, both nullable and null by default.
 */
package com.allevel.logistics.bean

//资源中心，运单状态修改
class ReqTaskStatusModifyVo {
    var taskNumber: String? = null
    var orderSubStatus: Int? = null
}
