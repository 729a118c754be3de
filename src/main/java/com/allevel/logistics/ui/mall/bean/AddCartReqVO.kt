/*
 * Holds a product SKU and purchase quantity, both null until set.
 */
package com.allevel.logistics.ui.mall.bean

class AddCartReqVO {
    var sku: String? = null//商品SKU编码
    var purchaseQuantity: Int? = null//购买数量
}
