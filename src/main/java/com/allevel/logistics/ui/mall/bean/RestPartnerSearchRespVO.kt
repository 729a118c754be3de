/*
 * One partner search hit, with merchant identity, rating figures and a list of its products.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * A plain class without Serializable; the good-rating rate is text, while the star score is an
 * Int.
 */
class RestPartnerSearchRespVO {
    /**
     * 好评
     */
    var applauseRate: String? = null

    /**
     * 评论
     */
    var commentStar: Int? = null

    /**
     * 商家编码
     */
    var merchantCode: String? = null

    /**
     * 商家名
     */
    var name: String? = null

    /**
     * 商家头像
     */
    var partnerLogo: String? = null

    /**
     * 商品
     */
    var products: List<ProductListRespVO>? = null

    /**
     * 商品数量
     */
    var totalProduct: Int? = null

    /**
     * 商家用户
     */
    var username: String? = null
}
