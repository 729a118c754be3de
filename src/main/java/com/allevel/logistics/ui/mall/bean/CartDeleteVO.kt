/*
 * Carries a list of product SKUs; the list stays null until set.
 */
package com.allevel.logistics.ui.mall.bean

class CartDeleteVO {
    var skus: List<String>? = null//商品SKU编码列表
}
