/*
 * Response envelope that inherits its common fields from BaseData and holds a single Location
 * object in its data field.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.Location;

public class ILocation extends BaseData {

    private Location data;

    public Location getData() {
        return data;
    }

    public void setData(Location data) {
        this.data = data;
    }
}
