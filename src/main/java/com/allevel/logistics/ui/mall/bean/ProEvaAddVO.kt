/*
 * Serializable mutable carrier for a starred product comment with picture URLs.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class ProEvaAddVO : Serializable {
    var itemCode: String? = null
    var productCode: String? = null
    var commentYu: String? = null
    var commentStar: Int? = null
    /**
     * The only field with a default (0); the rest start null.
     */
    var anonym: Int? = 0
    var pictureUrl: List<String>? = null
}
