/*
 * Brand record with an id and a display name, both nullable.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 品牌，offered as a filter label on the shop page.
 */
class RestBrandListRespVO {
    var id: String? = null
    var brandName: String? = null
}
