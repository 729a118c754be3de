/*
 * Repair order line for lists: name, logo, price and quantity, all as nullable strings.
 */
package com.allevel.logistics.ui.mall.bean.repair

/**
 * 维修订单列表中的服务项目。price is in cents; both numbers are held as text.
 */
class RepairResOrderProduct {
    var productName: String? = null
    var logo: String? = null
    var price: String? = null
    var purchaseQuantity: String? = null
}
