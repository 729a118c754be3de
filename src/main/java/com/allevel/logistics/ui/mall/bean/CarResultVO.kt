/*
 * Cart data grouped by merchant. Each group holds a name, a total and its items. Group and item
 * each carry an isSelected flag that starts false and is not linked to the other level.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 购物车中一个商家的商品。total is in cents. isSelected is the cart screen's own selection state.
 */
class CarResultVO : Serializable {
    var merchantName: String? = null//商家名称
    var total: Int? = null//合计
    var isSelected: Boolean = false
    var items: MutableList<CartRespItemVO>? = null

    /**
     * 购物车商品。quantity is text, price is in cents.
     */
    class CartRespItemVO : Serializable {
        var sku: String? = null//商品SKU编码
        /**
         * Held as text, so it must be parsed before any arithmetic.
         */
        var quantity: String? = null//数量
        var price: Int? = null//单价
        var productName: String? = null
        var logo: String? = null
        var merchantCode: String? = null
        var productCode: String? = null
        var isSelected: Boolean = false
    }
}
