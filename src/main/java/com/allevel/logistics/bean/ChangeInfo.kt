package com.allevel.logistics.bean

/**
 * 变更信息
 *
 */
class ChangeInfo {
    /**
     * 变更id
     */
    var id: String? = null

    /**
     * 变更事项ID
     */
    var alterType: Int? = null

    /**
     * 变更事项
     */
    var alterTypeName: String? = null

    /**
     * 变更时间
     */
    var createTime: String? = null

    /**
     * 变更处理时间
     */
    var processTime: String? = null

    /**
     * 变更前的要求
     */
    var preAlterMemo: String? = null

    /**
     * 处理意见
     */
    var alterProcessMemo: String? = null

    /**
     * 备注
     */
    var remark: String? = null

    /**
     * -1：处理不通过，0：待处理，1：已处理
     */
    var alterStatus: Int? = null

    /**
     * 处理状态名称
     */
    var alterStatusName: String? = null

}
