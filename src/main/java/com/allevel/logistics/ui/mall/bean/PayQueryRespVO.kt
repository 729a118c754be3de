/*
 * Holds only the payment status string, which stays null until a response fills it.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 支付结果。payStatus is "PAID" once paid and "HANDING" while the payment is in progress.
 */
class PayQueryRespVO {
    var payStatus: String? = null
}
