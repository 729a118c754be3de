/*
 * Holds a driver and vehicle assignment for an order task: driver and plate identifiers, load and
 * unload photos, custom and modified goods weights, and sub-order status and price. All are
 * nullable mutable properties that start null.
 */
package com.allevel.logistics.bean

class DrivernInfo {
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
    var subGoodsCount: Number? = null
    var subGoodsVolume: Number? = null
    var subGoodsWeight: Number? = null
    var subOrderStatus: Int? = null
    var subPrice: Number? = null
    var vehicleId: String? = null
    /**
     * This is a String here but an Int in DriverOrderDetailChem, so comparing the two needs a
     * conversion.
     */
    var vehicleType: String? = null
}
