/*
 * Serializable product summary for lists: code, name, logo, price and sales count, all nullable.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 商品列表项。price is in cents, sales the number sold.
 */
class ProductListRespVO : Serializable {
    var productCode: String? = null
    var productName: String? = null
    var logo: String? = null
    var price: Int? = null
    var sales: Int? = null
}
