/*
 * Mutable holder; name is null and icon is 0 until set.
 */
package com.common.model.bean

/**
 * One entrance of a grid: its label and its icon's drawable id.
 */
class AddressEntry {
    var name: String? = null
    var icon: Int = 0
}
