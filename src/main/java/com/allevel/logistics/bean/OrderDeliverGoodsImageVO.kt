/*
 * Pairs a sub-order id with a loaded goods weight of any Number type.
 */
package com.allevel.logistics.bean

class OrderDeliverGoodsImageVO {
    var orderSubId: String? = null
    var goodsWeightLoad: Number? = null
}
