/*
 * Mutable holder; banner stays null until set after construction.
 */
package com.category.recyclerview.bean

/**
 * A subcategory in the category grid, shown with its banner image.
 */
class Level2Category(var name: String?, var isSelected: Boolean) {
    var banner: String? = null
}
