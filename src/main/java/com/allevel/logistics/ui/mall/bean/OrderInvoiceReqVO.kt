/*
 * Serializable invoice section of an order-creation request. Its fields mirror the invoice fields
 * of OrderInfoVO, and all of them start null.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 订单创建 发票请求对象
 */
class OrderInvoiceReqVO :Serializable{
    var invoiceType: Int? = null
    var invoiceTitle: String? = null
    var invoiceCode: String? = null
    var invoiceEmail: String? = null
    var invoiceMobile: String? = null
    var invoiceAddress: String? = null
    var invoiceContent: String? = null
    /*发票类别*/
    var invoiceCategory: Int? = null
}
