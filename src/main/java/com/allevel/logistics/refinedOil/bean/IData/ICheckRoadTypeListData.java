/*
 * Adds a list of road report types to the inherited check-server fields.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.RoadTypeData;

import java.util.List;

/**
 * Check-server reply listing the road report types.
 */
public class ICheckRoadTypeListData extends ICheckBase {
    /**
     * Null when the reply carries no list.
     */
    private List<RoadTypeData> list;

    public List<RoadTypeData> getList() {
        return list;
    }

    public void setList(List<RoadTypeData> list) {
        this.list = list;
    }
}
