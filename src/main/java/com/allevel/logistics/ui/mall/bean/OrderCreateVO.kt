/*
 * Mutable request body for creating an order. Unlike most beans here it is not Serializable, and
 * every field starts null.
 */
package com.allevel.logistics.ui.mall.bean

class OrderCreateVO {
    var orderConsigneeId: String? = null
    var orderInvoiceReqVO: OrderInvoiceReqVO? = null
    var siteId: String? = null
    var deliveryAmount: Int? = null
    var invoiceStatus: Int? = null
    var orderType: String? = null
    var productsInfo: List<ProductsInfo>? = null
}
