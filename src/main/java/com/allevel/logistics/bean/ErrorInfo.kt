/*
 * Holds one warning record as mutable fields that all start null, so every reader must null-check
 * them.
 */
package com.allevel.logistics.bean

class ErrorInfo {
    var carrierName: String? = null
    var targetUser: String? = null
    var createBy: String? = null
    var createTime: String? = null
    var images: Array<String>? = null
    var remark: String? = null
    var shipperName: String? = null
    var warnMsg: String? = null
    var warnType: Int? = null
}
