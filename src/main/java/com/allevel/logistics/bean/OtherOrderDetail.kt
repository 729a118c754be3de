/*
 * Plain holder for one task's summary: counts of unload points and orders, several timestamps kept
 * as strings, and a numeric status with its text description.
 */
package com.allevel.logistics.bean

/**
 * Not Serializable, unlike Nodes; every field is nullable and starts null.
 */
class  OtherOrderDetail {

    /** 任务号 */
    var taskNumber: String? = null

    /** 卸货点数量 */
    var unloadPointCount: Int? = null

    /** 任务下运单数量 */
    var orderCount: Int? = null

    /** 接收时间 */
    var receiptTime: String? = null

    /** 配送时间 */
    var distributionTime: String? = null

    /** 到货时间 */
    var arriveTime: String? = null

    /** 装货时间 */
    var loadGoodsTime: String? = null

    /** 卸货时间 */
    var unloadTime: String? = null

    /** 签到时间 */
    var signInTime: String? = null

    /** 订单状态 */
    var orderStatus: Int? = null

    /** 订单状态描述 */
    var orderStatusDesc: String? = null

    /** 单据子运单号 */
    var orderSubNumber: String? = null

}
