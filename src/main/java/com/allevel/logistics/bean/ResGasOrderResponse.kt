/*
 * Gson fills content by name; a missing list stays null.
 */
package com.allevel.logistics.bean

//天然气订单列表一页
class ResGasOrderResponse {
    var content: List<GasOrdersVO>? = null
}
