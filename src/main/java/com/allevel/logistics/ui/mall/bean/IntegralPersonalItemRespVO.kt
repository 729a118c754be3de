/*
 * Holds one nullable Int of points for a single day.
 */
package com.allevel.logistics.ui.mall.bean

class IntegralPersonalItemRespVO {
    var currentIntegral: Int? = null//当天积分
}
