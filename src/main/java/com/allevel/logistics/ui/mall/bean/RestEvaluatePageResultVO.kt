/*
 * Serializable page of evaluation rows with paging counters, an average star value and flags for
 * picture and reply presence.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class RestEvaluatePageResultVO : Serializable {
    var page: Int? = null
    var pageSize: Int? = null
    var records: Int? = null
    var rows: List<RestEvaluateInfoVO>? = null
    var total: Int? = null
    /**
     * The average is held as an Int, so it has no fractional part.
     */
    var avgCommentStar: Int? = null

    /**
     * 是否有图评论
     */
    var hasPicture: Int? = null

    /**
     * 是否有商家回复
     */
    var hasReplay: Int? = null
}
