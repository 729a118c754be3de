/*
 * Serializable holder of two nullable category lists, first level and second level.
 */
package com.allevel.logistics.ui.mall.bean

import java.io.Serializable

class CateInfo : Serializable{
    //1.级 一级分类
    var level1: MutableList<CateList>? = null

    //2.级 二级分类
    var level2: MutableList<CateList>? = null
}
