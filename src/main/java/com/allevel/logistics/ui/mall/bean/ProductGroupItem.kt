/*
 * Serializable group pairing a banner id and name with one page of products.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class ProductGroupItem : Serializable {

    var bannerId: String? = null

    var name: String? = null

    var products: PageResultVO? = null

}
