package com.allevel.logistics.bean

/**
 * 装货其他运单货物信息
 */
class OtherGoodsInfo {

    /** 货物条码 */
    var goodsBarCode: String? = null

    /** 货物代码 */
    var goodsCode: String? = null

    /** 货物数量 */
    var goodsCount: Int? = null

    /** 货物名称 */
    var goodsName: String? = null

}
