/*
 * Combines carrier contact fields and a task detail with two lists: one of send-side load records
 * and one of receive-side unload records. All are nullable.
 */
package com.allevel.logistics.bean

class MainOrderOtherResponse {

    var carrierCompany: String? = null

    var carrierId: String? = null

    var carrierName: String? = null

    var carrierPhone: String? = null

    var receiveGoodsVOList: List<OtherGoodsUnloadInfo>? = null

    var sendGoodsVOList: List<OtherGoodsLoadInfo>? = null

    var taskInfoVO: OtherOrderDetail? = null
}
