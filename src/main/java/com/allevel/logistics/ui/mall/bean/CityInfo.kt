/*
 * Region entry pairing a code with a display name; both start null.
 */
package com.allevel.logistics.ui.mall.bean

/**
 * 省、市或区县。code is the numeric region code as text.
 */
class CityInfo {
    var code: String? = null
    var name: String? = null
}
