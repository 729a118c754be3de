/*
 * Holds the order code returned when a repair order is created.
 */
package com.allevel.logistics.ui.mall.bean.repair

/**
 * 维修订单创建结果。
 */
class RepairOrderResultVO {
    var orderCode: String? = null
}
