/*
 * Request body for saving an address: contact, region codes and street text, all nullable vars
 * that start null and are set one by one.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 收货地址保存请求。id is null for a new address and set when an existing one is edited.
 */
class Address {
    var id: String? = null
    var contactUser: String? = null//收货人
    var contactMobile: String? = null//手机号
    var provinceCode: String? = null//行政区划表编码
    var cityCode: String? = null
    var districtCode: String? = null
    var address: String? = null//详细地址
}
