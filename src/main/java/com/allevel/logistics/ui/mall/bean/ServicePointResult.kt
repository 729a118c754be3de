/*
 * Service point record: id, name, contractMobile, street address and logo, each a nullable field.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 服务网点。Returned to the order screen as an intent extra, so it is Serializable.
 */
class ServicePointResult : Serializable {
    var id: String? = null
    var name: String? = null//网点名称
    var contractMobile: String? = null//联系人电话
    var address: String? = null//详细地址
    var logo: String? = null
}
