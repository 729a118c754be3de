/*
 * Carries a phone string with longitude and latitude as nullable doubles.
 */
package com.allevel.logistics.bean

class ReqLocationVo {
    var phone: String? = null
    var lon: Double? = null
    var lat: Double? = null
}
