/*
 * Paged query for one plate's products: group id, page and rows.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 板块商品分页查询。
 */
class ReqVO {
    var groupId: String? = null
    var page: Int? = null
    var rows: Int? = null
}
