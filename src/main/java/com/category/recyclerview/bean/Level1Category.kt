package com.category.recyclerview.bean

/**
 * A top-level category in the category list; isSelected marks the one whose subcategories show.
 */
class Level1Category(var name: String?, var isSelected: Boolean)
