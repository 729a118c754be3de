/*
 * Mutable, non-Serializable partner summary with nullable profile fields, a String applause rate
 * and an optional product list.
 */
package com.allevel.logistics.ui.mall.bean

class PartnerVo {
    var username: String? = null
    var partnerLogo: String? = null
    var name: String? = null
    var commentStar: Int? = null
    var applauseRate: String? = null
    var merchantCode:String? = null

    /**
     * 产品列表
     */
    var products: List<ProductsInfo>? = null
    var totalProduct: Int? = null
}
