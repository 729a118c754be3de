/*
 * Response envelope built on ICheckBase whose payload is a list of VehicleUseType entries kept
 * under list rather than data.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.VehicleUseType;

import java.util.List;

public class IVehicleUseTypeListData extends ICheckBase {

    List<VehicleUseType> list;

    public List<VehicleUseType> getList() {
        return list;
    }

    public void setList(List<VehicleUseType> list) {
        this.list = list;
    }
}
