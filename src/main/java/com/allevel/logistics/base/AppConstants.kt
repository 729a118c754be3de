/*
 * Holds app-wide constant keys, a page size, order status labels, service type names with matching
 * icons and broadcast action strings, all as fixed values on one singleton object.
 */
package com.allevel.logistics.base

import com.allevel.logistics.R

object AppConstants {
    val userInfoKey = "PARAM_USER_INFO"
    val resourceInfoKey = "PARAM_RESOURCE_INFO"
    private const val savePwdKey = "PARAM_SAVE_PWD"
    val pageSize = 10

    private val orderStatusNames = arrayOf("竞价中", "待派车", "待派车", "待接货", "运输中", "已签收", "待确认", "待评价", "待支付", "已完成")

    val wxAppId = "YOUR_WECHAT_APP_ID"
    val qqAppId = "YOUR_QQ_APP_ID"
    val appKey = "YOUR_APP_KEY"

    val serviceTypeNames = arrayOf("保险业务", "ETC缴费", "车辆维修")
    /**
     * Indexed in parallel with serviceTypeNames, so both arrays must keep the same order and
     * length.
     */
    val serviceIconIds = arrayOf(
            R.drawable.m_icon_safe,
            R.drawable.m_icon_etc,
            R.drawable.m_icon_fix)
    val refreshOrderAction = "BROADCAST_REFRESH_ORDER"
    val refreshRepairOrderAction = "BROADCAST_REFRESH_ORDER_REPAIR"
}
