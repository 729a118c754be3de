/*
 * Spec lookup answer: stock count, price and SKU, each nullable until filled.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 规格查询结果：the SKU of the chosen values with its stock and its price in cents.
 */
class ProScaleResultVO {
    var stock: Int? = null
    var price: Int? = null
    var sku: String? = null
}
