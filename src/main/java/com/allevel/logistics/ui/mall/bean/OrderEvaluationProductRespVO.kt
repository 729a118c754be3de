/*
 * Serializable per-product evaluation entry. It pairs nullable product identity, price and
 * property fields with a rating, text and image list that the screen fills in.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable
import java.util.ArrayList

class OrderEvaluationProductRespVO : Serializable {
    var productCode: String? = null
    var itemCode: String? = null
    var productName: String? = null
    var logo: String? = null
    var price: Number? = null
    var propertyVOList: List<OrderProductSizeVO>? = null
    /**
     * Non-null and starting at 50, so an entry the user never rates still sends 50 rather than
     * null.
     */
    var commentStar: Int = 50
    var commentYu: String? = null
    /**
     * Typed non-null and starts as an empty ArrayList; the photo grid adds to it.
     */
    var list: MutableList<UpImg> = ArrayList()
    class OrderProductSizeVO : Serializable {
        var propertyCode: String? = null
        var propertyName: String? = null
        var propertyValueCode: String? = null
        var propertyValueName: String? = null
    }
}
