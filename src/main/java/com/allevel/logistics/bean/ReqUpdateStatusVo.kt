/*
 * Request body for one sub-order status update: the sub-order id plus optional load and unload
 * image URLs and weights.
 */
package com.allevel.logistics.bean

//操作状态修改接口请求体
class ReqUpdateStatusVo {
    var id: String? = null//子订单id
    var loadImageUrl: String? =
        null//到达装货点后，装货占用点修改，载重吨数封装，并且上传装车图片，由容商运单上传
    var actualLoadWeight: Number? = null//实际装载吨数载重吨数封装,收货与装货都上传
    var unloadImageUrl: String? =
        null//到达交货点后，交货占用点修改，卸货吨数封装，并且上传卸货图片,收货在交货点
    var actualUnloadWeight: Number? =
        null//实际送达吨数卸货吨数封装,收货在交货点上传，不用图片上传
}
