/*
 * Response envelope that inherits its common fields from BaseData and carries a single
 * DepartStatus object as its data payload.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.DepartStatus;

public class IDepartStatus extends BaseData{

    private DepartStatus data;

    public DepartStatus getData() {
        return data;
    }

    public void setData(DepartStatus data) {
        this.data = data;
    }
}
