/*
 * Paged repair service search; a null merchantCode or name leaves that condition unset.
 */
package com.allevel.logistics.ui.mall.bean.repair

/**
 * 维修服务搜索条件。merchantCode limits it to one shop, name to services whose name contains it.
 */
class RepairSearchVO {
    var page: Int? = null
    var rows: Int? = null
    var merchantCode: String? = null
    var name: String? = null
}
