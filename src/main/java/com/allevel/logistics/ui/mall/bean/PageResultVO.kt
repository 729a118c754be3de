package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * Paging fields are nullable Ints; rows may be null.
 */
class PageResultVO : Serializable {
    var records: Int? = null
    var page: Int? = null
    var total: Int? = null
    var rows: List<ProductListRespVO>? = null
    var pageSize: Int? = null
}
