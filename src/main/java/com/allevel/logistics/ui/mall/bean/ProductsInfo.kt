/*
 * Pairs a SKU with a purchase quantity held as text rather than a number.
 */
package com.allevel.logistics.ui.mall.bean

class ProductsInfo {

    var sku: String? = null

    var purchaseQuantity: String? = null
}
