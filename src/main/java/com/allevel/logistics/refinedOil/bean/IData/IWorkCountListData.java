/*
 * Response envelope that inherits its common fields from BaseData and whose data payload is a list
 * of OilCount entries rather than one object.
 */
package com.allevel.logistics.refinedOil.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.OilCount;

import java.util.List;

public class IWorkCountListData extends BaseData {

    private List<OilCount> data;

    public List<OilCount> getData() {
        return data;
    }

    public void setData(List<OilCount> data) {
        this.data = data;
    }

}
