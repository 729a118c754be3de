/*
 * Serializable pair of product SKU and purchase quantity, both nullable.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class CartUpdateVO : Serializable {
    var sku: String? = null//商品SKU编码
    var purchaseQuantity: Int? = null//购买数量
}
