/*
 * Home page plate grouping: an id and a name plus the plate's product list.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 首页商品板块：the plate's id and name with its products.
 */
class ProductInfo {
    var id: String? = null
    var name: String? = null
    var products: List<ProductListRespVO>? = null
}
