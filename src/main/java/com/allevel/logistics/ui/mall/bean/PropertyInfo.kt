/*
 * Serializable set of code and name pairs for one property and its chosen value, all starting
 * null.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class PropertyInfo : Serializable {

    /**
     * 属性代码
     */
    var propertyCode: String? = null

    /**
     * 属性名称
     */
    var propertyName: String? = null

    /**
     * 属性值代码
     */
    var propertyValueCode: String? = null

    /**
     * 属性值名称
     */
    var propertyValueName: String? = null
}
