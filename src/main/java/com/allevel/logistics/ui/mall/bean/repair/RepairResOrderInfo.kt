/*
 * Holds a shorter view of a repair order with a single product item in repairOrderItem, all fields
 * nullable and starting null; unlike RepairOrderInfoVO it does not implement Serializable.
 */
package com.allevel.logistics.ui.mall.bean.repair

class RepairResOrderInfo {
    var orderCode: String? = null;
    var userName: String? = null;
    var mobile: String? = null;
    var merchantName: String? = null;
    var totalAmount: Int? = null;
    var userAmount: Int? = null;
    var paymentTypeText: String? = null;
    var paymentStatusText: String? = null;
    var orderStatusText: String? = null;
    var orderSourceText: String? = null;
    var createTime: String? = null;
    var finishedTime: String? = null;
    var repairOrderItem: RepairResOrderProduct? = null;
    var repairOrderStatusEnum: String? = null;
}
