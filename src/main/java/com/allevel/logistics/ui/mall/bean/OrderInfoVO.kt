/*
 * Holds one order's full details: amounts, status texts, express info, consignee address, invoice
 * fields, progress steps and product lines. Each field is nullable and starts null, so readers
 * must null-check every value they display. Money uses mixed types: totalAmount, payAmount and
 * deliveryAmount are Number, cutPrice is Int, and the nested product price is a String.
 * autoSignTime and autoCloseTime are Long, while the other times are Strings.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * Implements Serializable so a whole order can be passed through Java serialization. The nested
 * address, progress and product classes implement it as well, so their instances serialize along
 * with the parent.
 */
class OrderInfoVO : Serializable {

    /*物流信息*/
    var expressInfo: String? = null

    /*总金额*/
    var totalAmount: Number? = null

    /*应支付金额*/
    var payAmount: Number? = null

    /**
     * 状态
     */
    var orderStatus: Int? = null

    /*折扣价*/
    var cutPrice: Int? = null

    /*物流运费*/
    var deliveryAmount: Number? = null

    /**
     * 订单状态-枚举文字描述
     */
    var orderStatusEnum: String? = null

    /**
     * 订单状态-文字描述
     */
    var orderStatusText: String? = null

    /**
     * 支付类型-文字描述
     */
    var paymentTypeText: String? = null

    /**
     * 支付状态-文字描述
     */
    var paymentStatusText: String? = null

    /**
     * 订单来源-文字描述
     */
    var orderSourceText: String? = null

    /**
     * 订单类型-文字描述
     */
    var orderTypeText: String? = null

    /**
     * 自动签收时间
     */
    var autoSignTime: Long? = null

    /**
     * 物流时间
     */
    var expressTime: String? = null

    /**
     * 物流单号
     */
    var expressNumber: String? = null

    /**
     * 用户名
     */
    var userName: String? = null

    /**
     * 手机号
     */
    var mobile: String? = null

    /**
     * 自动关闭时间
     */
    var autoCloseTime: Long? = null

    /**
     * 商品信息
     */
    var productsInfo: List<OrderInfoProVO>? = null

    /**
     * 商品件数
     */
    var productQuantity: Int? = null

    /*订单地址*/
    var orderConsigneeRespVo: OrderAddrVO? = null
    /**
     * 开票类型
     */
    var invoiceType: Int? = null

    /**
     * 发票抬头
     */
    var invoiceTitle: String? = null

    /**
     * 纳税人识别号
     */
    var invoiceCode: String? = null

    /**
     * 接收电子发票邮箱
     */
    var invoiceEmail: String? = null

    /**
     * 接收电子发票手机号
     */
    var invoiceMobile: String? = null

    /**
     * 发票地址
     */
    var invoiceAddress: String? = null

    /**
     * 开票内容 详情
     */
    var invoiceContent: String? = null

    /**
     * 发票状态
     */
    var invoiceStatus: Int? = null

    /*发票类别*/
    var invoiceCategory: Int? = null
    /**
     * 订单状态流程跟踪 数据表vo
     */
    var orderProgressVos: List<OrderProcessVO>? = null

    /**
     * 供货商名字
     */
    var merchantName: String? = null

    /**
     * 订单编号
     */
    var orderCode: String? = null

    /**
     * 创建时间
     */
    var createTime: String? = null

    /**
     * 收件人地址对象
     */
    class OrderAddrVO : Serializable {
        /**
         * 详细地址
         */
        var address: String? = null

        /**
         * 地区Code
         */
        var cityId: String? = null

        /**
         * 地区名字
         */
        var cityName: String? = null

        /**
         * 区县Code
         */
        var districtId: String? = null
        /**
         * Name counterpart of districtId, stored as a separate nullable String. Nothing in this
         * class keeps the name and the code consistent.
         */
        var districtName: String? = null

        /**
         * id
         */
        var id: String? = null

        /**
         * 是否默认地址
         */
        var mkAsDefault: Int? = null

        /**
         * 手机号
         */
        var mobile: String? = null

        /**
         * 地区Code
         */
        var provinceId: String? = null
        /**
         * Name counterpart of provinceId. Like districtName, it is set independently of its code.
         */
        var provinceName: String? = null

        /**
         * 收件人姓名
         */
        var userName: String? = null
    }

    /**
     * 订单状态流程跟踪 数据表VO
     */
    class OrderProcessVO : Serializable {
        /**
         * 进度序号
         */
        var progressNo: Int? = null

        /**
         * 状态文字描述
         */
        var progressText: String? = null

        /**
         * 处理时间
         */
        var dealTime: String? = null
        /**
         * Free-form nullable String with no documented values. Unlike the numeric progressNo, any
         * comparison on it must be done as text.
         */
        var state: String? = null
    }

    /**
     * 订单商品信息 vo
     */
    class OrderInfoProVO : Serializable {
        /**
         * 商品编码
         */
        var productCode: String? = null

        /**
         * 商品名称
         */
        var productName: String? = null

        /**
         * 商品单价
         */
        var price: String? = null

        /**
         * 品牌
         */
        var brandName: String? = null

        /**
         * 商品图片
         */
        var logo: String? = null

        /**
         * 商品属性
         */
        var propertyValues: List<ResOrderList.OrderProductSizeVO>? = null

        /**
         * 商品分类
         */
        var categoryName: String? = null

        /**
         * 数量
         */
        var purchaseQuantity: Number? = null

        /**
         * 总金额
         */
        var sumPrice: Number? = null
    }
}
