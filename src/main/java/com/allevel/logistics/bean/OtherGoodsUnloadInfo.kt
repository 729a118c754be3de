package com.allevel.logistics.bean

/**
 * 卸货其他运单列表信息
 */
class OtherGoodsUnloadInfo {

    /** 运单ID */
    var orderSubId: String? = null

    /** 运单号 */
    var orderSubNumber: String? = null

    /** 运单状态 */
    var orderStatus: Int? = null

    /** 运单状态描述 */
    var orderStatusDesc: String? = null

    /** 收货方 */
    var consignee: String? = null

    /** 收货方单位 */
    var consigneeCompany: String? = null

    /** 收货方电话 */
    var consigneePhone: String? = null

    /** 收货点代码 */
    var receivingPoint: String? = null

    /** 序列号 */
    var serialBn: String? = null

    /** 收货点地址 */
    var receivingAddress: String? = null

    /** 卸货时间 */
    var unloadDateTime: String? = null

}
