/*
 * Serializable vehicle record with its own and its bound driver and vehicle data, plus status,
 * model and type codes each paired with a memo text; all server fields start null, while
 * isSelected is a non-null flag that starts false.
 */
package com.allevel.logistics.bean

import java.io.Serializable

class CarInfo :Serializable{
    var bindDriverId: String? = null
    var bindDriverName: String? = null
    var bindDriverPhone: String? = null
    var bindPlateNumber: String? = null
    var bindVehicleId: String? = null
    var groupId: String? = null
    var id: String? = null
    var plateNumber: String? = null
    var validStatus: Int? = null
    var validStatusMemo: String? = null
    var vehicleId: String? = null
    var vehicleModelType: Int? = null
    var vehicleModelTypeMemo: String? = null
    var vehicleType: Int? = null
    var vehicleTypeMemo: String? = null
    var loadPerson: Int? = null
    var loadWeight: Number? = null
    var isSelected = false
}
