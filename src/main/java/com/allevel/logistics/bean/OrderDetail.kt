package com.allevel.logistics.bean

import java.io.Serializable

/**
 * Serializable, so a non-null ImageUrl field can only be serialized if ImageUrl is Serializable
 * too.
 */
class OrderDetail : Serializable {

    var goodsBillPhoto: ImageUrl? = null //单据类型图片
    var goodsPhotos: ImageUrl? = null //货物图片
    var orderNo: String? = null   //运单号
    var remark: String? = null    //备注
    var consignee: String? = null    //收货人姓名
    var phone: String? = null     //收货人电话
    var receivedBusinessPoint: String? = null //业务点
    var receivingAddress: String? = null   //收货地址
    var consignor: String? = null   //发货方
    var sendBusinessPoint: String? = null //发货业务点
    var consignorAddress: String? = null  //发货地址
    var consignorPhone: String? = null //发货方电话

    var goodsType: String? = null  //货物类型
    var goodsName: String? = null //货物名称
    var goodsNameDetail: String? = null //货物名称
    /**
     * Non-null numbers default to 0, so a missing value reads the same as a real zero.
     */
    var goodsCount: Int = 0    //货物数量
    var goodsWeight: Float = 0.0f //货物重量
    var goodsVolume: Float = 0.0f //货物体积

    var extraCarry:String?=null    //是否需要搬卸
    var extraDismounting: String? = null    //是否需要拆卸
    var extraInvoice: String? = null  //是否打印发票
    var extraOrder: String? = null  //是否附带回单


    var orderStatus: Int = 0    //状态
    var stateName: String? = null
    var loadGoodsTime: Long = 0
    var isFollowing: String? = null


    /**
     * If absent these stay 0.0, which is the point (0, 0), not "no location".
     */
    var consignorLatitude = 0.0 //发货方的纬度
    var consignorLongitude = 0.0 //发货方的经度

    var latitude = 0.0 //收货纬度
    var longitude = 0.0 //收货经度

    var distance = 0f  //距离

    var isReceiptCode: Boolean? = null //是否包括单据

    var preSubOrderNum: String? = null

    //查看货物照片
    var assignGoodsPhoto: ImageUrl? = null//指令单照片
    var goodsLocalePhoto: ImageUrl? = null//发货人收货照片
    var consigneeCompanyName: String? = null
    var subOrderId: String? = null
    var subGoodsWrap: String? = null //子订单 component	包装
    var consignorCompany: String? = null//子订单发货单位
    /**
     * The actual load and unload weights are Strings, unlike the Float goodsWeight above.
     */
    var actualGoodsWeightLoad: String? = null//装货
    var actualGoodsWeight: String? = null//卸货

    var prevOrderNumber: String? = null // 前置运单号
    var prevOrderUnit: String? = null   // 前置运单承运商
    var mark:String? = null // 备注
    /**
     * Joins goodsType, goodsName and goodsNameDetail, skipping nulls and putting a space after
     * each. For example "Oil", null, "92#" gives "Oil 92# ". The trailing space stays, an empty
     * string still adds a space, and all nulls give "".
     */
    fun generateGoodsName(): String {
        return (if (goodsType == null) "" else "$goodsType ") + (if (goodsName == null) "" else "$goodsName ") + (if (goodsNameDetail == null) "" else "$goodsNameDetail ")
    }
}
