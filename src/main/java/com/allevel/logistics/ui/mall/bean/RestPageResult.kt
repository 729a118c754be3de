/*
 * Serializable page of partner search results, each row a RestPartnerSearchRespVO, with paging
 * counters that all start null.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class RestPageResult : Serializable {

    /**
     * 页数
     */
    var page: Int? = null

    /**
     * 每页显示的条数
     */
    var pageSize: Int? = null

    /**
     * 总条数
     */
    var records: Int? = null

    /**
     * 数据
     */
    var rows: List<RestPartnerSearchRespVO>? = null

    /**
     * 总页数
     */
    var total: Int? = null
}
