/*
 * Repair service detail in two halves. The service half holds its code, name, image list, price,
 * sales, type texts and description. The merchant half holds the merchant's code, name, image,
 * legal person, phone and address.
 */
package com.allevel.logistics.ui.mall.bean.repair

import java.io.Serializable

/**
 * 维修服务详情 with its shop. Handed to the confirm screen as an intent extra, so it is
 * Serializable; quantity is the count the user chose there.
 */
class RepairProductInfoVO : Serializable {
    var productCode: String? = null
    var name: String? = null
    var image: List<String>? = null
    var price: Int? = null
    var sales: Int? = null
    var serviceTypeText: String? = null
    var vehicleTypeText: String? = null
    var description: String? = null
    var merchantCode: String? = null
    var merchantName: String? = null
    var merchantImg: String? = null
    var legalPerson: String? = null
    var mobile: String? = null
    var detailAddress: String? = null
    var quantity: Int? = null
}
