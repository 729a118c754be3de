/*
 * Response holding an order root number, a receiving point and a list of OtherGoodsInfo goods
 * entries for each sub-order.
 */
package com.allevel.logistics.bean

//组货清单订单详情
class SubOrderGoodsDescResponse {
    var orderNumber: String? = null //订单根号,例如：ZH1580379285000001
    var receivingPoint: String? = null //收货点
    var subOrderGoodsVOList: List<OtherGoodsInfo>? =
        null //货物信息，各子订单下货物信息详情，例如：[{"subOrderNumber":"子订单号","subOrderId":"子订单id"},{ 货物1 },{ 货物2 }]

}
