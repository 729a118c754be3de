/*
 * Order list row with nested types. The order holds the merchant name, status code and text, total
 * and items. Each item holds its name, logo, price, quantity and chosen properties.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 订单列表项。Amounts are in cents; orderStatusEnum decides which actions the row offers.
 */
class ResOrderList {
    var orderCode: String? = null
    var partnerName: String? = null//商家名称
    var orderStatusEnum: String? = null
    var orderStatusText: String? = null
    var totalAmount: Number? = null
    var orderItem: List<OrderItemVO>? = null

    /**
     * 订单商品
     */
    class OrderItemVO {
        var productName: String? = null
        var logo: String? = null
        var price: Number? = null
        var quantity: Int? = null
        var propertyValues: List<OrderProductSizeVO>? = null
    }

    /**
     * 商品属性：name and chosen value, such as 颜色 and 红.
     */
    class OrderProductSizeVO : Serializable {
        var propertyName: String? = null
        var propertyValueName: String? = null
    }
}
