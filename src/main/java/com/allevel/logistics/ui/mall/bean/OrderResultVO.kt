/*
 * Order result: an Int pay amount and an order code list whose elements may be null.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class OrderResultVO:Serializable {
    var payAmount: Int? = null
    var orderCode: List<String?>? = null
}
