/*
 * Response envelope built on ICheckBase whose payload is a list of VehiclePlate entries kept under
 * list, not data.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.VehiclePlate;

import java.util.List;

public class IVehiclePlate extends ICheckBase {

    List<VehiclePlate> list;

    public List<VehiclePlate> getList() {
        return list;
    }

    public void setList(List<VehiclePlate> list) {
        this.list = list;
    }
}
