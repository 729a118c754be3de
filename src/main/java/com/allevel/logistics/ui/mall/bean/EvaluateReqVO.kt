/*
 * Serializable pairing of an order code with its mutable list of evaluation items.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class EvaluateReqVO : Serializable {
    var orderCode: String? = null//订单号
    var evaluates: MutableList<ProEvaAddVO>? = null//评价项
}
