/*
 * Both fields are nullable strings taken by name from JSON.
 */
package com.allevel.logistics.bean

import java.io.Serializable

//司机可见的业务资源：resource 为 NON_OIL / OIL / KL / CHEMICALS，name 为标签文字
class ResourceInfo : Serializable {
    var name: String? = null
    var resource: String? = null
}
