/*
 * Product search conditions: text, category, brand and merchant filters, a sort field and
 * direction, and paging. ProductListActivity rewrites page, rows and productName on the same
 * object between requests.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 商品搜索条件。Travels as an intent extra, so it is Serializable. sortField is "sales" or
 * "minPrice" and sortType "desc" or "asc"; null fields do not filter.
 */
class ProductSearchReqVO : Serializable {
    var productName: String? = null
    var categoryId: String? = null
    var brandId: String? = null
    var merchantCode: String? = null
    var sortField: String? = null
    var sortType: String? = null
    var page: Int? = null
    var rows: Int? = null
}
