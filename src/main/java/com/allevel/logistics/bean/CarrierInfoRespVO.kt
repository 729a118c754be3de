package com.allevel.logistics.bean

/**
 * Every field defaults to null, so check each one before use.
 */
class CarrierInfoRespVO {
    var approveDate: String? = null
    var id: String? = null
    //承运商id
    var carrierId: String? = null
    //已认证企业名称
    var companyName: String? = null
    //创建时间
    var gmtCreate: String? = null
    //信用审核步骤(0-默认 1-是基本信息 2-财务信息 3-运输信息 4-已认证)
    var creditStep: Int? = null
    var contactName: String? = null
    //联系电话
    var contactPhone: String? = null
    //可用运力
    var canUse: Int? = null
    //认证有效期
    var expireDate: String? = null
    //运输中货物总量
    var onTheWay: Int? = null
    //状态码（0-未提交公司认证资料, 1-已提交公司认证资料, 2-审核未通过, 3-已成为承运商, 4-审核中, 5-禁用）
    var status: Int? = null
    /**
     * Stored apart from status; nothing in this class keeps the two consistent.
     */
    var statusName: String? = null
    var userId: String? = null
    //月结运费（true-开通，false-未开通）
    var isMonthlyStatement: Boolean? = null


}
