/*
 * Keeps total points as a nullable String beside a nullable list of per-day entries.
 */
package com.allevel.logistics.ui.mall.bean

class IntegralPersonalRespVO {
    var integrals: String? = null//个人积分总计
    var rows: MutableList<IntegralPersonalItemRespVO>? = null//个人积分列表
}
