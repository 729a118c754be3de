/*
 * Response envelope built on ICheckBase whose payload is a list of VehicleFaultType entries kept
 * under list rather than data.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.VehicleFaultType;

import java.util.List;

public class IVehicleFaultType extends ICheckBase {

    List<VehicleFaultType> list;

    public List<VehicleFaultType> getList() {
        return list;
    }

    public void setList(List<VehicleFaultType> list) {
        this.list = list;
    }
}
