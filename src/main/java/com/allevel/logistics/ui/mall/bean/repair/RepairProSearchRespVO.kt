/*
 * Repair service list row with code, name, logo, price and service type text. The price must be
 * parsed before arithmetic.
 */
package com.allevel.logistics.ui.mall.bean.repair

/**
 * 维修服务列表项。price is in cents, held as text.
 */
class RepairProSearchRespVO {
    var productCode: String? = null
    var name: String? = null
    var logo: String? = null
    var price: String? = null
    var serviceTypeText: String? = null
}
