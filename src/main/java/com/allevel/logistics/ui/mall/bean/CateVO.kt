/*
 * Minimal category record with just an id and a display name, both nullable.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 商品分类，offered as a filter label on the shop page.
 */
class CateVO {
    var id: String? = null
    var categoryName: String? = null
}
