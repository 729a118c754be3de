/*
 * Holds the same assignment fields as DrivernInfo, with identical names and types, in a separate
 * class. All properties are nullable and start null, so readers must null-check each one.
 */
package com.allevel.logistics.bean

class DrivernInfoChem {
    var actualGoodsWeight: Number? = null
    var bindPlateNumber: String? = null
    var bindVehicleId: String? = null
    var driverId: String? = null
    var driverPhone: String? = null
    var goodsAutograph: String? = null
    var goodsLoadPhoto: String? = null
    var goodsUnLoadPhoto: String? = null
    var goodsWeightCustom: Number? = null
    var goodsWeightCustomModify: Number? = null
    var goodsWeightLoad: Number? = null
    var id: String? = null
    var loadGoodsTime: String? = null
    var orderTaskNumber: String? = null
    var plateNumber: String? = null
    var stateName: String? = null
    /**
     * This is a Number here, while DriverOrderDetailChem stores the same-named field as a String.
     */
    var subGoodsCount: Number? = null
    var subGoodsVolume: Number? = null
    var subGoodsWeight: Number? = null
    var subOrderStatus: Int? = null
    var subPrice: Number? = null
    var vehicleId: String? = null
    var vehicleType: String? = null
}
