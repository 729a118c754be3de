/*
 * JSON body for an order warning; Gson leaves null fields out entirely.
 */
package com.allevel.logistics.bean

//上报异常：type 14 异常、9 纠纷、11 事故；msg 为原因，images 为上传后的文件名
class OrderWarnAddVO {
    var targetOrderId: String? = null
    var type: Int? = null
    var msg: String? = null
    var remark: String? = null
    var images: Array<String>? = null
}
