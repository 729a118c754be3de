/*
 * Nullable merchant code, province, city and district codes, plus product quantity, all unset by
 * default.
 */
package com.allevel.logistics.ui.mall.bean

//配送费查询
class DeliveryAmoutVO {
    var merchantCode: String? = null//商户号
    var provinceCode: String? = null
    var cityCode: String? = null
    var districtCode: String? = null
    var productQuantity: Int? = null

}
