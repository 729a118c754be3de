/*
 * Paged review query for one product: the product code, a page number and the rows per page.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 商品评价分页查询。Travels as an intent extra, so it is Serializable.
 */
class ProductEvaluateReqVO : Serializable {
    var productCode: String? = null
    var page: Int? = null
    var rows: Int? = null
}
