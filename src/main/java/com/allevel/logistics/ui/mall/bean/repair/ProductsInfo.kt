/*
 * Serializable repair order line: service name, logo, price and purchased quantity, all nullable.
 */
package com.allevel.logistics.ui.mall.bean.repair

import java.io.Serializable

/**
 * 维修订单的服务项目。price is in cents.
 */
class ProductsInfo : Serializable {
    var productName: String? = null
    var logo: String? = null
    var price: Int? = null
    var purchaseQuantity: Int? = null
}
