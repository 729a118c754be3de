/*
 * Response envelope that inherits its common fields from BaseData and holds a single PointData
 * object in its data field.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.PointData;

public class IPointData extends BaseData {

    private PointData data;

    public PointData getData() {
        return data;
    }

    public void setData(PointData data) {
        this.data = data;
    }
}
