/*
 * Refund reason option: an id and its display text, both nullable.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 退款原因。
 */
class RefundReason {
    var id: String? = null
    var reason: String? = null
}
