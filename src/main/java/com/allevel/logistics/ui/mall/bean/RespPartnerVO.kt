/*
 * One page of partner rows with paging counters, all nullable, and this class is not Serializable.
 */
package com.allevel.logistics.ui.mall.bean

class RespPartnerVO {
    /**
     * 总页数
     */
    var page: Int? = null

    var pageSize: Int? = null

    /**
     * 总条数
     */
    var records: Int? = null

    /**
     * 记录
     */
    var rows: List<PartnerVo>? = null

    /**
     * 总数
     */
    var total: Int? = null
}
