/*
 * JSON body; null actualWeight or imageUrl is left out entirely.
 */
package com.allevel.logistics.bean

//天然气订单流程状态修改：1 接单，2 到达装车点 …
class ReqModifyProcessStatusVo {
    var id: String? = null
    var status: Int? = null
    var actualWeight: Double? = null
    var imageUrl: String? = null
}
