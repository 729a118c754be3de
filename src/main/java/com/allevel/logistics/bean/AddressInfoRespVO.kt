/*
 * Mutable holder for a shipment's current, loading and unloading locations: city and point names,
 * coordinates and distances, every field nullable and null until assigned.
 */
package com.allevel.logistics.bean

class AddressInfoRespVO {
    var currentAddress: String? = null
    var currentCity: String? = null
    var currentDistance: Number? = null
    var currentLat: Number? = null
    var currentLng: Number? = null
    var currentUnloadDistance: Number? = null
    var loadingLat: Number? = null
    var loadingLng: Number? = null
    var receivedCity: String? = null
    var receivedPoint: String? = null
    var sendCity: String? = null
    var sendPoint: String? = null
    var unloadingLat: Number? = null
    var unloadingLng: Number? = null
}
