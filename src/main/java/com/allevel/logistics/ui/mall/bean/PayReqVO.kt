/*
 * Payment request with a method, a return URL and one or more order codes, all nullable strings.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 支付请求。payType is "ALI_PAY" or "DEDUCTION"; orderCode may list several codes separated by
 * ", ".
 */
class PayReqVO {
    var payType: String? = null
    var returnUrl: String? = null
    var orderCode: String? = null
}
