/*
 * Serializable review record: reviewer avatar and name, time text, comment, item properties and
 * pictures.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 一条商品评价。scales holds the reviewed item's properties as maps with propertyName and
 * propertyValueName; picUrl the picture names.
 */
class RestEvaluateInfoVO : Serializable {
    var avatar: String? = null
    var username: String? = null
    var createTime: String? = null
    var comment: String? = null
    /**
     * Star-typed, so each entry must be cast to a Map before its keys can be read.
     */
    var scales: List<*>? = null
    var picUrl: List<String>? = null
}
