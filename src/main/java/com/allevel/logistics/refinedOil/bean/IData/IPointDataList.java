/*
 * Carries the point list directly in data, on top of BaseData's fields, with no paging around it.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.PointData;

import java.util.List;

/**
 * Envelope of the dispatch points to pick from.
 */
public class IPointDataList extends BaseData {
    /**
     * Null when the reply leaves data out.
     */
    private List<PointData> data;

    public List<PointData> getData() {
        return data;
    }

    public void setData(List<PointData> data) {
        this.data = data;
    }
}
