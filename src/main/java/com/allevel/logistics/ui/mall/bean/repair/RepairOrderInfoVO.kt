/*
 * Holds the full details of one repair order: customer and merchant contacts, amounts, status
 * texts, timestamps, invoice data, product info and a list of progress steps. Every property is
 * nullable and starts null, so callers must handle absent values.
 */
package com.allevel.logistics.ui.mall.bean.repair

import java.io.Serializable

class RepairOrderInfoVO: Serializable {
    var orderCode: String? = null;
    var userName: String? = null;
    var mobile: String? = null;
    var productQuantity: Int? = null;
    var merchantCode: String? = null;
    var merchantName: String? = null;
    var merchantUserName: String? = null;
    var merchantMobile: String? = null;
    var detailAddress: String? = null;
    var totalAmount: Int? = null;
    var userAmount: Int? = null;
    var payAmount: Int? = null;
    var paymentTypeText: String? = null;
    var paymentStatusText: String? = null;
    var orderStatusText: String? = null;
    var createTime: String? = null;
    /**
     * Unlike the other time fields here, which are Strings, orderTime is a Long.
     */
    var orderTime: Long? = null;
    var orderConfirmTime: String? = null;
    var finishedTime: String? = null;
    var finishedTimeApp: String? = null;
    var cancelTime: String? = null;
    var cancelReason: String? = null;
    var invoiceCategory: Int? = null;
    var invoiceTitle: String? = null;
    var invoiceType: Int? = null;
    var invoiceStatus: Int? = null;
    var invoiceMobile: String? = null;
    var invoiceEmail: String? = null;
    var invoiceCode: String? = null;
    var invoiceContent: String? = null;
    var productsInfo: ProductsInfo? = null;
    var orderProgressVos: List<OrderProcessVO>? = null;
    var repairOrderStatusEnum: String? = null;
    /**
     * One step in the order's progress, held in orderProgressVos; it implements Serializable so
     * each entry can be serialized along with the order.
     */
    class OrderProcessVO: Serializable{
        var dealTime: String? = null;
        var progressText: String? = null;
        var progressNo: Int? = null;
        var state: String? = null;
    }
}
