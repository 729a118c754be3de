/*
 * Groups one bill image URL with a nullable list of OrderDeliverGoodsImageVO entries.
 */
package com.allevel.logistics.bean

class OrderDeliverGoodsVo {
    var goodsBillImgUrl: String? = null
    var orderDeliverGoodsImageVOList: List<OrderDeliverGoodsImageVO>? = null
}
