/*
 * Plain holder of an address record; every field is a nullable var starting at null, so readers
 * must expect unset values.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 默认收货地址，with the region codes the delivery fee is queried by.
 */
class AddressResult {
    var id: String? = null
    var contactUser: String? = null
    var contactMobile: String? = null
    var address: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var districtCode: String? = null
}
