package com.allevel.logistics.bean

/**
 * Every field is nullable and starts as null, so an omitted value reads as null, not zero or
 * empty.
 */
class DriverOrderDetail {
    var id: String? = null//	order_freight记录id
    var sendId: String? = null//	发货方id
    var receivedId: String? = null//收货单位id
    var subOrderNumber: String? = null//	分支订单编号
    var startDateTime: String? = null//	订单开始时间
    var endDateTime: String? = null//	订单完成时间
    var gmtCreate: String? = null//	创建时间
    var goodsVolume: Number? = null//	货物体积
    var goodsWeight: Number? = null//	货物重量
    var goodsWeightCustom: Number? = null//	自定义-货物数量
    var goodsWeightLoad: Number? = null//	装货货物数量
    var actualGoodsWeight: Number? = null//	交货货物数量
    var goodsCount: Int? = null//	货物数量
    var stateName: String? = null//	航运状态中文名称
    var sendBusinessPoint: String? = null//	发货业务点
    var consigneePhone: String? = null//	收货人联系电话
    var provinceCode: String? = null//	省份编码
    var goodsAutograph: String? = null//	收货人签字
    var subGoodsNameDetail: String? = null//	子运单描述
    var userId: String? = null//	关联用户
    var consignor: String? = null//	发货人
    var consignee: String? = null//	收货人
    /**
     * Longitude and latitude are set independently, so treat a position as present only when both
     * are non-null.
     */
    var consignorLongitude: Number? = null//	发货人测位（经度）
    var goodsUnLoadPhoto: String? = null//	货物交货照片
    var subGoodsType: String? = null//	子运单货物种类
    var remark: String? = null//	备注
    var subPrice: Number? = null//	子运单价格
    var distance: Number? = null//	距离（千米）
    /**
     * Unlike goodsCount, this count is a String, so parse it before doing arithmetic.
     */
    var subGoodsCount: String? = null//	子运单货物数量
    var receivedBusinessPoint: String? = null//	收货点
    var consigneeCompanyName: String? = null//	收货公司名称
    var consigneeAdditionalAddress: String? = null//	收货人附加地址
    var subGoodsWeight: Number? = null//	子运单货物重量
    var vehicleType: Int? = null//	车辆类型
    /**
     * As a nullable Boolean, null is a third state, distinct from false.
     */
    var isReceiptCode: Boolean? = null//	回执码
    var consigneeLatitude: Number? = null//	收货人测位（纬度）
    var recievedGoodsDateTime: String? = null//	货物实际收货时间
    var consignorLatitude: Number? = null//	发货人位置（纬度）
    var provinceName: String? = null//	省份名称
    var vehicleId: String? = null//	车辆id
    var consignorPhone: String? = null//	发货人联系电话
    var warnType: Int? = null//	预警类型
    var consigneeAddress: String? = null//	收货人位置（路由）
    var goodsLoadPhoto: String? = null//	货物装货照片
    var price: Number? = null//	订单价格
    var chargeType: Int? = null//	订单计费类型 1吨、2方、3户、4车、5日、 6吨/公里、7方/车
    var consigneeLongitude: Number? = null//	收货人测位（经度）
    var recievedDateTime: String? = null//	司机收货时间
    var orderFreightId: String? = null//	订单运输记录id
    var recievedOrderDateTime: String? = null//	司机签单时间
    var contractNumber: String? = null//	合同编号
    var contractName: String? = null//	合同名称
    var subOrderStatus: Int? = null//	分支订单状态 0:待装货 1:待开单 2:待卸货 3:待签单 4:待评价 5:待收货 6:待录入收货单  7:已完成
    var subGoodsVolume: Number? = null//	子运单货物体积
    var subGoodsName: String? = null//	子运单货物名称
    var settlementStandard: Int? = null//	收货单位月结标准（1-开通，0-未开通）
    var sendBusinessPointId: String? = null//	发货单位id
    var chargeUnitPrice: Number? = null//	计费金额（单位价格）
    var receivedBusinessPointId: String? = null//	收货单位id
    var consignorAdditionalAddress: String? = null//	发货人 （附加地址）
    var consignorAddress: String? = null//发货人位置（路由）
}
