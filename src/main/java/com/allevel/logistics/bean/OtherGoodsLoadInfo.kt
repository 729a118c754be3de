package com.allevel.logistics.bean

import java.math.BigDecimal

/**
 * 装货其他运单货物信息
 */
class OtherGoodsLoadInfo {

    /** 货物信息总计总数量 */
    var totalCount: Int? = null

    /** 货物信息总计体积 */
    var totalVolume: BigDecimal? = null

    /** 货物信息总计总重量 */
    var totalWeight: BigDecimal? = null

    /** 发货方 */
    var consignor: String? = null

    /** 发货方单位 */
    var consignorCompany: String? = null

    /** 发货方地址 */
    var consignorAddress: String? = null

    /** 发货方电话 */
    var consignorPhone: String? = null

    /** 装货时间 */
    var startDateTime: String? = null

    /** 业务点代码 */
    var businessPoint: String? = null

    /** 备注 */
    var remark: String? = null

}
