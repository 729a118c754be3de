/*
 * Adds the list of application rows to the check-server reply fields inherited from ICheckBase.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.ApplyCarList;

import java.util.List;

/**
 * Check-server reply listing the driver's vehicle-use applications.
 */
public class IApplyCarList extends ICheckBase {
    /**
     * Null when the reply has no list, so readers must check before iterating.
     */
    private List<ApplyCarList> list;

    public List<ApplyCarList> getList() {
        return list;
    }

    public void setList(List<ApplyCarList> list) {
        this.list = list;
    }
}
