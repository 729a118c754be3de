/*
 * Flat nullable record for a special order: ids, a sub-status code with its display name, counts,
 * creation and receipt times, and the sending company, addresses and business points.
 */
package com.allevel.logistics.bean

//资源中心，有关特殊订单
class ScrambleOtherOrdersVO {
    var id:String?=null
    var taskNumber:String?=null
    var orderAmount:Int?=null
    var orderSubStatus:Int?=null
    var orderSubStatusName:String?=null
    var goodsCount:Int?=null
    var gmtCreate:String?=null
    var sendCompanyName:String?=null
    var consignorAddress:String?=null
    var consigneeAddress:String?=null
    var sendBusinessPoint:String?=null
    var receiveBusinessPoint:String?=null
    //资源中心，领取运单
    var receiptTime:String?=null
}
