/*
 * Holds bill, customer, goods, order, plan and sub-order identifiers as nullable strings, all null
 * by default.
 */
package com.allevel.logistics.bean

class NumberInfoRespVO {
    var billCode: String? = null
    var billNumber: String? = null
    var customerNumber: String? = null
    var goodsId: String? = null
    var orderNumber: String? = null
    var planCode: String? = null
    var subOrderNumber: String? = null
}
