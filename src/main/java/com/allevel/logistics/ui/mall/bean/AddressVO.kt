/*
 * Full address record: contact, the region as both codes and names, the street part alone and with
 * the region prefixed, and the default flag.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 收货地址。Travels as an intent extra, so it is Serializable. mkAsDefault is 1 for the default
 * address. provinceMame keeps the server's spelling of the province name field.
 */
class AddressVO : Serializable {
    var id: String? = null
    var contactUser: String? = null//收货人
    var contactMobile: String? = null//手机号
    var detailAddress: String? = null//省市区加详细地址
    /**
     * Nullable, so an address may carry no flag at all; only the value 1 marks the default.
     */
    var mkAsDefault: Int? = null//是否默认地址
    var provinceCode: String? = null
    var cityCode: String? = null
    var districtCode: String? = null
    var provinceMame: String? = null
    var cityName: String? = null
    var districtName: String? = null
    var address: String? = null//详细地址
}
