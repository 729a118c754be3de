/*
 * Serializable category record holding an id, a display name and appBanner, all nullable.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

/**
 * 一个商品分类，as listed under level1 and level2 of the category tree.
 */
class CateList : Serializable {
    var id: String? = null
    var categoryName: String? = null
    var appBanner: String? = null
}
