/*
 * Spec lookup request: a product code plus the list of chosen property value codes.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 规格查询：one chosen value code per property of the product.
 */
class ProScaleRequestVO {
    var productCode: String? = null
    var propertyValueCodes: List<String>? = null
}
